/*
 * Two timing settings Gson writes under compliance_time_before_collection and
 * evaluation_time_before_collection; both are mutable.
 */
package aero.sita.sif.awareface.model

import com.google.gson.annotations.SerializedName

data class Workflow(
  @SerializedName("compliance_time_before_collection") var compliance_time_before_collection: Double,
  @SerializedName("evaluation_time_before_collection") var evaluation_time_before_collection: Double
)
