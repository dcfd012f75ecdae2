package app.core;

import aero.sita.tam.eta.ui.main.settings.contact.ContactActivity;

import android.view.View;

/**
 * Clicks go through the activity's dispatcher; the last argument is the current time narrowed to
 * int and may wrap negative.
 */
public final class ContactClickListener implements View.OnClickListener {
    private ContactActivity activity;

    public ContactClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Routed through the activity's dispatcher with the activity as the only argument.
        ContactActivity.dispatch(new Object[]{this.activity}, -754946895, 754946896, (int) System.currentTimeMillis());
    }
}
