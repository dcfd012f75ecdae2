package app.core

/**
 * One image quality check of the scanned page: its name (VIZ_IMAGE_GLARES, ...) and the reader's
 * result (1 passed, 0 failed). RegulaVizPageRule looks the name up in the REGULA_VIZ_PAGE_QA config.
 */
data class VizQualityCheck(val type: String, val result: Int?)
