/*
 * Dialog click listener whose Kotlin callback is optional: a null callback makes clicks do
 * nothing, otherwise it runs once per click.
 */
package app.core;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogOptionalListener implements DialogInterface.OnClickListener {
    private Function0 callback;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Function0 callback = this.callback;
        if (callback != null) {
            // The returned Unit is cast and discarded; only the call's effect matters.
            Unit unit = (Unit) callback.invoke();
        }
    }

    public DialogOptionalListener(Function0 callback) {
        this.callback = callback;
    }
}
