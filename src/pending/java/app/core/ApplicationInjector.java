package app.core;

import aero.sita.tam.eta.EtaApplication;

public final class ApplicationInjector {
    /**
     * Writes the injector straight into the application's field, replacing any injector set
     * earlier.
     */
    public static void injectAndroidInjector(EtaApplication etaApplication, DispatchingInjector<Object> androidInjector) {
        etaApplication.androidInjector = androidInjector;
    }
}
