/*
 * Click listener holding one SubmitActivity; each click calls its exitApp method, whichever view
 * was clicked.
 */
package app.core;

import aero.sita.tam.eta.ui.application.SubmitActivity;

import android.view.View;

public final class SubmitExitClickListener implements View.OnClickListener {
    private SubmitActivity activity;

    public SubmitExitClickListener(SubmitActivity submitActivity) {
        this.activity = submitActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.exitApp();
    }
}
