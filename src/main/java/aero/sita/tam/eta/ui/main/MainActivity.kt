/*
 * Hosts the main screen: a settings flag picks one of two layouts, and the action bar and bottom
 * navigation share one NavController. Records arrive through DocumentViewModel's LiveData into
 * applyItems, which stores them, works out whether any has an unsubmitted application, and
 * refreshes the buttons. Data arrival, tab selection and back presses all lead into
 * updateFabVisibility, so the two floating buttons track both the destination and the latest
 * records. On resume the same flag gates a blocking dialog that either opens the account details
 * screen or closes the task.
 */
package aero.sita.tam.eta.ui.main

import aero.sita.android.core.di.AutoInjectActivity
import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.travelagentdetails.TravelAgentDetailsActivity
import app.core.AnalyticsTracker
import app.core.DialogHelper3
import app.core.DocumentViewModel
import app.core.PassportNavigator2
import app.core.ReporterDelegate
import app.core.ScreenName
import app.core.SettingsViewModel
import app.core.TravelAgentPrefs
import app.core.TravellerRecord
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import java.util.HashMap

class MainActivity : AutoInjectActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    private lateinit var navigator: NavController
    /**
     * Latest records; stays null until the first emission, and updateFabVisibility treats null as
     * not empty.
     */
    var items: List<TravellerRecord>? = null
    /**
     * True when at least one record in items has a non-null unsubmittedApplication; recomputed on
     * every emission.
     */
    private var hasDetails = false

    lateinit var mainViewModel: DocumentViewModel

    /**
     * Built lazily through the injected factory; its enabled flag decides the layout here and
     * later drives menu edits, button rules and the resume dialog.
     */
    private val stateLazy: Lazy<SettingsViewModel> = viewModels { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layout =
            when (stateLazy.value.enabled) {
                true -> R.layout.activity_main_travel_agent
                false -> R.layout.activity_main_traveler
            }

        // Must run before findViewById and findNavController, which look inside this layout.
        setContentView(layout)

        val bottomNavigationView: BottomNavigationView = findViewById(R.id.navigation)

        navigator = findNavController(R.id.nav_host_fragment)

        //// app bar ////
        val topLevelIds =
            setOf(R.id.nav_users, R.id.nav_home, R.id.nav_history, R.id.nav_more)
        val appBarConfig = AppBarConfiguration(topLevelIds)
        setupActionBarWithNavController(navigator, appBarConfig)

        //// bottom nav ////
        bottomNavigationView.setupWithNavController(navigator)

        // Set after setupWithNavController so this listener replaces the one it installed; tab
        // taps then go through onNavigationItemSelected, which also updates buttons and reporting.
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
        // Aviod update the existing fragment when tap on bottom icon
        bottomNavigationView.setOnNavigationItemReselectedListener { }

        // With the flag on, the home tab is relabelled and the users and history tabs are taken
        // out of the menu.
        if (stateLazy.value.enabled) {
            bottomNavigationView.menu.findItem(R.id.nav_home).title = "Application"
            bottomNavigationView.menu.removeItem(R.id.nav_users)
            bottomNavigationView.menu.findItem(R.id.nav_history).title = "Visa check"
            bottomNavigationView.menu.removeItem(R.id.nav_history)
        }

        //// floating buttons ////
        (findCachedView(R.id.fab_add_user) as ExtendedFloatingActionButton).setOnClickListener {
            // Passes the current records, which may still be null if no emission has arrived yet.
            PassportNavigator2.showTrips(
                this,
                items
            )
        }
        // Nullable cast, so a layout without this view leaves fab null and the listener is
        // skipped.
        val fab = findCachedView(R.id.fab_delete_history) as ExtendedFloatingActionButton?
        fab?.setOnClickListener { PassportNavigator2.confirmDelete(this, null, true) }

        // The spinner shows until the first records emission, where applyItems hides it again.
        findCachedView(R.id.progress_indicator)?.visibility = View.VISIBLE
        mainViewModel = ViewModelProvider(this).get(DocumentViewModel::class.java)
        DocumentViewModel.getRecords().observe(this, object : Observer<List<TravellerRecord>> {
            override fun onChanged(t: List<TravellerRecord>) {
                applyItems(t)
            }
        })
    }

    /**
     * Order matters: items and hasDetails must be set before updateFabVisibility reads them.
     * Example: three records where only the second has an unsubmitted application give hasDetails
     * true, so on nav_home the add button shows unless the flag is on.
     */
    private fun applyItems(list: List<TravellerRecord>) {
        items = list
        hasDetails = false
        for (item in items ?: emptyList()) {
            if (item.unsubmittedApplication != null) {
                hasDetails = true
            }
        }
        // With no current destination the -1 falls to the else branch and hides both buttons.
        val id = navigator.currentDestination?.id ?: -1
        updateFabVisibility(id)
        findCachedView(R.id.progress_indicator)?.visibility = View.GONE
    }

    private var viewCache: HashMap<Int, android.view.View?>? = null

    /**
     * Memoises findViewById per id. A null result is stored but still counts as a miss, so absent
     * views are searched again on every call.
     */
    override fun findCachedView(id: Int): android.view.View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var result = viewCache!![id]
        if (result == null) {
            result = findViewById(id)
            viewCache!![id] = result
        }
        return result
    }

    override fun onOrientationChanged(id: Int) {
        super.onOrientationChanged(id)
        val containerFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!

        // Only the container's root view is handed over as a transition view; if it has no view
        // yet, nothing is set.
        containerFragment.view?.let {
            val views = listOf(it)
            adjustMargins(id, views)
        }
    }

    //// back button ////
    override fun onBackPressed() {
        // super pops the back stack first, so the currentDestination read next is the one being
        // returned to.
        super.onBackPressed()
        val id = navigator.currentDestination

        id?.let {
            updateFabVisibility(id.id)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val value = NavigationUI.onNavDestinationSelected(item, navigator)
        // Uses the tapped menu id rather than the resulting destination, so menu ids must match
        // the destination ids tested in updateFabVisibility.
        updateFabVisibility(item.itemId)

        // Maps each tab to a screen name for reporting; any other id reports nothing.
        val name = when (item.itemId) {
            R.id.nav_users -> ScreenName.APPLICANTS
            R.id.nav_home -> ScreenName.APPLICATIONS
            R.id.nav_history -> ScreenName.VISA_CHECK
            R.id.nav_more -> ScreenName.MORE
            else -> null
        }

        if (name != null) {
            ReporterDelegate.delegate?.onActivityStarted(this, name)
        }

        return value
    }

    //// lifecycle ////
    override fun onStart() {
        super.onStart()

        // With the flag on, config.cleanUp runs every time the activity becomes visible.
        stateLazy.value.apply {
            if (enabled) {
                config.cleanUp()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        PassportNavigator2.runIfArmed {
            navigator.navigate(R.id.action_nav_main_to_nav_trips)
        }

        if (stateLazy.value.enabled) {
            // The dialog cannot be cancelled, so the user must either open the details screen for
            // a result or close every activity in the task.
            if (TravelAgentPrefs.isValidTravelAgent().not()) {
                DialogHelper3.showDialogWithDefaults(
                    this,
                    titleRes = R.string.title_complete,
                    messageRes = R.string.message_complete,
                    positiveRes = R.string.action_setup_account,
                    negativeRes = R.string.title_exit,
                    onPositive = {
                        val intent = Intent(this, TravelAgentDetailsActivity::class.java)
                        startActivityForResult(intent, REQUEST_COMPLETE)
                    },
                    onNegative = {
                        finishAffinity()
                    },
                    cancelable = false
                )
            }
        }
        AnalyticsTracker.trackFirstHomeView()
    }

    /**
     * Example: on nav_history with an empty list the delete button is gone; with items still null
     * it shows, because null?.isEmpty() is not true.
     */
    private fun updateFabVisibility(id: Int) {
        when (id) {
            R.id.nav_users -> {
                (findCachedView(R.id.fab_add_user) as ExtendedFloatingActionButton).visibility =
                    if (items?.isEmpty() == true) View.GONE else View.VISIBLE

                val fab = findCachedView(R.id.fab_delete_history) as ExtendedFloatingActionButton?
                fab?.visibility = View.GONE
            }

            // On home the add button needs hasDetails true and the flag off.
            R.id.nav_home -> {
                (findCachedView(R.id.fab_add_user) as ExtendedFloatingActionButton).visibility =
                    if (stateLazy.value.enabled || !hasDetails) View.GONE else View.VISIBLE

                val fab = findCachedView(R.id.fab_delete_history) as ExtendedFloatingActionButton?
                fab?.visibility = View.GONE
            }

            R.id.nav_history -> {
                (findCachedView(R.id.fab_add_user) as ExtendedFloatingActionButton).visibility = View.GONE
                val fab = findCachedView(R.id.fab_delete_history) as ExtendedFloatingActionButton?
                fab?.visibility = if (items?.isEmpty() == true) View.GONE else View.VISIBLE
            }

            else -> {
                (findCachedView(R.id.fab_add_user) as ExtendedFloatingActionButton).visibility = View.GONE
                val fab = findCachedView(R.id.fab_delete_history) as ExtendedFloatingActionButton?
                fab?.visibility = View.GONE
            }
        }
    }

    //travel agent
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_COMPLETE) {
            if (resultCode == Activity.RESULT_OK) {
                // Only an OK result carrying arg_close_app true ends the task; any other result
                // leaves the user here, and the next onResume checks the account again.
                if (data?.getBooleanExtra("arg_close_app", false) == true) {
                    finishAffinity()
                }
            }
        }
    }

    companion object {
        /**
         * Request code that links the details activity's result back to onActivityResult.
         */
        private const val REQUEST_COMPLETE = 10090
    }
}
