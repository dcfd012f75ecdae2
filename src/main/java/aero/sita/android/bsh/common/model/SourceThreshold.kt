package aero.sita.android.bsh.common.model

/**
 * One entry of a comparison answer's sourceThresholds; nothing reads its fields.
 */
class SourceThreshold
