/*
 * Bundles a complete submission for Gson. The JSON keys "device" and "notice" fill the devices and
 * notices lists. The other fields are the id, app information, traveller, application, extra named
 * values and an optional agent. equals and hashCode cover all eight fields, and nested objects are
 * compared through their own equals.
 */
package app.core

import com.google.gson.annotations.SerializedName

class Submission(
    @SerializedName("id") val submissionId: String,
    @SerializedName("device") val devices: List<KeyValue>,
    @SerializedName("app") val app: AppInstallInfo,
    @SerializedName("notice") val notices: List<Acknowledgement>,
    @SerializedName("traveller") val traveller: TravellerProfile2,
    @SerializedName("application") val application: Application3,
    @SerializedName("additionalData") val additionalData: List<NamedValue>,
    @SerializedName("agent") val agent: AgencyVerification?
) {
    override fun toString(): String {
        return "Submission(submissionId=" + this.submissionId + ", devices=" + this.devices + ", app=" + this.app + ", notices=" + this.notices + ", traveller=" + this.traveller + ", application=" + this.application + ", additionalData=" + this.additionalData + ", agent=" + this.agent + ")"
    }

    override fun hashCode(): Int {
        // Only agent is nullable, so only it is guarded and adds 0 when null. The two lists
        // contribute hashes that depend on their elements in order.
        return (((((((((((((this.submissionId.hashCode() * 31) + this.devices.hashCode()) * 31) + this.app.hashCode()) * 31) + this.notices.hashCode()) * 31) + this.traveller.hashCode()) * 31) + this.application.hashCode()) * 31) + this.additionalData.hashCode()) * 31) + if (this.agent != null) this.agent.hashCode() else 0
    }

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is Submission) {
                // devices, notices and additionalData are equal only when they hold equal elements
                // in the same order.
                if (!(this.submissionId == other.submissionId && this.devices == other.devices && this.app == other.app && this.notices == other.notices && this.traveller == other.traveller && this.application == other.application && this.additionalData == other.additionalData && this.agent == other.agent)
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
