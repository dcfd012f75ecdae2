/*
 * Wraps a Workflow so Gson serializes it as a JSON object under the workflow key.
 */
package aero.sita.sif.awareface.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class OverrideJson(@SerializedName("workflow") val workflow: Workflow) {
  fun toJson(): String = Gson().toJson(this)
}
