package common

import aero.sita.tam.eta.R
import android.app.Activity
import app.core.DialogUtil

/** Asks the traveller to confirm the home address and phone numbers before the stepper goes on; cancel stays on the step. */
object ConfirmationDialog {
    fun show(activity: Activity, onConfirm: () -> Unit) {
        DialogUtil.showConfirm(
            activity,
            activity.getString(R.string.confirm_home_details_title),
            activity.getString(R.string.confirm_home_details_message),
            activity.getString(R.string.confirm_home_details_continue),
            onConfirm,
            activity.getString(R.string.cancel)
        )
    }
}
