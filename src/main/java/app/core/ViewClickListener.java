/*
 * Adapts a Kotlin no-argument function into a View click listener; each click runs it whatever
 * view was clicked, and a null function throws at click time.
 */
package app.core;

import android.view.View;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class ViewClickListener implements View.OnClickListener {
    private Function0 callback;

    @Override
    public final void onClick(View view) {
        Function0 callback = this.callback;
        Intrinsics.checkNotNull(callback, "");
        callback.invoke();
    }

    public ViewClickListener(Function0 callback) {
        this.callback = callback;
    }
}
