/*
 * Dialog button listener that runs a stored Kotlin callback and does nothing when none was given;
 * unlike CancelDialogClickListener, it never cancels the dialog itself.
 */
package app.core;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class CancelDialogInvokeListener implements DialogInterface.OnClickListener {
    private Function0 callback;

    public CancelDialogInvokeListener(Function0 callback) {
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Function0 callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
