/*
 * Writes collaborators straight into the public fields of an applicant details activity, with one
 * static setter per field. Each call overwrites whatever value the field held before.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.base.BaseApplicantDetailsActivity;

public final class ApplicantActivityInjector {
    public static void injectPassportLauncher(BaseApplicantDetailsActivity activity, PassportDetailsLauncher passportLauncher) {
        activity.passportLauncher = passportLauncher;
    }

    public static void injectNavigationHelper(BaseApplicantDetailsActivity activity, TravelNavigator navigationHelper) {
        activity.navigationHelper = navigationHelper;
    }
}
