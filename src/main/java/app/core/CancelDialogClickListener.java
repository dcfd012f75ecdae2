/*
 * Dialog button listener that cancels the dialog and then runs a stored Kotlin callback.
 */
package app.core;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    private Function0 callback;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Function0 callback = this.callback;
        // The callback must be non-null; this check throws before cancel() runs, so a null
        // callback leaves the dialog open.
        Intrinsics.checkNotNull(callback, "");
        dialogInterface.cancel();
        callback.invoke();
    }

    public CancelDialogClickListener(Function0 callback) {
        this.callback = callback;
    }
}
