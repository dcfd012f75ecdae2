/*
 * Builds the application list shown on screen: traveller records are converted to items, items
 * whose submission id is in excludedApplicationIds are dropped, and the rest are wrapped in an
 * ApplicationSection held in applicationsResult. getApplicationsState drives that chain.
 * loadVisibleApplications and getReadyState read its last result, so they see data only after the
 * chain has emitted. resetState clears the exclusions and both lists.
 */
package app.core

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import javax.inject.Inject

class ApplicationListViewModel2 @Inject constructor(
    private val applicationRepository: TravelerConverter,
    private val documentsSource: TravellerDao,
    val applicationFilter: ApplicationRepository,
    private val applicationLoader: ApplicationLoader
): ApplicationFragmentViewModel() {

    protected val applicationsLive = MutableLiveData<List<ItemRecord>>()
    val excludedApplicationIds = MutableLiveData<MutableSet<Long>>(mutableSetOf())
    val visibleApplications = MutableLiveData<List<ItemRecord>>(emptyList())
    private val applicationsResult = MutableLiveData<ApplicationSection?>(null)
    /**
     * Raw records from the last load, replaced on every emission of getAllTravellers.
     */
    private var applicationsCache = emptyList<TravellerRecord>()
    /**
     * True when the last section holds at least one item; a null section counts as empty.
     */
    val hasApplications = applicationsResult.map {
        it?.applications.orEmpty().isNotEmpty()
    }

    private fun loadApplications(): LiveData<List<ItemRecord>> {
        return documentsSource
            .getAllTravellers()
            .map { submissions ->
                applicationsCache = submissions
                applicationRepository.toItems(submissions)
            }
            .switchMap { applications ->
                applications.forEach { application ->
                    application.note = application.subtitle
                }
                // Each note is overwritten with its subtitle before the list is pushed into
                // visibleApplications, which is then returned so its later values also flow
                // downstream.
                visibleApplications.value = applications
                visibleApplications
            }
    }

    fun getApplicationsState(): LiveData<ApplicationSection?> {
        return loadApplications()
            .combine(excludedApplicationIds) { submissions, excludedIds ->
                submissions.filter {
                    // Example: items with ids 4, 5 and 6 and excluded {5} leave items 4 and 6;
                    // posting excludedApplicationIds again re-runs this filter.
                    !excludedIds.contains(it.submission.id)
                }
            }
            .switchMap { applications ->
                applicationsResult.value = ApplicationSection(
                    2131887510,
                    2131887508,
                    2131099780,
                    applications
                )
                applicationsResult
            }
    }

    fun clearExcludedIds() {
        // A null value is replaced by a new empty set instead of being cleared.
        excludedApplicationIds.value.let { ids ->
            if (ids == null) {
                excludedApplicationIds.value = mutableSetOf()
            } else {
                // Clears the set and assigns it back so observers are notified.
                ids.clear()
                excludedApplicationIds.value = ids
            }
        }
    }

    override fun prepareApplication(
        application: VisaApplication,
        ref: Boolean,
        reverse: Boolean
    ): VisaApplication {
        // Only moves the stage to PAYMENT; ref and reverse do not affect the result.
        application.stage = ApplicationStage.PAYMENT
        return application
    }

    override fun getReadyState(): LiveData<Boolean> {
        return loadVisibleApplications()
            .map { list ->
                list != null && list.isEmpty()
            }
    }

    fun loadVisibleApplications(): LiveData<List<ItemRecord>> {
        // applicationsResult is read once at call time; if no section exists yet, an empty list is
        // passed.
        return ApplicationLoader.loadValidApplications(applicationsResult.value?.applications.orEmpty())
            .switchMap { applications ->
                applicationsLive.value = applications
                applicationsLive
            }
    }

    override fun resetState() {
        clearExcludedIds()
        visibleApplications.value = emptyList()
        applicationsLive.value = null
        super.resetState()
    }

}
