/*
 * Shows applications in two lists: the primary list gets the selected header section and the
 * secondary list gets the unselected one. The adapters are built in onCreate and attached in
 * onViewCreated, and each is filled from a single emission of its header. Clicking an item goes
 * through the private listener to onAppStarted, which opens the trip. Confirming a delete goes to
 * onAppFinished, which does nothing. The selection is cleared whenever the view is destroyed.
 */
package aero.sita.tam.eta.features.application.presentation.visaeligibility

import aero.sita.tam.eta.R
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.core.ApplicationEventHandler2
import app.core.ApplicationListViewModel
import app.core.ApplicationStage
import app.core.CachedViewFragment
import app.core.ItemRecord
import app.core.SectionListAdapter
import app.core.SelectionCallbacks
import app.core.TravelNavigator
import app.core.observeOnce
import javax.inject.Inject

class VisaEligibilityFragment : CachedViewFragment(R.layout.visa_list), ApplicationEventHandler2 {
    @Inject
    lateinit var navigationHelper: TravelNavigator

    private val viewModel: ApplicationListViewModel by activityViewModels { viewModelFactory }

    private lateinit var primaryAdapter: SectionListAdapter
    private lateinit var secondaryAdapter: SectionListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both adapters are built here rather than in onViewCreated, so they outlive view
        // recreation and keep their items.
        primaryAdapter = SectionListAdapter(ApplicationActionListener(this), false)
        secondaryAdapter = SectionListAdapter(ApplicationActionListener(this), true)
    }

    override fun onDestroyView() {
        // The selection is cleared before super, while viewModel can still be reached through the
        // activity.
        viewModel.clearSelection()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the shared companion value, so a page set by any caller before this view is
        // created is the page reported.
        val page = startPage
        (activity as? SelectionCallbacks)?.apply { setPosition(page) }

        requireView().findViewById<RecyclerView>(R.id.primary_applications).adapter =
            primaryAdapter
        requireView().findViewById<RecyclerView>(R.id.secondary_applications).adapter =
            secondaryAdapter
        // observeOnce takes only the first emission, and a null section leaves the adapter
        // unchanged.
        viewModel.getSelectedHeader().observeOnce(viewLifecycleOwner) { section ->
            section?.let {
                primaryAdapter.setItems(listOf(it))
            }
        }
        viewModel.getUnselectedHeader().observeOnce(viewLifecycleOwner) { section ->
            section?.let {
                secondaryAdapter.setItems(listOf(section))
                // Hides the secondary list when its section has no applications, for example when
                // every application is selected.
                requireView().findViewById<RecyclerView>(R.id.secondary_applications).isVisible =
                    section.applications.isNotEmpty()
            }
        }
        (activity as? SelectionCallbacks)?.setLoading(true)
    }

    /**
     * Opens the trip using both the submission id and its traveller id from the clicked record.
     */
    override fun onAppStarted(item: ItemRecord) {
        navigationHelper.openTrip(
            activity,
            item.submission.id,
            item.submission.travellerId
        )
    }

    override fun onAppFinished(item: ItemRecord) {
    }

    /**
     * Adapts the adapter's callbacks to the fragment's handler, with clicks mapped to start and
     * delete confirmation mapped to finish.
     */
    private class ApplicationActionListener(private val listener: ApplicationEventHandler2) :
        app.core.ApplicationActionListener {
        override fun onItemClick(item: ItemRecord) {
            listener.onAppStarted(item)
        }

        override fun confirmDelete(item: ItemRecord) {
            listener.onAppFinished(item)
        }

        override fun openDetails(item: ItemRecord) {
        }
    }

    companion object {
        /**
         * Exposed as a static field and shared by every instance; it defaults to the PAYMENT
         * stage's page number.
         */
        @JvmField
        var startPage = ApplicationStage.PAYMENT.pageNumber
    }
}
