/*
 * Shows a list of travellers and lets the user pick one before moving on to the passport screen.
 * The view model's paged list feeds the adapter, and taps on a row come back through onSelected
 * into viewModel.select. The hasSelection flag turns the toolbar's primary button on or off. A
 * primary click fetches messages for the current selection and turns the resulting TripEvent
 * either into navigation or into an error dialog.
 */
package aero.sita.tam.eta.ui.traveller

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.core.ButtonListener
import app.core.DialogButtonsView
import app.core.PassportNavigator
import app.core.TravellerAdapter2 as TravellerAdapter
import app.core.Item2 as TravellerItem
import app.core.TravellerViewModel4 as TravellerViewModel
import app.core.TripEvent
import app.core.LiveDataObserversKt.observeOnce
import app.core.DialogHelper3.showDialogWithDefaults

/**
 * Subclasses can change the layout through getLayoutId3 and the add action through bindAddButton,
 * while onSelected and onSecondaryClick are final.
 */
open class SelectTravellerActivity : AutoInjectActivity(), TravellerAdapter.OnSelectListener, ButtonListener {
    final override fun showsBackButton() = true

    protected val viewModel: TravellerViewModel by viewModels { viewModelFactory }

    protected val toolbar by lazy { findViewById<DialogButtonsView>(R.id.view_toolbar) }
    /**
     * This lookup goes through toolbar, so it is only valid once onCreate has set the layout.
     */
    private val toolbarButton by lazy { toolbar.findViewById<Button>(R.id.primaryButton) }
    private lateinit var adapter: TravellerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before toolbar is first read, because its lazy lookup searches
        // this layout. A layout from getLayoutId3 must contain view_toolbar (with its primaryButton), list and
        // btn_add.
        setContentView(getLayoutId3())
        toolbar.setListener(this)
        adapter = TravellerAdapter(this)
        findViewById<RecyclerView>(R.id.list).run {
            setHasFixedSize(true)
            adapter = this@SelectTravellerActivity.adapter
        }
        // Each emission is handed straight to the adapter's setItems.
        viewModel.pagedTravellers.observe(this, Observer(adapter::setItems))
        // The primary button is enabled only while the latest hasSelection value is true.
        viewModel.hasSelection.observe(this) { toolbarButton.isEnabled = it }
        bindAddButton()
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        adjustMargins(
            orientation,
            listOf(
                findViewById<View>(R.id.logo),
                toolbar.findViewById<View>(R.id.container)
            )
        )
    }

    open fun getLayoutId3(): Int = R.layout.activity_select_traveller

    final override fun onSelected(item: TravellerItem) = viewModel.select(item)

    open fun bindAddButton() {
        findViewById<Button>(R.id.btn_add).setOnClickListener {
            // It passes no traveller id here, unlike the TripEvent.Select path.
            PassportNavigator.open(this, null, false)
        }
    }

    override fun onPrimaryClick() {
        val config = viewModel.configManager
        // With nothing selected, isActive falls back to false and tourId to -1L, so getMessages is
        // called with (-1L, false).
        val isActive = viewModel.selection.value?.enabled ?: false
        val tourId = viewModel.selection.value?.id ?: -1L
        // The result LiveData is observed through observeOnce, with this activity as the lifecycle
        // owner.
        observeOnce(config.getMessages(tourId, isActive), this, Observer {
            when (it) {
                is TripEvent.Select -> PassportNavigator.open(this, it.travellerId, false)
                is TripEvent.Dismiss -> showErrorDialog(
                    R.string.dismissed_title, R.string.dismissed_message
                )
                is TripEvent.Refresh -> showErrorDialog(
                    R.string.refresh_failed_title, R.string.refresh_failed_message
                )
            }
        })
    }

    private fun showErrorDialog(title: Int, message: Int) {
        showDialogWithDefaults(
            this, title, message, R.string.btn_ok,
            onPositive = { viewModel.select(null) }
        )
    }

    /**
     * Secondary toolbar clicks do nothing, and because the method is final, subclasses cannot
     * change that.
     */
    final override fun onSecondaryClick() {}
}
