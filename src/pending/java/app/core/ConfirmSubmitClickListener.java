/*
 * Click handler that, on each click, passes the confirm fragment it holds to the fragment's static
 * onSubmitClicked.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.confirm.ConfirmPersonalInfoFragment;

import android.view.View;

public final class ConfirmSubmitClickListener implements View.OnClickListener {

    public ConfirmSubmitClickListener(ConfirmPersonalInfoFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        ConfirmPersonalInfoFragment.onSubmitClicked(fragment);
    }

    private ConfirmPersonalInfoFragment fragment;
}
