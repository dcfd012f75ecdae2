/*
 * Forwards each focus change on a View to a Kotlin function as a boxed Boolean, dropping which
 * view changed.
 */
package app.core;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    private Function1 onFocusChanged;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        this.onFocusChanged.invoke(Boolean.valueOf(hasFocus));
    }

    public FocusChangeListener(Function1 onFocusChanged) {
        this.onFocusChanged = onFocusChanged;
    }
}
