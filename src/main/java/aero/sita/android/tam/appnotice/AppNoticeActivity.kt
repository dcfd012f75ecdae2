package aero.sita.android.tam.appnotice

import aero.sita.tam.eta.R
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import app.core.Agreement
import app.core.BaseActivity
import app.core.ButtonListener
import app.core.DialogButtonsView

/**
 * Shows a notice handed in under "arg_app_notice" with accept and (in the bottom panel) decline
 * buttons below it; setupViews shows its header and text (subclasses may add to it) and act on the user's answer.
 */
abstract class AppNoticeActivity : BaseActivity(), ButtonListener {
    lateinit var notice: Agreement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_notice)
        notice = intent.getSerializableExtra("arg_app_notice") as Agreement
        setupViews()
        findViewById<DialogButtonsView>(R.id.buttons).apply {
            // Without the bottom panel only Accept is offered.
            if (!hasBottomPanel()) findViewById<View>(R.id.targetButton).visibility = View.GONE
            setListener(this@AppNoticeActivity)
        }
    }

    open fun setupViews() {
        findViewById<TextView>(R.id.noticeTitle).text = notice.header
        findViewById<TextView>(R.id.noticeText).text = Html.fromHtml(notice.text, Html.FROM_HTML_MODE_LEGACY)
    }

    abstract fun onAccept()

    abstract fun showDeclineDialog()

    open fun hasBottomPanel(): Boolean = true

    open fun isUpdateFlow(): Boolean = false

    override fun onPrimaryClick() {
        onAccept()
    }

    override fun onSecondaryClick() {
        showDeclineDialog()
    }
}
