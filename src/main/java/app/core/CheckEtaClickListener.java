/*
 * Forwards each view click to the captured activity's button-click handler through an instance
 * call, ignoring the clicked view.
 */
package app.core;

import aero.sita.tam.eta.ui.application.CheckETAActivity;

import android.view.View;

public final class CheckEtaClickListener implements View.OnClickListener {
    private CheckETAActivity activity;

    public CheckEtaClickListener(CheckETAActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleButtonClick();
    }
}
