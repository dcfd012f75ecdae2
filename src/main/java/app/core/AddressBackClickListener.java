/*
 * Click handler that, when its view is tapped, tells the address fragment it was built with to
 * show its address search.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.base.AddressBaseFragment;

import android.view.View;

public final class AddressBackClickListener implements View.OnClickListener {

    public AddressBackClickListener(AddressBaseFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        AddressBaseFragment.showAddressSearch(fragment);
    }

    private AddressBaseFragment fragment;
}
