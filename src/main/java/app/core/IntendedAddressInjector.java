/*
 * Assigns a DeclarationLookup directly to an IntendedAddressFragment's countryProvider field,
 * replacing any earlier value.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.intendedaddress.IntendedAddressFragment;

public final class IntendedAddressInjector {
    public static void setCountryProvider(IntendedAddressFragment fragment, DeclarationLookup countryProvider) {
        fragment.countryProvider = countryProvider;
    }
}
