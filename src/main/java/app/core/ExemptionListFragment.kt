/*
 * Shows the traveller records from the view model's store in a RecyclerView, and switches between
 * the list and an empty-state layout as the data changes. onActivityCreated builds the layout
 * manager and adapter, wires them into the RecyclerView, then observes getAllTravellers(). Each
 * emission goes through renderList, which sets the visibility of the list, the empty view and the
 * host activity's extended button, then hands the items to the adapter. Item taps and the start
 * button open other screens through PassportNavigator2.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import aero.sita.android.core.di.AutoInjectFragment

class ExemptionListFragment : AutoInjectFragment(R.layout.exemption_list_fragment), TravellerAdapter.ClickListener {
    /**
     * Built with viewModelFactory and scoped to this fragment, so it is kept across configuration
     * changes of the fragment.
     */
    private val viewModel by viewModels<ControllerStateHolder> { viewModelFactory }
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Assigned in onActivityCreated; renderList relies on it, so the observer must not be
     * registered before this is set.
     */
    private lateinit var adapter: TravellerAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        layoutManager = LinearLayoutManager(context)
        adapter = TravellerAdapter(this)

        // If the view is null the button stays without a listener.
        view?.findViewById<Button>(R.id.startProcessButtonVisits)?.setOnClickListener { openStartScreen() }

        val recyclerView = view?.findViewById<RecyclerView>(R.id.requestRecyclerView)

        recyclerView?.apply {
            setHasFixedSize(true)

            // The qualified this is needed because inside apply the bare name would resolve to the
            // RecyclerView's own layoutManager property.
            layoutManager = this@ExemptionListFragment.layoutManager

            adapter = this@ExemptionListFragment.adapter
        }

        val progress = view?.findViewById<RelativeLayout>(R.id.progressView)
        // The progress view is hidden at once and again after every emission, so it is never shown
        // by this code.
        progress?.visibility = View.GONE

        // Tied to viewLifecycleOwner so updates stop when the fragment's view is destroyed, while
        // the fragment itself may live on.
        viewModel.store.getAllTravellers().observe(viewLifecycleOwner, Observer { applicantResult ->
            renderList(applicantResult)
            progress?.visibility = View.GONE
        })
    }

    override fun onAction(action: TravellerAdapter.ItemAction, id: Long) {
        when (action) {
            // The id is the one the adapter passed with the action; the four flags are passed
            // through unchanged.
            TravellerAdapter.ItemAction.APPLICANT_DETAILS -> PassportNavigator2.openTravellerForm(activity, id, true, true, true, false)
            TravellerAdapter.ItemAction.CHECK_VISA_DETAILS -> PassportNavigator2.openRequestCheckEta(activity, id)
        }
    }

    /**
     * Null and empty lists are treated alike. For example, an empty list shows the empty view and
     * hides both the list and the button, yet the adapter still receives that empty list.
     */
    private fun renderList(applicantList: List<TravellerRecord>?) {
        val emptyViewLayout = view?.findViewById<ScrollView>(R.id.emptyViewLayout)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.requestRecyclerView)
        // The extended button belongs to the host activity's layout, not this fragment's view.
        val floatingActionButton = activity?.findViewById<ExtendedFloatingActionButton>(R.id.extendedFab)

        when {
            (applicantList != null && applicantList.isNotEmpty()) -> {
                emptyViewLayout?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
                floatingActionButton?.visibility = View.VISIBLE
            }
            else -> {
                emptyViewLayout?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
                floatingActionButton?.visibility = View.GONE
            }
        }

        adapter.apply {
            items = applicantList
            // Redraws every row, because the whole list is replaced on each emission.
            notifyDataSetChanged()
        }
    }

    fun openStartScreen() {
        PassportNavigator2.openSelectTraveller(requireActivity())
    }
}
