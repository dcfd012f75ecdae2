/*
 * Fills two fields of an AutoInjectApplicationActivity by direct assignment: viewModelFactory and
 * uiNavigationHelper. Each setter touches only its own field, so the order of the calls does not
 * matter.
 */
package app.core;

import aero.sita.tam.eta.features.application.presentation.base.AutoInjectApplicationActivity;

public final class AutoInjectApplicationInjector {
    public static void setViewModelFactory(AutoInjectApplicationActivity activity, ViewModelFactory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }

    public static void setUiNavigationHelper(AutoInjectApplicationActivity activity, TravelNavigator uiNavigationHelper) {
        activity.uiNavigationHelper = uiNavigationHelper;
    }
}
