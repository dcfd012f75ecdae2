/*
 * Shows the applications at the payment stage, using a view model scoped to the activity so that
 * its state is shared with the host. After the view is created, the fragment reports its page to
 * the host, binds the list and the empty hint to the applications state, and relays a loading
 * flag. Item actions arrive through ApplicationEventHandler: starting an application opens the
 * trip, and finishing one asks for confirmation before adding its id to the excluded set. When a
 * second stream of applications is non-empty, a removal dialog is shown.
 */
package aero.sita.tam.eta.features.application.presentation.pendingpayment

import aero.sita.tam.eta.R
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AlertDialog
import app.core.ApplicationEventHandler
import app.core.ApplicationListAdapter
import app.core.ApplicationListViewModel2
import app.core.ApplicationStage
import app.core.CachedViewFragment
import javax.inject.Inject
import app.core.ItemRecord
import app.core.PendingPaymentClickListener
import app.core.PendingPaymentListListener
import app.core.SelectionCallbacks
import app.core.TravelNavigator
import app.core.observeOnce

internal class PendingPaymentFragment : CachedViewFragment(R.layout.fragment_applications), ApplicationEventHandler {

    private val viewModel: ApplicationListViewModel2 by activityViewModels { viewModelFactory }
    private lateinit var adapter: ApplicationListAdapter

    @Inject
    lateinit var navigationHelper: TravelNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is built once per fragment instead of once per view, so the same adapter is
        // reattached when the view is recreated.
        adapter = ApplicationListAdapter(
            ApplicationActionForwarder(this)
        )
    }

    override fun onDestroyView() {
        // Clears the excluded ids as the view goes away, so exclusions made on this view do not
        // carry over to the next one.
        viewModel.clearExcludedIds()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pageNumber = pageNumberStatic
        val activity = activity
        // Only a host that implements SelectionCallbacks is told the page number.
        if (activity is SelectionCallbacks) {
            activity.setPosition(pageNumber)
        }
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        viewModel.getApplicationsState().observe(viewLifecycleOwner, Observer { item ->
            if (item != null) {
                // The whole state becomes one adapter item, not one item per application.
                adapter.setItems(listOf(item))
                // The empty hint is shown when applications is null or empty: null gives VISIBLE,
                // and a list of two gives GONE.
                requireView().findViewById<View>(R.id.informationZero).visibility =
                    if (item.applications?.isNotEmpty() == true) View.GONE else View.VISIBLE
            }
        })
        requireView().findViewById<View>(R.id.RegisterNowBtn).setOnClickListener(PendingPaymentClickListener(this))
        // The value of hasApplications is passed unchanged to the host as its loading flag.
        viewModel.hasApplications.observe(viewLifecycleOwner, Observer<Boolean> {
            val hasItems = it
            (this@PendingPaymentFragment.activity as? SelectionCallbacks)?.setLoading(hasItems)
        })
        viewModel.loadVisibleApplications().observeOnce(viewLifecycleOwner, Observer {
            // A null or empty list shows no dialog.
            if (!it.isNullOrEmpty()) {
                showCancelConfirmation(it)
            }
        })
    }

    override fun onAppFinished(item: ItemRecord) {
        context?.let {
            AlertDialog.Builder(it)
                .setCancelable(false)
                .setTitle(R.string.trip_finish_action)
                .setMessage(R.string.trip_finish_pending_message)
                .setPositiveButton(
                    R.string.trip_finish_pending_action
                ) { di, _ ->
                    val excludedIds = viewModel.excludedApplicationIds.value
                    // Adds this id to the current set and writes the set back, because assigning
                    // the value is what notifies observers; a null set is written back as null and
                    // keeps no id.
                    excludedIds?.add(item.submission.id)
                    viewModel.excludedApplicationIds.value = excludedIds
                    di?.cancel()
                }
                .setNegativeButton(getString(R.string.trip_finish_cancel_action), CancelClickListener)
                .create().show()
        }
    }

    override fun onAppStarted(item: ItemRecord) {
        // Both the submission id and the traveller id are passed; activity is null when the
        // fragment is detached.
        navigationHelper.openTrip(activity, item.submission.id, item.submission.travellerId)
    }

    fun openFlowHome() {
        navigationHelper.showTrips(activity, null)
    }

    private fun cancelApplications(items: List<ItemRecord>) {
        items.forEach {
            // Each submission is sent to the filter separately.
            viewModel.applicationFilter.updateApplication(it.submission)
        }
    }

    private fun showCancelConfirmation(items: List<ItemRecord>) {
        context?.let {
            // The dialog cannot be cancelled and has only a positive button. Each title goes on
            // its own bulleted line, so two items give "• A" and "• B".
            AlertDialog.Builder(it)
                .setCancelable(false)
                .setTitle(R.string.application_remove_title)
                .setMessage(getString(R.string.application_remove_text,
                    items.joinToString("\n") { "\u2022 ${it.title}" }
                ))
                .setPositiveButton(
                    R.string.application_remove_action, PendingPaymentListListener(this, items))
                .create().show()
        }
    }

    fun deleteApplications(items: List<ItemRecord>, di: DialogInterface) {
                    // The dialog is closed before the applications are updated.
                    di.cancel()
                    cancelApplications(items)
    }

    companion object {
        /**
         * Taken from the PAYMENT stage and reported to the host as this fragment's position.
         */
        val pageNumberStatic = ApplicationStage.PAYMENT.pageNumber
    }
}
