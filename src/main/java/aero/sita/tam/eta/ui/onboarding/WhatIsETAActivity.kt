/*
 * Second onboarding screen. It shows explanatory HTML text built from string resources and a
 * configured link, and its primary button opens AppUseConditionActivity with the stored app-use
 * notice. It also shows a back button.
 */
package aero.sita.tam.eta.ui.onboarding

import aero.sita.android.common.ui.UnsecureActivity
import aero.sita.tam.eta.R

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import app.core.AgreementType
import app.core.ButtonListener
import app.core.ConfigStore
import app.core.DialogButtonsView
import app.core.NoticeStore
import app.core.replaceUrlSpans

class WhatIsETAActivity : UnsecureActivity(), ButtonListener {
    override fun showsBackButton() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whatiseta)

        findViewById<TextView>(R.id.text).apply {
            // The link resource is first formatted with the configured VISA_FINDER_URL, then
            // placed into onboarding_text. Newlines become <br> because HTML parsing would
            // otherwise collapse them, and the result is parsed and its URL spans replaced.
            text = Html.fromHtml(getString(R.string.onboarding_text, getString(R.string.onboarding_visa_finder_link, ConfigStore.getString("VISA_FINDER_URL"))).replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY)
            replaceUrlSpans()
        }
        findViewById<DialogButtonsView>(R.id.buttons).setListener(this)
    }

    override fun onPrimaryClick() {
        // If no APP_USE_CONDITION notice is stored, the click does nothing. createIntent's
        // defaults select the non-update flow, so accepting leads to sign-in.
        NoticeStore.findNotice(AgreementType.APP_USE_CONDITION)?.let { notice ->
            startActivity(AppUseConditionActivity.createIntent(this, notice))
        }
    }

    override fun onSecondaryClick(){
        // not used
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        val scrollView: ScrollView = findViewById(R.id.text_scroll)
        val dialogButtons: DialogButtonsView = findViewById(R.id.buttons)
        // This uses the same margin handling as the first onboarding screen: the scrolling text
        // and the button container are adjusted for the new orientation.
        adjustMargins(orientation, listOf(scrollView, dialogButtons.findViewById<View>(R.id.container)))
    }
}
