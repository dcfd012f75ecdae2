/*
 * Click handler that, whenever its view is clicked, tells the address fragment it holds to show
 * its other-phones step.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.base.AddressBaseFragment;

import android.view.View;

public final class AddressNextClickListener implements View.OnClickListener {

    public AddressNextClickListener(AddressBaseFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        AddressBaseFragment.showOtherPhones(fragment);
    }

    private AddressBaseFragment fragment;
}
