/*
 * Static helper that stores the given DispatchingAndroidInjector into the androidInjector field of
 * an EtaApplication.
 */
package app.core;

import aero.sita.tam.eta.EtaApplication;

import dagger.android.DispatchingAndroidInjector;

public final class ApplicationInjector {
    public static void injectAndroidInjector(EtaApplication etaApplication, DispatchingAndroidInjector<Object> androidInjector) {
        etaApplication.androidInjector = androidInjector;
    }
}
