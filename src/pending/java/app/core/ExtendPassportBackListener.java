/*
 * Forwards each view click to the static back handler of the captured extend-passport confirm
 * activity. The clicked view is not used.
 */
package app.core;

import aero.sita.tam.eta.ui.application.ExtendPassportConfirmActivity;

import android.view.View;

public final class ExtendPassportBackListener implements View.OnClickListener {
    private ExtendPassportConfirmActivity activity;

    public ExtendPassportBackListener(ExtendPassportConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ExtendPassportConfirmActivity.handleBackClick(this.activity);
    }
}
