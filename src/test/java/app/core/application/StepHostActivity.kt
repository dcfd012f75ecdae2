package app.core.application

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.SelectionCallbacks

/** Hosts one application step as BaseApplicationActivity does, keeping what the step reports. */
class StepHostActivity : AppCompatActivity(), SelectionCallbacks {
    var page = -1
    var canGoOn: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(android.widget.FrameLayout(this).apply { id = android.R.id.content + 1 })
    }

    override fun setPosition(position: Int) {
        page = position
    }

    override fun setLoading(loading: Boolean) {
        canGoOn = loading
    }
}
