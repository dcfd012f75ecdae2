/*
 * Passport details screen that, after the parent's onCreate setup, makes the nationality label
 * visible when the layout contains it.
 */
package aero.sita.tam.eta.ui.application

import aero.sita.android.tam.ui.PassportDetailsActivity
import aero.sita.tam.eta.R
import android.os.Bundle
import android.view.View
import android.widget.TextView

class ModalPassportDetailsActivity : PassportDetailsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.nationality_label)?.visibility = View.VISIBLE
    }
}
