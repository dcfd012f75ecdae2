/*
 * Sets the navigationHelper field of a PendingPaymentFragment to the supplied TravelNavigator by
 * plain field assignment.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.pendingpayment.PendingPaymentFragment;

public final class PendingPaymentNavigationInjector {
    public static void setNavigationHelper(PendingPaymentFragment fragment, TravelNavigator navigationHelper) {
        fragment.navigationHelper = navigationHelper;
    }
}
