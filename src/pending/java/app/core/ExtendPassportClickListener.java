/*
 * Forwards each view click to the static extend handler of the captured extend-passport confirm
 * activity. The clicked view is not used.
 */
package app.core;

import aero.sita.tam.eta.ui.application.ExtendPassportConfirmActivity;

import android.view.View;

public final class ExtendPassportClickListener implements View.OnClickListener {
    private ExtendPassportConfirmActivity activity;

    public ExtendPassportClickListener(ExtendPassportConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ExtendPassportConfirmActivity.handleExtendClick(this.activity);
    }
}
