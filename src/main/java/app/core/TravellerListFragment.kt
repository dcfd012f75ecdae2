/*
 * Shows the stored travellers in a RecyclerView and sends row actions and the call-to-action
 * button to PassportNavigator2. onActivityCreated builds the layout manager and adapter, wires up
 * the button, and then observes getAllTravellers() on the view lifecycle. Each emission goes
 * through showTravellers, which switches between the empty-state scroll view and the list and also
 * hides or shows the activity's fab_add. The fragment is the adapter's action listener, so
 * onAction receives each row's action and record id.
 */
package app.core

import aero.sita.android.core.di.AutoInjectFragment
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class TravellerListFragment : AutoInjectFragment(R.layout.fragment_traveller_list), TravellerAdapter.ClickListener {

    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: TravellerAdapter

    private val viewModel: SettingsViewModel by viewModels { viewModelFactory }

    /**
     * Both lateinit fields are first assigned here, so nothing may use them before this runs. The
     * observer is tied to viewLifecycleOwner, so updates stop once the view is destroyed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        layoutManager = LinearLayoutManager(context)
        adapter = TravellerAdapter(this)

        requireView().findViewById<Button>(R.id.button_cta).setOnClickListener {
            PassportNavigator2.confirmDelete(activity, null, false)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewTraveller).run {
            setHasFixedSize(true)
            // The label is needed because inside run a bare layoutManager means the RecyclerView's
            // own property, which would then be assigned to itself.
            layoutManager = this@TravellerListFragment.layoutManager
            adapter = this@TravellerListFragment.adapter
        }

        // The progress group is hidden here and again on every emission, so it stays hidden
        // however the list changes.
        requireView().findViewById<View>(R.id.progress_group).visibility = View.GONE

        viewModel.config.getAllTravellers().observe(viewLifecycleOwner) {
            showTravellers(it)
            requireView().findViewById<View>(R.id.progress_group).visibility = View.GONE
        }
    }

    /**
     * The id is the record id handed over by the adapter and is passed unchanged to the navigator.
     */
    override fun onAction(action: TravellerAdapter.ItemAction, id: Long) {
        when (action) {
            TravellerAdapter.ItemAction.APPLICANT_DETAILS -> {
                PassportNavigator2.openTravellerForm(activity, id, true, true, true)
            }
            TravellerAdapter.ItemAction.CHECK_VISA_DETAILS -> {
                PassportNavigator2.openRequestCheckEta(activity, id)
            }
        }
    }

    /**
     * A null list and an empty list both show the empty state. fab_add is looked up in the hosting
     * activity, so it is skipped when there is no activity or no such view.
     */
    private fun showTravellers(travellers: List<TravellerRecord>?) {
        if (travellers.isNullOrEmpty()) {
            requireView().findViewById<ScrollView>(R.id.noAddTravellers).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recyclerViewTraveller).visibility = View.GONE

            activity?.findViewById<ExtendedFloatingActionButton>(R.id.fab_add)?.visibility = View.GONE
        } else {
            requireView().findViewById<ScrollView>(R.id.noAddTravellers).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerViewTraveller).visibility = View.VISIBLE

            activity?.findViewById<ExtendedFloatingActionButton>(R.id.fab_add)?.visibility = View.VISIBLE
        }

        // The items are assigned even when null or empty, and notifyDataSetChanged redraws every
        // row.
        adapter.items = travellers
        adapter.notifyDataSetChanged()
    }

}
