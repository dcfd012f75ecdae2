/*
 * An open BaseActivity subclass whose isSecure answer is fixed at true, and final, for it and
 * every subclass; its lifecycle overrides only call super.
 */
package aero.sita.android.common.ui

import android.os.Bundle
import app.core.BaseActivity

open class UnsecureActivity : BaseActivity() {

    final override fun isSecure(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
}
