/*
 * Shows the about screen. onCreate inflates a preference-details layout and puts an
 * AboutPreferenceFragment in its preferencesFragment container, and each orientation change passes
 * the toolbar, if there is one, to adjustMargins.
 */
package aero.sita.tam.eta.ui.main.settings.about

import aero.sita.tam.eta.R
import android.os.Bundle
import android.view.View
import app.core.AboutPreferenceFragment
import app.core.BaseActivity

class AboutActivity: BaseActivity() {

    override fun showsBackButton(): Boolean = true

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        // findViewById can return null here, and ?.run then skips the margin adjustment.
        findViewById<View>(R.id.toolbar)?.run { 
            adjustMargins(orientation, listOf(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preference_details)

        supportFragmentManager.beginTransaction()
                .replace(R.id.preferencesFragment, AboutPreferenceFragment())
                .commit()
    }
}
