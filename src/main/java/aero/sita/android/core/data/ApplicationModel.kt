/*
 * Holds one application's answers, address, contact and payment, plus its current stage, which
 * starts at ETA_AND_LOCATION.
 */
package aero.sita.android.core.data

import aero.sita.android.core.places.data.AddressModel
import app.core.ApplicationStage
import app.core.PaymentDetails

/**
 * id, submittedOn and updatedOn default to 0; address, contact and payment default to null, and
 * questions to an empty list.
 */
data class ApplicationModel(
    var id: Long = 0,
    var travellerId: Long,
    val uid: String,
    var questions: List<QuestionModel> = listOf(),
    var address: AddressModel? = null,
    var contact: ContactModel? = null,
    var payment: PaymentDetails? = null,
    var step: ApplicationStage = ApplicationStage.ETA_AND_LOCATION,
    val submittedOn: Long = 0,
    val updatedOn: Long = 0,
    var detectedCountry: String? = null,
    var applicationKey: String? = null
)
