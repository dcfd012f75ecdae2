/*
 * On every change notification, asks the captured address fragment to refresh through its static
 * method. The new value itself is ignored.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.base.AddressBaseFragment;

import app.core.arh;

public final class AddressFragmentObserver implements arh {
    private AddressBaseFragment fragment;

    public AddressFragmentObserver(AddressBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        AddressBaseFragment.refreshAddress(this.fragment);
    }
}
