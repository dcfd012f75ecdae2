/*
 * Writes dependencies straight into an ApplicationDetailsActivity's fields. One setter stores a
 * TravelNavigator as navigationHelper and the other stores a DeclarationLookup as countryProvider,
 * so the two calls can run in either order.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.applicationDetails.ApplicationDetailsActivity;

public final class ApplicationDetailsInjector {
    public static void setNavigationHelper(ApplicationDetailsActivity activity, TravelNavigator navigationHelper) {
        activity.navigationHelper = navigationHelper;
    }

    public static void setCountryProvider(ApplicationDetailsActivity activity, DeclarationLookup countryProvider) {
        activity.countryProvider = countryProvider;
    }
}
