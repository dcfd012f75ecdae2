/*
 * Adapts a Kotlin one-argument function into a LiveData Observer: each changed value is passed to
 * the callback, and a null result throws.
 */
package app.core;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ChangeObserver implements Observer {
    private final Function1 callback;

    @Override
    public final void onChanged(Object value) {
        Intrinsics.checkNotNullExpressionValue(this.callback.invoke(value), "");
    }

    public ChangeObserver(Function1 callback) {
        this.callback = callback;
    }
}
