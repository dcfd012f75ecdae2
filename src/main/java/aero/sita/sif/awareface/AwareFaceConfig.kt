package aero.sita.sif.awareface

import app.core.FlowHost as CaptureSettings

/**
 * Capture settings for the AwareFace module.
 *
 * @param isDummy Whether this is a dummy configuration. Default value is false.
 */
data class AwareFaceConfig(val isDummy: Boolean = false) : CaptureSettings
