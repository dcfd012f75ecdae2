/*
 * Member injector that writes the given ViewModelFactory into ETANoticeActivity's viewModelFactory
 * field, with no checks.
 */
package app.core;

import aero.sita.tam.eta.ui.infoAgreement.ETANoticeActivity;

public final class ETANoticeInjector {
    public static void injectViewModelFactory(ETANoticeActivity activity, ViewModelFactory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }
}
