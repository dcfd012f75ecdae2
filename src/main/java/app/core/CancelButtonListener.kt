/*
 * Shared dialog button listener that cancels its dialog on any click.
 */
package app.core

import android.content.DialogInterface

internal object CancelButtonListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.cancel()
    }
}
