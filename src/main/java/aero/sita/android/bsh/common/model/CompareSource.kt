package aero.sita.android.bsh.common.model

/**
 * Where the gallery image of a comparison came from; no caller names one yet, so it has no entries.
 */
enum class CompareSource
