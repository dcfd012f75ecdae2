/*
 * Holds one answer to a notice: the notice id, read by Gson from the JSON key "id", a version, the
 * answer itself and when it was given. Every field may be null, and equals and hashCode compare
 * all four by value.
 */
package app.core

import com.google.gson.annotations.SerializedName

class NoticeResponse(
    @SerializedName("id") val noticeId: String?,
    @SerializedName("ver") val ver: String?,
    @SerializedName("response") val response: Boolean?,
    @SerializedName("respondedOn") val respondedOn: String?
) {
    override fun toString(): String {
        return "NoticeResponse(noticeId=" + this.noticeId + ", ver=" + this.ver + ", response=" + this.response + ", respondedOn=" + this.respondedOn + ")"
    }

    override fun hashCode(): Int {
        // Each null field adds 0, so an instance with all four fields null hashes to 0.
        return ((((((if (this.noticeId != null) this.noticeId.hashCode() else 0) * 31) + if (this.ver != null) this.ver.hashCode() else 0) * 31) + if (this.response != null) this.response.hashCode() else 0) * 31) + if (this.respondedOn != null) this.respondedOn.hashCode() else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is NoticeResponse) {
                if (!(this.noticeId == other.noticeId && this.ver == other.ver && this.response == other.response && this.respondedOn == other.respondedOn)
                ) {
                    return false
                }
            } else {
                return false
            }
        }
        return true
    }
}
