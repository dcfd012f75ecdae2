/*
 * Drives a multi-step application flow. currentStep holds the shown page, and getFragmentViewModel
 * turns that page into one of the injected step view models, which isEnabled and isLoading then
 * query. getPendingPaymentResult sends one profile request for each qualifying pending application
 * and emits a single total after all answers arrive. restore pushes one stored application into
 * the step view models. The id and email lists are filled by the mapper classes in this package.
 */
package aero.sita.tam.eta.features.application.presentation

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import aero.sita.tam.eta.features.application.presentation.intendedaddress.IntendedAddressFragment
import aero.sita.tam.eta.features.application.presentation.pendingpayment.PendingPaymentFragment
import aero.sita.tam.eta.features.application.presentation.reviewapplication.ReviewApplicationFragment
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.ApiClient2
import app.core.ApplicationListViewModel
import app.core.ApplicationListViewModel2
import app.core.ApplicationRepository
import app.core.BaseViewModel2
import app.core.ConvictionFragment
import app.core.ConvictionViewModel
import app.core.CountrySelectionViewModel
import app.core.DocumentSelectionViewModel
import app.core.DomesticViolenceFragment
import app.core.DomesticViolenceViewModel
import app.core.EligibilityResult
import app.core.EtaLocationFragment
import app.core.IdDocument
import app.core.MrzValidator
import app.core.PassengerInfo
import app.core.PersonDetails2
import app.core.SelectionState
import app.core.SingleEventLiveData
import app.core.TemporaryDeclarationFragment
import app.core.TemporaryDeclarationViewModel
import app.core.TravelDocumentRequest
import app.core.TravellerViewModel
import app.core.VisaApplication
import app.core.observeOnce
import javax.inject.Inject

class ApplicationViewModel @Inject constructor(
    var context: Context
) : BaseViewModel2(), SelectionState {

    @Inject
    lateinit var pendingPaymentViewModel : ApplicationListViewModel2


    @Inject
    lateinit var typeAndLocationViewModel : CountrySelectionViewModel
    @Inject
    lateinit var intendedAddressViewModel : DocumentSelectionViewModel
    @Inject
    lateinit var reviewViewModel : TravellerViewModel
    @Inject
    lateinit var domesticViolenceViewModel : DomesticViolenceViewModel
    @Inject
    lateinit var criminalConvictionsViewModel : ConvictionViewModel
    @Inject
    lateinit var temporaryDeclarationViewModel : TemporaryDeclarationViewModel
    @Inject
    lateinit var visaEligibilityViewModel : ApplicationListViewModel
    @Inject
    lateinit var applicationDataProvider : ApplicationRepository

    /**
     * Starts on EtaLocationFragment's page number, which getFragmentViewModel maps to
     * typeAndLocationViewModel; SelectionState reads and writes the step only through this field.
     */
    val currentStep : MutableLiveData<Int> = MutableLiveData(EtaLocationFragment.getPageNumber())

    override fun getSelectedIndex(): LiveData<Int> {
        return currentStep
    }

    override fun setSelectedIndex(x: Int) {
        currentStep.value = x
    }

    /**
     * A page with no step view model yields a new SingleEventLiveData already holding false;
     * travellerId is still -1 unless it was assigned before this call.
     */
    override fun isEnabled(): LiveData<Boolean> {
        return getFragmentViewModel(currentStep.value as Int) ?.loadApplicationLiveData(travellerId)
            ?: SingleEventLiveData<Boolean>().apply { value = false }
    }
    companion object {
        @JvmStatic
        fun nonBlankLiveData(passenger: PassengerInfo?): LiveData<Boolean> {
            // True only for a non-null passenger whose nationality is non-null and not blank, so "
            // " gives false; the returned LiveData keeps that one value.
            val hasNationality = (passenger?.nationality?.isNotBlank()) ?: false
            return MutableLiveData(hasNationality)
        }
        @JvmStatic
        fun orDash(s: String?) : String {
            // Only null and "" become "-"; a blank string such as " " is returned unchanged.
            return if (s.isNullOrEmpty()) "-" else s
        }
        @JvmStatic
        fun getCountryCode(document: IdDocument): String? {
            var retVal = document.photoLabel
            // Only a CHN issuer on a document of CHN nationality (expiresOn) is rechecked, and
            // MrzValidator decides from the personal number (dateOfBirth) whether to report HKG.
            // Otherwise the issuing state (photoLabel) is returned as it is, which may be null.
            if(document.expiresOn == "CHN" && retVal == "CHN") {
                if (MrzValidator.isSpecialNumber(document.dateOfBirth))
                    retVal ="HKG"
            }
            return retVal
        }
    }
    override fun isLoading(): LiveData<Boolean> {
        // Same lookup as isEnabled, but with primaryOption = true.
        return getFragmentViewModel(currentStep.value as Int) ?.loadApplicationLiveData(travellerId, primaryOption = true)
            ?: SingleEventLiveData<Boolean>().apply { value = false }
    }


    /**
     * -1 until assigned; isEnabled and isLoading pass it on to the step view model.
     */
    var travellerId = -1L
    var applicationIds: List<Long> = listOf()
    /**
     * EmailsMapper and DistinctEmailsMapper build the same non-empty, distinct list, into emails
     * and distinctEmails respectively.
     */
    var emails: List<String> = listOf()
    var submittedApplicationIds: List<Long> = listOf()
    var distinctEmails: List<String> = listOf()

    // Maps a page number to the view model of that application step, or null for any other page.
    fun getFragmentViewModel(page: Int): ApplicationFragmentViewModel? {
        // If two fragments report the same page number, the first matching branch wins.
        return when (page) {
            EtaLocationFragment.getPageNumber() -> typeAndLocationViewModel
            TemporaryDeclarationFragment.getTemporaryPageNumber() -> temporaryDeclarationViewModel
            ConvictionFragment.pageNumber -> criminalConvictionsViewModel
            IntendedAddressFragment.pageNumber -> intendedAddressViewModel
            DomesticViolenceFragment.pageNumber -> domesticViolenceViewModel
            ReviewApplicationFragment.reviewPageNumber -> reviewViewModel
            PendingPaymentFragment.pageNumberStatic -> pendingPaymentViewModel
            else -> null
        }
    }

    // Looks up the visa status of every pending application and emits the totals once all have answered.
    fun getPendingPaymentResult(): SingleEventLiveData<EligibilityResult> {
        val retVal = SingleEventLiveData<EligibilityResult>()
        // ProcessLifecycleOwner ties this observation to the app process rather than to a screen,
        // so leaving a fragment does not stop it.
        pendingPaymentViewModel.getApplicationsState().observeOnce(ProcessLifecycleOwner.get(), Observer {
            // If the state or its applications list is null, nothing is emitted and retVal stays
            // empty.
            it?.applications?.let { apps ->
                // Only applications with submission entries and a travel document send a profile
                // request; the others are counted at once as not included.
                val requestApps = apps.filter { it.submission.entries.isNotEmpty() && it.detail?.firstTravelDocument != null }
                // Skipped applications start both counters. Example: 5 apps with 2 skipped gives
                // processed = 2 and notIncluded = 2; of three answers, one with eligible == false
                // adds its id, so processed ends at 5 and EligibilityResult(5, 4) is emitted.
                var processed = apps.size - requestApps.size
                var notIncluded = processed
                val includedAppIds = mutableListOf<Long>()
                // Publishes the collected ids, copies pendingPaymentViewModel's excluded ids into
                // selectedIds, then emits the totals.
                fun emitResult() {
                    visaEligibilityViewModel.includedIds.value = includedAppIds
                    visaEligibilityViewModel.selectedIds.value = pendingPaymentViewModel.excludedApplicationIds.value
                    retVal.value = EligibilityResult(apps.size, notIncluded)
                }
                requestApps.forEach {app ->
                        app.detail?.firstTravelDocument?.let {
                            // A missing given name becomes "-", other missing text fields become
                            // "", and getCountryCode may send some CHN documents as HKG.
                            val details = PersonDetails2(
                            it.dateOfBirth,
                            orDash(it.givenName),
                            it.surname.orEmpty(),
                            getCountryCode(it).orEmpty(),
                            it.issuedOn.orEmpty(),
                            it.number.orEmpty()
                            )
                            val req = TravelDocumentRequest(details)
                            ApiClient2.getProfile(req).observeOnce( ProcessLifecycleOwner.get(), Observer {vs ->
                                processed += 1
                                // Comparing with false sends a null response, null status or null
                                // eligible flag to the else branch, where it counts as not
                                // included.
                                if (vs?.visaStatus?.eligible==false) {
                                    includedAppIds.add(app.submission.id)
                                } else  {
                                    notIncluded += 1
                                }
                                // The result is emitted only once the answers and the skipped
                                // applications together equal apps.size.
                                if (apps.size == processed) emitResult()
                            })
                        }
                }
                // With no requests no callback runs, so the result is emitted here; e.g. 3 apps
                // all skipped gives EligibilityResult(3, 3), and no apps gives (0, 0).
                if (requestApps.isEmpty()) emitResult()
            }
        })

        return retVal
    }

    /**
     * Hands a stored application back to every step's view model, the state that resetState clears.
     */
    fun restore(application: VisaApplication) {
        // The same application is set on all eight view models, including
        // visaEligibilityViewModel, which getFragmentViewModel never returns.
        listOf(typeAndLocationViewModel, temporaryDeclarationViewModel, criminalConvictionsViewModel,
            intendedAddressViewModel, domesticViolenceViewModel, reviewViewModel, pendingPaymentViewModel,
            visaEligibilityViewModel).forEach { it.stateData.value = application }
    }

    fun loadVisaEligibility() {
        // Reads the selected header once and passes each application's submission to
        // updateApplication; a null header or list does nothing.
        visaEligibilityViewModel.getSelectedHeader().observeOnce(ProcessLifecycleOwner.get(), Observer {
            it?.applications?.forEach {
                visaEligibilityViewModel.applicationRepository.updateApplication(it.submission)
            }
        })
    }
}
