/*
 * Holds one submission's steps, question answers, optional address, contact and payment details
 * and detected country, plus timestamps and identifiers that take defaults when not given. Each
 * new instance gets its reference from UuidGenerator.generateUuid(), and updatedOn falls back to 0
 * when ServerClock.date is null.
 */
package app.core

import aero.sita.android.tam.data.entity.Steps

/* a submission record */
data class ApplicationRecord (


        // Submission steps
        @JvmField
        val createdOn:Long,
        @JvmField
        var steps : Steps,
        @JvmField
        var question : List<QuestionAnswer>,
        @JvmField
        var passenger: PostalAddress?,
        @JvmField
        var contact: ContactDetails?,
        @JvmField
        var payment : PaymentDetails?,

        @JvmField
        var detectedCountry : String?,


        @JvmField
        var id : Long=0,
        @JvmField
        var submittedOn: Long = 0,
        @JvmField
        var updatedOn: Long = ServerClock.date?.time ?: 0,

        @JvmField
        val reference : String = UuidGenerator.generateUuid(),

        @JvmField
        var applicationKey  : String? = null

) {
    /**
     * Passes id as 0 so that submittedOn, updatedOn, reference and applicationKey all take their
     * defaults.
     */
    constructor(createdOn:Long,steps: Steps, question: List<QuestionAnswer>,
                passenger: PostalAddress?,contact:ContactDetails?,payment :PaymentDetails?,detectedCountry : String?)
            : this(createdOn,steps,question,passenger,contact,payment,detectedCountry,0)
}
