/*
 * Gson model mapping the preface_metrics_result JSON key to a result list.
 */
package aero.sita.sif.awareface.model

import com.google.gson.annotations.SerializedName

data class FaceMetrics(@SerializedName("preface_metrics_result") val prefaceMetricsResult: List<PrefaceMetricsResult>)
