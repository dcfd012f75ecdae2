/*
 * Holds one row of an application list: display text, an optional image, the VisaApplication
 * behind it and mutable flags for verification, visibility and enablement. It derives its Item
 * type from that application's state.
 */
package app.core

import android.graphics.Bitmap

public data class ItemRecord constructor(
    val title: String = "",
    val image: Bitmap? = null,
    val subtitle: String = "",
    val submission: VisaApplication,
    val required: Boolean = false,
    var verified: Boolean = false,
    var note: String? = null,
    var hidden: Boolean? = null,
    var detail: TravellerRecord? = null,
    var enabled: Boolean = false
) : Item {
    /**
     * The order of checks decides the type. A positive createdAt wins over any stage, so createdAt
     * 5 with stage PAYMENT gives ITEM_SUBMITTED. Stages other than SUBMISSION and PAYMENT give
     * ITEM_INCOMPLETE.
     */
    override val type: ApplicationItemType
        get() = when {
            submission.createdAt > 0L -> ApplicationItemType.ITEM_SUBMITTED
            submission.stage == ApplicationStage.SUBMISSION -> ApplicationItemType.ITEM_PENDING_SUBMISSION
            submission.stage == ApplicationStage.PAYMENT -> ApplicationItemType.ITEM_PENDING_PAYMENT
            else -> ApplicationItemType.ITEM_INCOMPLETE
        }

    override fun toString(): String =
        "ItemRecord(title=$title, image=$image, subtitle=$subtitle, submission=$submission, required=$required, verified=$verified, note=$note, hidden=$hidden, detail=$detail, enabled=$enabled)"

    /**
     * Mixes in every property, the var ones included. Changing verified, note, hidden, detail or
     * enabled therefore changes the hash of a record already stored as a key in a hash-based set
     * or map.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = result * 31 + (image?.hashCode() ?: 0)
        result = result * 31 + subtitle.hashCode()
        result = result * 31 + submission.hashCode()
        result = result * 31 + (if (required) 1 else 0)
        result = result * 31 + (if (verified) 1 else 0)
        result = result * 31 + (note?.hashCode() ?: 0)
        result = result * 31 + (hidden?.hashCode() ?: 0)
        result = result * 31 + (detail?.hashCode() ?: 0)
        result = result * 31 + (if (enabled) 1 else 0)
        return result
    }
}
