/*
 * Groups optional overrides for the quick start, intro, document, face, profile and barcode
 * screens; every field defaults to null, so a caller can set only the ones it needs.
 */
package aero.sita.sif.customisation

import app.core.CompareFlowDispatcher
import app.core.IntroCustomisation
import core.ProfileScreen
import core.QuickIntroScreen
import core.QuickStartScreen
import core.ConfirmBarcodeScreen
import app.core.ScanFlowConfig
import app.core.ScanScreenContract

/**
 * Some fields hold screen classes rather than instances, while documentCustomisation,
 * faceCustomisation and faceRepository hold ready objects.
 */
data class CustomSettings(
    val quickStartCustomisation: Class<out QuickStartScreen>? = null,
    val quickIntroCustomisation: Class<out QuickIntroScreen>? = null,
    val documentCustomisation: ScanFlowConfig? = null,
    val faceCustomisation: IntroCustomisation? = null,
    val profileCustomisation: Class<out ProfileScreen>? = null,
    val faceRepository: CompareFlowDispatcher? = null,
    val scanBarcodeIntroClass: Class<out ScanScreenContract>? = null,
    val confirmBarcodeClass: Class<out ConfirmBarcodeScreen>? = null
)
