/*
 * A base screen for a paged flow, built on the location-permission activity. It inflates the
 * layout given to its constructor and registers itself as the listener of the root
 * DialogButtonsView. It reads and writes the current page through the SelectionState that
 * subclasses return from getViewModel. setPosition drives the progress bar, title, icon and up
 * arrow from the page number, and handles the payment page apart. Closing shows a dialog for
 * travel agents; for everyone else it finishes the task once the flow allows it.
 */
package aero.sita.android.core.application.presentation

import aero.sita.android.core.permissions.LocationPermissionActivity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import app.core.ApplicationStage
import app.core.ButtonListener
import app.core.Debouncer
import app.core.DialogButtonsView
import app.core.DialogHelper
import app.core.LoadingDialog
import app.core.SelectionCallbacks
import app.core.SelectionState
import app.core.TravelAgentPrefs
import app.core.observeOnce

abstract class BaseApplicationActivity(
    private val layoutId: Int = R.layout.activity_base_application
) : LocationPermissionActivity(), ButtonListener, SelectionCallbacks {

    /**
     * These views are resolved lazily on first use, which must come after onCreate has called
     * setContentView, or the lookup runs against an empty window.
     */
    private val rootView by lazy { findViewById<DialogButtonsView>(R.id.root) }
    private val titleView by lazy { rootView.findViewById<TextView>(R.id.txt_title) }
    private val iconView by lazy { rootView.findViewById<ImageView>(R.id.iv_icon) }
    val primaryButton by lazy { rootView.findViewById<Button>(R.id.button_primary) }

    /**
     * Chooses between two menu resources on each call, by the travel-agent flag. This is separate
     * from the layoutId that onCreate inflates.
     */
    final override fun getLayoutId(): Int = if (TravelAgentPrefs.isTravelAgent()) {
        R.menu.activity_base_application_travel_agent
    } else {
        R.menu.activity_base_application_customer
    }

    abstract fun getViewModel(): SelectionState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // The root view's button callbacks, onPrimaryClick and onSecondaryClick, only arrive after
        // this registration.
        rootView.setListener(this)
    }

    final override fun onPrimaryClick() {
        observeLoading()
    }

    final override fun onSecondaryClick() {
    }

    override fun closeAll() {
        if (TravelAgentPrefs.isTravelAgent()) {
            DialogHelper.showDialog(this)
        } else {
            exitFlow()
        }
    }

    /**
     * On the payment page it finishes the task at once. On any other page it shows the loading
     * dialog, then, after the debounce, finishes the task on the first isEnabled emission,
     * whatever that value is.
     */
    open fun exitFlow() {
        val value = getViewModel().getSelectedIndex().value
        if (value == ApplicationStage.PAYMENT.pageNumber) {
            finishAffinity()
        } else {
            LoadingDialog.show(this)
            Debouncer.debounce {
                getViewModel().isEnabled().observeOnce(this, Observer {
                    finishAffinity()
                })
            }
        }
    }

    /**
     * Dismisses the shared loading dialog every time the screen stops, including one opened by
     * exitFlow.
     */
    override fun onStop() {
        super.onStop()
        LoadingDialog.getLoadingDialog().dismissDialog()
    }

    /**
     * Subscribes for a single emission only; the value is dropped by LoadingObserver.
     */
    open fun observeLoading() {
        getViewModel().isLoading().observeOnce(this, LoadingObserver)
    }

    final override fun close() {
        onBackPressed()
    }

    // The result is ignored; observing is what triggers the work.
    private object LoadingObserver : Observer<Boolean> {
        override fun onChanged(it: Boolean) {
        }
    }

    final override fun setLoading(loading: Boolean) {
        primaryButton.isEnabled = loading
    }

    final override fun setPosition(position: Int) {
        val progressBar = findViewById<ProgressBar>(R.id.progress)
        val maxProgress = 6
        // Integer percentage of the fixed six pages, truncated: position 3 gives 300 / 6 = 50, and
        // position 4 gives 400 / 6 = 66.
        val progress = (position * 100) / maxProgress
        progressBar.progress = progress
        getViewModel().setSelectedIndex(position)
        // Set from showsBackButton for every page; the payment branch below overrides it to false,
        // so the order of these two calls matters.
        supportActionBar?.setDisplayHomeAsUpEnabled(showsBackButton())
        if (position != ApplicationStage.PAYMENT.pageNumber) {
            // The title string receives the position and the fixed maximum of 6 as its two
            // arguments.
            val title = getString(R.string.application_page_number, position, maxProgress)
            iconView.visibility = View.VISIBLE
            titleView.visibility = View.VISIBLE
            titleView.text = title
        } else {
            iconView.visibility = View.VISIBLE
            titleView.visibility = View.GONE
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    /**
     * Shows or hides the secondary button of the bottom buttons.
     */
    fun setSecondaryButtonVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        // Both bottom views always receive the same visibility.
        rootView.findViewById<View>(R.id.targetButton).visibility = visibility
        rootView.findViewById<View>(R.id.extraButton).visibility = visibility
    }

    final override fun hasOptionsMenu(): Boolean = true

    companion object
}
