/*
 * Shows an agreement notice (its header and HTML text), saves the user's acceptance with a server
 * timestamp, and then sends the user on. The "arg_is_update_flow" extra picks one of two paths. In
 * the update flow the action bar is hidden, there is no bottom panel, and accepting opens
 * MainActivity and clears the task. Otherwise accepting starts AuthActivity for a result, and
 * onActivityResult moves on to agent registration only after that result comes back.
 */
package aero.sita.tam.eta.ui.onboarding

import aero.sita.android.tam.appnotice.AppNoticeActivity
import aero.sita.android.tam.auth.ui.AuthActivity
import aero.sita.tam.eta.R
import aero.sita.tam.eta.ui.main.MainActivity
import aero.sita.tam.eta.ui.travelagentdetails.AgentRegistrationActivity

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.widget.TextView

import app.core.Agreement
import app.core.DeclineAction
import app.core.DialogHelper2
import app.core.NoticeAgreementStore
import app.core.ServerTimeHolder
import app.core.replaceUrlSpans

class AppUseConditionActivity : AppNoticeActivity() {
    companion object {
        /**
         * This class reads back the same extra keys written here. isUpdateFlow defaults to false,
         * so callers get the sign-in path unless they pass true.
         */
        fun createIntent(activity: Activity, agreement: Agreement, hasBottomPanel : Boolean = true,isUpdateFlow :Boolean = false) : Intent {
            return Intent(activity, AppUseConditionActivity::class.java).apply {
                putExtra("arg_app_notice", agreement)
                putExtra("arg_has_bottom_panel_view", hasBottomPanel)
                putExtra("arg_is_update_flow", isUpdateFlow)
            }
        }
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.noticeTitle).apply {
            text = notice.header
        }
        findViewById<TextView>(R.id.noticeText).apply {
            text = Html.fromHtml(notice.text, Html.FROM_HTML_MODE_LEGACY)
            // Setting autoLinkMask to 0 stops the TextView from turning plain text into links, so
            // only the links already in the HTML reach replaceUrlSpans.
            autoLinkMask = 0
            replaceUrlSpans()
        }
        if(intent != null && intent.getBooleanExtra("arg_is_update_flow", false)){
            supportActionBar?.hide()
        }
    }

    override fun onAccept() {
        // If ServerTimeHolder has no date, the safe call gives null and the agreement is saved
        // with a null timestamp.
        notice.timestamp = ServerTimeHolder.getDate()?.time
        // The agreement is saved before either navigation branch, so it is recorded whichever path
        // follows.
        NoticeAgreementStore.saveAgreements(listOf(notice))
        if(intent != null && intent.getBooleanExtra("arg_is_update_flow", false)){
            startActivity(Intent(this, MainActivity::class.java))
            // finishAffinity closes this screen and the onboarding screens beneath it with the
            // same affinity, so Back cannot return to the notice.
            finishAffinity()
        }else{
            // The request code 10000 must match the check in onActivityResult, or a successful
            // sign-in would not lead on to registration.
            startActivityForResult(AuthActivity.createIntent(this, -2), 10000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful authentication continues to registration and clears the task.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            startActivity(Intent(this, AgentRegistrationActivity::class.java))
            finishAffinity()
        }
    }

    override fun hasBottomPanel() : Boolean {
      // The panel shows unless this is the update flow. A missing intent falls back to showing it.
      return if(intent != null){
          !intent.getBooleanExtra("arg_is_update_flow", false)
        } else true
    }

    override fun isUpdateFlow(): Boolean {
        return if(intent != null){
            intent.getBooleanExtra("arg_is_update_flow", false)
         } else false
    }
    /**
     * Declining does not act at once: a confirmation dialog using report_it and
     * notice_decline_text is shown, with DeclineAction passed to it.
     */
    override fun showDeclineDialog() {
        DialogHelper2.showConfirmDialog(this,
                R.string.report_it,
                R.string.notice_decline_text,
                DeclineAction)
    }
}
