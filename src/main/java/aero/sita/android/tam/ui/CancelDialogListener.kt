/*
 * Cancels the clicked dialog whatever button index arrives.
 */
package aero.sita.android.tam.ui

import android.content.DialogInterface

/**
 * This class is used in PassportConfirmActivity
 */
class CancelDialogListener:
    DialogInterface.OnClickListener{

    override fun onClick(dialog: DialogInterface, i: Int){
        dialog.cancel()
    }

    companion object{
        /**
         * One shared instance serves every caller, since the listener holds no state.
         */
        val cancelListener = CancelDialogListener()
    }
}
