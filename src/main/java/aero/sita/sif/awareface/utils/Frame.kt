/*
 * Gson-mapped record of one frame's tags and its timestamp.
 */
package aero.sita.sif.awareface.utils

import com.google.gson.annotations.SerializedName

data class Frame(
      @SerializedName("tags")
      val tags: List<String>,
      @SerializedName("timestamp")
      val timestamp: Long
)
