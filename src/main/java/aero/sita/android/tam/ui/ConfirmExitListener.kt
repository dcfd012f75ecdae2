/*
 * Cancels the dialog first, then finishes the held activity along with the activities below it
 * that share its affinity.
 */
package aero.sita.android.tam.ui

import android.content.DialogInterface

/**
 * This class is used in PassportConfirmActivity
 */
class ConfirmExitListener(private val activity: PassportConfirmActivity):
    DialogInterface.OnClickListener{

    override fun onClick(dialog: DialogInterface, i:Int){
        dialog.cancel()
        activity.finishAffinity()
    }
}
