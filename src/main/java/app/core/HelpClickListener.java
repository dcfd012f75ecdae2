/*
 * Click listener holding one HelpActivity. Each click calls HelpActivity.showContactFlow with that
 * activity, whichever view raised the click.
 */
package app.core;

import aero.sita.tam.eta.ui.main.settings.help.HelpActivity;

import android.view.View;

public final class HelpClickListener implements View.OnClickListener {
    private HelpActivity activity;

    public HelpClickListener(HelpActivity helpActivity) {
        this.activity = helpActivity;
    }

    @Override
    public final void onClick(View view) {
        HelpActivity.showContactFlow(this.activity);
    }
}
