/*
 * Click handler that starts the address search by calling
 * IntendedAddressFragment.launchAddressSearch with the fragment given to its constructor. The
 * clicked View is never read.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.intendedaddress.IntendedAddressFragment;

import android.view.View;

public final class IntendedAddressClickListener implements View.OnClickListener {

    private IntendedAddressFragment fragment;

    public IntendedAddressClickListener(IntendedAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        IntendedAddressFragment.launchAddressSearch(fragment);
    }
}
