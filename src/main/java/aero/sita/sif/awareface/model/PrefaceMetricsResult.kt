/*
 * Holds one metric's compliance status, score, name and category; score is typed Any.
 */
package aero.sita.sif.awareface.model

data class PrefaceMetricsResult(val complianceStatus: String, val score: Any, val name: String, val category: String)
