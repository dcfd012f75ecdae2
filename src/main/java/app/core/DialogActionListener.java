package app.core;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the callback on any click, whatever the button index or dialog.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    private Function0 callback;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function0 function0 = this.callback;
        Intrinsics.checkNotNull(function0, "");
        function0.invoke();
    }

    public DialogActionListener(Function0 function0) {
        this.callback = function0;
    }
}
