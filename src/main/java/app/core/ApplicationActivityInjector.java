/*
 * Assigns a TravelNavigator directly to the navigationHelper field of the given
 * ApplicationActivity.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.ApplicationActivity;

public final class ApplicationActivityInjector {
    public static void setNavigationHelper(ApplicationActivity activity, TravelNavigator navigationHelper) {
        activity.navigationHelper = navigationHelper;
    }
}
