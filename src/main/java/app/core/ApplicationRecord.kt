package app.core

import aero.sita.android.tam.data.entity.Steps

/* a submission record */
data class ApplicationRecord (


        // Submission steps
        val createdOn:Long,
        var steps : Steps,
        var question : List<QuestionAnswer>,
        var passenger: PostalAddress?,
        var contact: ContactDetails?,
        var payment : PaymentDetails?,

        var detectedCountry : String?,


        var id : Long=0,
        var submittedOn: Long = 0,
        var updatedOn: Long = ServerClock.date?.time ?: 0,

        val reference : String = UuidGenerator.generateUuid(),

        var applicationKey  : String? = null

) {
    /**
     * Passes id 0 and leaves the rest at their defaults. Each call creates a new reference.
     * updatedOn is 0 when ServerClock has no date.
     */
    constructor(createdOn:Long,steps: Steps, question: List<QuestionAnswer>,
                passenger: PostalAddress?,contact:ContactDetails?,payment :PaymentDetails?,detectedCountry : String?)
            : this(createdOn,steps,question,passenger,contact,payment,detectedCountry,0)
}
