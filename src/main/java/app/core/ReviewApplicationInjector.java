/*
 * Injects into a ReviewApplicationFragment by writing its fields: a DeclarationLookup becomes
 * countryProvider and a TravelNavigator becomes navigationHelper. Neither setter reads or checks
 * the other field.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.reviewapplication.ReviewApplicationFragment;

public final class ReviewApplicationInjector {
    public static void setCountryProvider(ReviewApplicationFragment fragment, DeclarationLookup countryProvider) {
        fragment.countryProvider = countryProvider;
    }

    public static void setNavigationHelper(ReviewApplicationFragment fragment, TravelNavigator navigationHelper) {
        fragment.navigationHelper = navigationHelper;
    }
}
