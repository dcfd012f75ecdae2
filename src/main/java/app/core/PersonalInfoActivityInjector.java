/*
 * Gives a personal info activity its travel navigator by assigning the activity's navigationHelper
 * field.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.PersonalInfoActivity;

public final class PersonalInfoActivityInjector {

    public static void injectNavigationHelper(PersonalInfoActivity a, TravelNavigator h) {
        a.navigationHelper = h;
    }
}
