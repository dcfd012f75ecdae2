/*
 * Click handler that, on each click, passes the confirm fragment it holds to the fragment's static
 * onBackClicked.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.confirm.ConfirmPersonalInfoFragment;

import android.view.View;

public final class ConfirmBackClickListener implements View.OnClickListener {

    public ConfirmBackClickListener(ConfirmPersonalInfoFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        ConfirmPersonalInfoFragment.onBackClicked(fragment);
    }

    private ConfirmPersonalInfoFragment fragment;
}
