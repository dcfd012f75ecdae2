/*
 * Adapts a Kotlin no-argument function into a dialog button listener, running it on each click
 * whatever dialog or button fired.
 */
package app.core;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    private Function0 callback;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Function0 callback = this.callback;
        // A null callback makes checkNotNull throw here rather than doing nothing.
        Intrinsics.checkNotNull(callback, "");
        callback.invoke();
    }

    public DialogActionListener(Function0 callback) {
        this.callback = callback;
    }
}
