package app.core;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A null callback makes clicks do nothing, whatever the button.
 */
public final class DialogOptionalListener implements DialogInterface.OnClickListener {
    private Function0 callback;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function0 function0 = this.callback;
        if (function0 != null) {
            // The callback must return Unit or null, or this cast throws.
            Unit unit = (Unit) function0.invoke();
        }
    }

    public DialogOptionalListener(Function0 function0) {
        this.callback = function0;
    }
}
