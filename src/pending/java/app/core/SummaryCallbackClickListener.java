/*
 * Click listener that passes the callback stored at construction to
 * ApplicationSummaryView.invokeCallback; the clicked view is not used.
 */
package app.core;

import android.view.View;

import app.core.bnr;

public final class SummaryCallbackClickListener implements View.OnClickListener {
    private bnr callback;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ApplicationSummaryView.invokeCallback(this.callback);
    }

    public SummaryCallbackClickListener(bnr function0) {
        this.callback = function0;
    }
}
