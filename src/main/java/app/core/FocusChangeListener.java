package app.core;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Passes the new focus state; the callback must not be null.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    private Function1 onFocusChanged;

    @Override
    public final void onFocusChange(View view, boolean z) {
        this.onFocusChanged.invoke(Boolean.valueOf(z));
    }

    public FocusChangeListener(Function1 function1) {
        this.onFocusChanged = function1;
    }
}
