/*
 * Holds one application: its type, answers, optional address, contact details and payment, a
 * reference code, ids and timestamps, and notes. The short constructor sets id and completedOn to
 * 0 and notes to null. It sets updatedOn to the server time, or 0 when that time is null. Its
 * applicationNumber comes from UuidGenerator.
 */
package app.core

/**
 * The fields are exposed to Java as plain fields. A completedOn of 0 marks the application as not
 * yet completed.
 */
data class Application2 (
    @JvmField
    val applicationId: Long,
    @JvmField
    var type: ApplicationType,
    @JvmField
    var question: List<Question>,
    @JvmField
    var details: PostalAddress?,
    @JvmField
    var submission: ContactDetails?,
    @JvmField
    var payment: Payment?,
    @JvmField
    var referenceCode: String?,
    @JvmField
    var id: Long,
    @JvmField
    var completedOn: Long,
    @JvmField
    var updatedOn: Long,
    @JvmField
    val applicationNumber: String,
    @JvmField
    var notes: String?
) {

    // New application: stamped with the current server time and a fresh application number
    constructor(
        applicationId: Long,
        type: ApplicationType,
        question: List<Question>,
        details: PostalAddress?,
        submission: ContactDetails?,
        payment: Payment?,
        referenceCode: String?,
    ) : this(
        applicationId,
        type,
        question,
        details,
        submission,
        payment,
        referenceCode,
        0,
        0,
        ServerTimeHolder.getDate()?.time ?: 0,
        UuidGenerator.generateUuid(),
        null
    )
}
