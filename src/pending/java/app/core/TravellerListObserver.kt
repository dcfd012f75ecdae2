/*
 * Dismisses the loading dialog when the observed list changes, then opens the ETA notice if the
 * list is empty, otherwise traveller selection.
 */
package app.core

import android.app.Activity
import androidx.lifecycle.Observer

internal class TravellerListObserver(private val activity: Activity) : Observer<Any?> {
    override fun onChanged(newValue: Any?) {
        // The unchecked cast throws on null or any non-list value.
        val list = newValue as List<*>
        LoadingDialog.dismissDialog(LoadingDialog.getLazyInstance().value)
        if (list.isEmpty()) {
            TravelNavigator.openEtaNotice(this.activity, null, false)
        } else {
            TravelNavigator.openSelectTraveller(this.activity)
        }
    }
}
