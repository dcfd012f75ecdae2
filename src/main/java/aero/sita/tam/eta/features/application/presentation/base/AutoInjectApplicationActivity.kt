package aero.sita.tam.eta.features.application.presentation.base

import aero.sita.android.core.application.presentation.BaseApplicationActivity
import aero.sita.tam.eta.R
import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import app.core.TravelNavigator
import app.core.ViewModelFactory
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * Base activity of the application flow. Injects its dependencies on creation and ties the
 * action bar to the activity's navigation controller.
 */
abstract class AutoInjectApplicationActivity : BaseApplicationActivity(R.layout.activity_application_root), NavController.OnDestinationChangedListener {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var bottomNavigation: NavController

    @Inject
    lateinit var uiNavigationHelper: TravelNavigator

    /**
     * The navigation controller of this activity.
     */
    fun getBottomNavigation() = bottomNavigation

    /**
     * The same navigation controller, under the name the application screen reads it by.
     */
    val navController: NavController get() = bottomNavigation

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so injected fields are ready for anything created
        // or restored during it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        supportActionBar?.setHomeButtonEnabled(false)

        bottomNavigation = findNavController(R.id.activityBottomNavigation)
        // The steps' graph is set once the layout is in place: a graph in the layout would create the
        // first step while the layout is still inflating, before the views it reports to exist.
        bottomNavigation.setGraph(R.navigation.application_navigation)

        // With no top-level destinations, the action bar treats every destination as one that can
        // navigate up.
        setupActionBarWithNavController(bottomNavigation,
            AppBarConfiguration.Builder(emptySet<Int>()).build())

        /**
         * Prepare any header's views
         */
        supportActionBar?.title = " "
        supportActionBar?.setDisplayHomeAsUpEnabled(showsBackButton())

        bottomNavigation.addOnDestinationChangedListener(this)
    }

    final override fun showsBackButton(): Boolean {
        // A missing step counts as showing the back button. Only step 1 hides it.
        val stepEvent = getViewModel().getSelectedIndex().value
        // Step 1 hides the back button and blocks going back
        return stepEvent == null || stepEvent != 1
    }

    override fun onBackPressed() {
        // On step 1 the back press is swallowed, so the user cannot leave that step with the back
        // button.
        if (showsBackButton()) {
            super.onBackPressed()
        }
    }

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // Destination changes need no handling here
    }

    /**
     * Hook for subclasses, told the destination id of a step change.
     */
    open fun onStepChanged(destinationId: Int) {
    }

    /**
     * Shows the views that belong to the step of the given destination.
     */
    fun updateStepViews(destinationId: Int, views: List<View>) {
        views.forEach { it.visibility = View.VISIBLE }
    }

    override fun exitFlow() {
        super.exitFlow()

        // Clearing runs after the base exit logic has finished.
        uiNavigationHelper.clearSelection()
    }
}
