package app.core;

import android.content.DialogInterface;

import app.core.bnX;
import app.core.bnr;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    private bnr callback;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        bnr function0 = this.callback;
        bnX.f(function0, "");
        // The dialog is cancelled before the callback runs, so the callback always finds it
        // already dismissed.
        dialogInterface.cancel();
        function0.invoke();
    }

    public CancelDialogClickListener(bnr function0) {
        this.callback = function0;
    }
}
