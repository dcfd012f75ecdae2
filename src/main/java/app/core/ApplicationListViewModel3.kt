/*
 * Turns the stored travellers into four ItemRecord lists and merges them into ordered sections for
 * the list screen. uiState drives everything: each traveller emission recomputes all four lists
 * through TravelerConverter, then follows listItems to report EMPTY or CONTENT. The four lists are
 * set only inside that map, so listItems changes only while uiState is observed. The rest loads a
 * traveller, deletes biometric and face records, and checks agreement acceptance.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.core.LiveDataCombinersKt.combineFour
import javax.inject.Inject

class ApplicationListViewModel3 @Inject constructor(
    private val repository: TravelerConverter,
    private val settings: TravellerDao,
    val deleteUseCase: ApplicationRepository
) : BaseViewModel2() {

    val applications = MutableLiveData<List<ItemRecord>>()
    private val submittedApplications = MutableLiveData<List<ItemRecord>>()
    private val paymentPending = MutableLiveData<List<ItemRecord>>()
    private val pendingSubmissions = MutableLiveData<List<ItemRecord>>()
    /**
     * Read once, when the view model is built.
     */
    val isSubmissionEnabled = TravelAgentPrefs.isTravelAgent()

    /**
     * Section order is applications, then pendingSubmissions under the payment title, then
     * paymentPending under the sending title, then submittedApplications with no subtitle; empty
     * or null lists add no section.
     */
    val listItems =
        combineFour(applications, paymentPending, pendingSubmissions, submittedApplications) { a, b, c, d ->
            val items = mutableListOf<ApplicationSection?>()

            if (!a.isNullOrEmpty()) {
                items.add(
                    ApplicationSection(
                        R.string.generic_pro_title,
                        R.string.generic_pro_subtitle,
                        R.color.generic_pro_bg,
                        a
                    )
                )
            }


            // When submission is enabled, only the applications section can appear.
            if (!isSubmissionEnabled) {
                if (!c.isNullOrEmpty()) {
                    items.add(
                        ApplicationSection(
                            R.string.title_payment,
                            R.string.subtitle_payment,
                            R.color.blue_bg,
                            c
                        )
                    )
                }

                if (!b.isNullOrEmpty()) {
                    items.add(
                        ApplicationSection(
                            R.string.title_sending,
                            R.string.subtitle_sending,
                            R.color.generic_pro_bg,
                            b
                        )
                    )
                }

                if (!d.isNullOrEmpty()) {
                    items.add(
                        ApplicationSection(
                            R.string.title_submission,
                            null,
                            R.color.green_bg,
                            d
                        )
                    )
                }
            }

            items
        }

    // Splits every traveller update into the four lists, then reports whether any section is shown
    val uiState: LiveData<ListState> =
        settings.getAllTravellers().map { list ->
            applications.value = repository.toSummaries(list)
            submittedApplications.value = repository.toDetails(list)
            paymentPending.value = repository.toRecords(list)
            pendingSubmissions.value = repository.toItems(list)
            list
        }.switchMap {
        // EMPTY means no section was built; for example, with submission enabled and applications
        // empty, the result is EMPTY even if the other three lists have records.
        listItems.map { state ->
            if (state.isEmpty()) ListState.EMPTY else
                ListState.CONTENT
        }
    }

    /**
     * Returns null when detail, traveller or its id is missing; the fragment treats that as
     * nothing to open.
     */
    fun fetchTraveller(item: ItemRecord): LiveData<TravellerRecord>? {
        val id = item.detail?.traveller?.id

        id?.let {
            return RecordQuery.getRecord(id)
        }
        return null
    }

    /**
     * Each biometric record is passed to RecordAsyncOps.deleteRecord; a null traveller or list
     * deletes nothing.
     */
    fun applyBiometrics(traveller: TravellerRecord?) {
        traveller?.biometrics?.forEach { biometric ->
            RecordAsyncOps.deleteRecord(biometric)
        }
    }

    /**
     * Each face verification record is passed to RecordRepository.deleteAsync; a null traveller or
     * list deletes nothing.
     */
    fun applyFaceVerification(traveller: TravellerRecord?) {
        traveller?.faceVerification?.forEach { verification ->
            RecordRepository.deleteAsync(verification)
        }
    }

    /**
     * Compares the given version with the stored information agreement's version, or an empty
     * string if none is stored; any exception is reported and the result is true.
     */
    fun isTermsAccepted(version: String): Boolean {
        try {
            val termsAcceptance =
                NoticeStore.findNotice(AgreementType.INFORMATION_AGREEMENT)
            val lastVersionString = termsAcceptance?.version.orEmpty()

            return VersionComparator.isAccepted(
                version,
                lastVersionString,
            )
        } catch (error: Exception) {
            ReporterDelegate.onError(error)
        }

        return true
    }
}
