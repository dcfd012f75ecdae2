/*
 * Hands a passport-details launcher to a confirm fragment by assigning the fragment's
 * passportLauncher field directly.
 */
package app.core;

import aero.sita.tam.eta.features.personalinfo.presentation.confirm.ConfirmPersonalInfoFragment;

public final class ConfirmFragmentInjector {

    public static void injectPassportLauncher(ConfirmPersonalInfoFragment f, PassportDetailsLauncher p) {
        f.passportLauncher = p;
    }
}
