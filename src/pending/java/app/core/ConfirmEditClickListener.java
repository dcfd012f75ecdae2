/*
 * Click handler that, on each click, passes the confirm fragment it holds to the fragment's static
 * onEditClicked.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.confirm.ConfirmPersonalInfoFragment;

import android.view.View;

public final class ConfirmEditClickListener implements View.OnClickListener {

    public ConfirmEditClickListener(ConfirmPersonalInfoFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        ConfirmPersonalInfoFragment.onEditClicked(fragment);
    }

    private ConfirmPersonalInfoFragment fragment;
}
