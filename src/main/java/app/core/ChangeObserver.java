package app.core;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ChangeObserver implements Observer {
    private final Function1 callback;

    /**
     * Forwards every change to the callback; its return value is checked and then discarded.
     */
    @Override
    public final void onChanged(Object obj) {
        Intrinsics.checkNotNullExpressionValue(this.callback.invoke(obj), "");
    }

    public ChangeObserver(Function1 function1) {
        this.callback = function1;
    }
}
