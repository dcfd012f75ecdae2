/*
 * Row click handler that reports the passport it was built with to the listener's
 * onPassportSelected. A reused row needs a new listener to report a different passport.
 */
package app.core;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
    private PaxSelectionActivity.SelectionListener listener;
    private PassportData passport;
    private int position;
    private ControlViewHolder holder;

    ControlClickListener(ControlViewHolder holder, PaxSelectionActivity.SelectionListener listener, PassportData passport, int position) {
        this.holder = holder;
        this.listener = listener;
        this.passport = passport;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        listener.onPassportSelected(this.passport);
    }
}
