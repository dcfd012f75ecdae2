package app.core;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class CancelDialogInvokeListener implements DialogInterface.OnClickListener {
    private Function0 callback;

    public CancelDialogInvokeListener(Function0 function0) {
        this.callback = function0;
    }

    /**
     * Unlike CancelDialogClickListener, this does not cancel the dialog, and it skips a null
     * callback.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function0 function0 = this.callback;
        if (function0 != null) {
            function0.invoke();
        }
    }
}
