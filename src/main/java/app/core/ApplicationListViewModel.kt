/*
 * Builds two filtered sections of traveller items for a list screen and reports whether the list
 * is ready. Traveller rows from applicationSource are mapped to ItemRecord, each item's note is
 * copied from its subtitle, and the list is pushed into displayedApplications. That stream is
 * combined with selectedIds and includedIds through a filter object, and the result is wrapped in
 * an ApplicationSection held in selectedHeader or unselectedHeader. getReadyState reads the
 * current selected section's applications, so it only sees items once getSelectedHeader has been
 * observed and has emitted. resetState clears the selection and lists before the base reset runs.
 */
package app.core

import aero.sita.tam.eta.features.application.presentation.base.ApplicationFragmentViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.core.LiveDataCombinersKt.combineThree
import javax.inject.Inject

class ApplicationListViewModel @Inject constructor(
    private val applicationMapper: TravelerConverter,
    private val applicationSource: TravellerDao,
    val applicationRepository: ApplicationRepository,
    private val eligibilityChecker: ApplicationLoader
) : ApplicationFragmentViewModel() {

    /**
     * Filled by ListPublisher while getReadyState is observed, and set to null by resetState.
     */
    val applicationsLive = MutableLiveData<List<ItemRecord>>()
    /**
     * The set is changed in place, so observers only hear of a change when the value is assigned
     * again, as clearSelection does.
     */
    val selectedIds = MutableLiveData(mutableSetOf<Long>())
    val displayedApplications = MutableLiveData<List<ItemRecord>>(emptyList())
    /**
     * Ids that SelectedItemsFilter requires and UnselectedItemsFilter excludes, alongside
     * selectedIds.
     */
    val includedIds: MutableLiveData<List<Long>> = MutableLiveData(ArrayList())

    /**
     * Holds the raw rows from the latest emission of the mapped source.
     */
    private var items: List<TravellerRecord> = emptyList()
    private var selectedHeader = MutableLiveData<ApplicationSection?>(null)
    private var unselectedHeader = MutableLiveData<ApplicationSection?>(null)

    /**
     * Each call starts a new chain from getAllTravellers, so each header builds its own
     * subscription to the rows.
     */
    private fun buildApplicationSource(): LiveData<List<ItemRecord>> {
        val records = applicationSource.getAllTravellers()
        val mapped: LiveData<List<ItemRecord>> = records.map { dbList ->
            items = dbList
            applicationMapper.toItems(dbList)
        }
        // Every emission sets displayedApplications and returns that same LiveData, so downstream
        // always reads the latest list through one object.
        return mapped.switchMap { itemList ->
            itemList.forEach { it.note = it.subtitle }
            displayedApplications.value = itemList
            displayedApplications
        }
    }

    fun getSelectedHeader(): LiveData<ApplicationSection?> {
        val baseSource = buildApplicationSource()
        // For items with ids 1, 2 and 3, selected {2} and included [1, 2], the filter keeps only
        // item 1.
        val merged = combineThree(baseSource, selectedIds, includedIds, SelectedItemsFilter)

        // The same selectedHeader object is returned each time; only its value changes.
        return merged.switchMap { filteredList ->
            selectedHeader.value = ApplicationSection(
                sectionId = R.string.selected_label,
                badgeCount = R.string.selected_text,
                color = R.integer.max_applications_in_group,
                applications = filteredList,
                type = ApplicationItemType.ITEM_HEADER
            )
            selectedHeader
        }
    }

    fun getUnselectedHeader(): LiveData<ApplicationSection?> {
        val baseSource = buildApplicationSource()
        // With the same inputs as the selected header, this filter keeps only item 3.
        val merged = combineThree(baseSource, selectedIds, includedIds, UnselectedItemsFilter)

        return merged.switchMap { filteredList ->
            unselectedHeader.value = ApplicationSection(
                sectionId = R.string.unselected_label,
                badgeCount = R.string.unselected_text,
                color = R.integer.max_applications_in_group,
                applications = filteredList,
                type = ApplicationItemType.ITEM_HEADER
            )
            unselectedHeader
        }
    }

    /**
     * Clears the existing set in place, then assigns it back so observers are notified.
     */
    fun clearSelection() {
        selectedIds.value?.clear()
        // Reassigning the now empty set notifies observers; a new set is created only when the
        // value was null.
        selectedIds.value = selectedIds.value ?: mutableSetOf()
    }

    override fun prepareApplication(
        application: VisaApplication,
        countryGroup: Boolean,
        isCompleted: Boolean
    ): VisaApplication {
        // The flags are not read; the stage is set to PAYMENT in every case.
        application.stage = ApplicationStage.PAYMENT
        return application
    }

    override fun resetState() {
        clearSelection()
        displayedApplications.value = emptyList()
        // Null rather than an empty list, which EmptyListMapper maps to false.
        applicationsLive.value = null
        includedIds.value = emptyList()
        super.resetState()
    }

    override fun getReadyState(): LiveData<Boolean> {
        // Reads selectedHeader at call time; before any header has been set, an empty list is
        // passed.
        val validApplications = ApplicationLoader.loadValidApplications(
            selectedHeader.value?.applications.orEmpty()
        )

        // ListPublisher stores each list in applicationsLive and returns it; EmptyListMapper then
        // yields true only for a non-null empty list.
        return validApplications.switchMap(ListPublisher(this)::apply).map(EmptyListMapper()::apply)
    }
}
