package app.core

/**
 * completedOn of 0 marks an unsubmitted application. The secondary constructor always sets it and
 * id to 0, and updatedOn falls back to 0 when no server time is known.
 */
data class Application2 (
    val applicationId: Long,
    var type: ApplicationType,
    var question: List<Question>,
    var details: PostalAddress?,
    var submission: ContactDetails?,
    var payment: Payment?,
    var referenceCode: String?,
    var id: Long,
    var completedOn: Long,
    var updatedOn: Long,
    val applicationNumber: String,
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
        ServerTimeHolder.date?.time ?: 0,
        UuidGenerator.generateUuid(),
        null
    )
}
