package app.core;

import android.content.DialogInterface;

import app.core.bnr;

public final class CancelDialogInvokeListener implements DialogInterface.OnClickListener {
    private bnr callback;

    public CancelDialogInvokeListener(bnr function0) {
        this.callback = function0;
    }

    /**
     * Unlike CancelDialogClickListener, this does not cancel the dialog, and it skips a null
     * callback.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        bnr function0 = this.callback;
        if (function0 != null) {
            function0.invoke();
        }
    }
}
