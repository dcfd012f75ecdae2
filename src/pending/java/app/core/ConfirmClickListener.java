package app.core;

import android.view.View;

import app.core.bnr;

/**
 * On each click, runs the stored callback through EditHeaderView.runAction.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    private bnr callback;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditHeaderView.runAction(this.callback);
    }

    public ConfirmClickListener(bnr function0) {
        this.callback = function0;
    }
}
