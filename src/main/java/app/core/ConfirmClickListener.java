/*
 * View click listener that passes its stored callback to EditHeaderView.runAction and ignores the
 * clicked view; what runs is decided by that method.
 */
package app.core;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ConfirmClickListener implements View.OnClickListener {
    private Function0 callback;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditHeaderView.runAction(this.callback);
    }

    public ConfirmClickListener(Function0 callback) {
        this.callback = callback;
    }
}
