/*
 * Gson-mapped record that groups a workflow string, a timestamp and the Frame entries captured for
 * it.
 */
package aero.sita.sif.awareface.utils

import com.google.gson.annotations.SerializedName

data class WorkflowData(
      @SerializedName("frames")
      val frames: List<Frame>,
      @SerializedName("timestamp")
      val timestamp: Long,
      @SerializedName("workflow")
      val workflow: String
)
