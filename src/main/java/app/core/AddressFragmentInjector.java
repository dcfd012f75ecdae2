/*
 * Gives an address fragment its country lookup by writing the fragment's countryProvider field
 * directly.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.base.AddressBaseFragment;

public final class AddressFragmentInjector {

    public static void injectCountryProvider(AddressBaseFragment f, DeclarationLookup p) {
        f.countryProvider = p;
    }
}
