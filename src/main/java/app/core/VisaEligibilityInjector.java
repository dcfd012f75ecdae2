/*
 * Stores a TravelNavigator directly in a VisaEligibilityFragment's navigationHelper field and
 * touches nothing else.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.visaeligibility.VisaEligibilityFragment;

public final class VisaEligibilityInjector {
    public static void setNavigationHelper(VisaEligibilityFragment fragment, TravelNavigator navigationHelper) {
        fragment.navigationHelper = navigationHelper;
    }
}
