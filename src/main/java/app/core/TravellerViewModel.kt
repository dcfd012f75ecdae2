/*
 * Tracks the passport, application and traveller profile for the traveller step and decides when
 * the flow may go on. loadTraveller fetches the profile for travellerId and caches it in traveller
 * during its map. That map runs only while the result is observed, so chipReadStatus sees a
 * profile only after loadTraveller or canProceed has been observed. prepareApplication copies the
 * passport nationality and picks the next stage.
 */
package app.core

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import javax.inject.Inject

class TravellerViewModel @Inject constructor(val travellerRepository: PersonRepository) :
    ApplicationFragmentViewModel() {

    private var traveller: TravellerProfile? = null
    var manualEntry = false
    var locationRetryCount = 0
    val passportLiveData = MutableLiveData<PassengerInfo?>(null)
    val applicationLiveData = MutableLiveData<VisaApplication?>(null)
    /**
     * -1 until assigned; loadTraveller and canProceed read it at each call.
     */
    var travellerId = -1L
    private val chipReadLiveData = MutableLiveData<Boolean>()

    /**
     * True only once both an application and a traveller profile exist. At that point the
     * chip-read flag is forced to true and followed, so a later resetState turns it false. Built
     * anew on each read, for the travellerId set at that time.
     */
    val canProceed: LiveData<Boolean>
        get() = MediatorPair(
            applicationLiveData, loadTraveller(),
            { q, p -> q != null && p != null }).switchMap {
            if (it) chipReadLiveData.apply { this.value = true }
            else chipReadLiveData
        }

    fun loadTraveller(): LiveData<TravellerProfile?> =
        travellerRepository.getDetails(travellerId).map {
            traveller = it
            it
        }


    /**
     * Manual entry counts every passport value, null included, as ready; otherwise a nationality
     * is required.
     */
    override fun getReadyState(): LiveData<Boolean> =
        if (manualEntry) {
            passportLiveData.map { true }
        } else {
            passportLiveData.map { r -> r?.nationality != null }
        }

    override fun prepareApplication(
        application: VisaApplication,
        isManualEntry: Boolean,
        isReviewingApp: Boolean
    ): VisaApplication {
        // Null when no passport is held, which overwrites any earlier reference number.
        application.referenceNumber = passportLiveData.value?.nationality
        val newStage = if (isManualEntry) {
            ApplicationStage.PAYMENT
        } else {
            ApplicationStage.REVIEW_APPLICATION
        }
        application.stage = newStage
        return application
    }

    override fun resetState() {
        applicationLiveData.value = null
        passportLiveData.value = null
        chipReadLiveData.value = false
        super.resetState()
    }

    fun chipReadStatus(): LiveData<Boolean> {

        // Any exception while converting or looking up the country is reported and counts as a
        // failed chip read.
        return try {
            val countryCode = with(RequestBuilder) { passportLiveData.value?.nationality.toIso3Country() }
            // For a listed country, a missing cached profile or passport counts as a failed read.
            val isChipReadActive = CountryRules.getChipReadCountries().contains(countryCode)
            // countries without chip reading need no successful read
            val isSuccessfulChipRead: Boolean =
                    if (isChipReadActive) traveller?.primaryPassport?.successChipRead ?: false
                    else true

            MutableLiveData(isSuccessfulChipRead)

        } catch (ex: Exception) {
            ReporterDelegate.delegate?.onError(ex)
            MutableLiveData(false)
        }
    }
}
