/*
 * Shared dialog button listener that cancels its dialog on any click.
 */
package app.core

import android.content.DialogInterface

internal object CancelButtonListenerAlt : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.cancel()
    }
}
