/*
 * Wraps one raw Gson JSON element under the key "video". equals and hashCode delegate to that
 * element, and a null element hashes to 0.
 */
package app.core

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

class VideoInfo(
    @SerializedName("video") val video: JsonElement?
) {
    override fun toString(): String {
        return "VideoInfo(video=" + this.video + ")"
    }

    override fun hashCode(): Int {
        return if (this.video != null) this.video.hashCode() else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is VideoInfo) {
                if (!(this.video == other.video)) {
                    return false
                }
            } else {
                return false
            }
        }
        return true
    }
}
