/*
 * On each emission from the observed source, calls IntendedAddressFragment.clearCountrySelection
 * on the stored fragment. The emitted value, named unit here, is ignored.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.intendedaddress.IntendedAddressFragment;

import app.core.arh;

public final class IntendedAddressChangeObserver implements arh {

    private IntendedAddressFragment fragment;

    public IntendedAddressChangeObserver(IntendedAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object unit) {
        IntendedAddressFragment.clearCountrySelection(fragment);
    }
}
