/*
 * Builds a new ApplicationListViewModel2 on each get(), taking one value from each of three
 * providers at call time. Providers are passed in the same order create() receives them, and
 * instances are made only through create().
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class CompositeStateFactory implements aWV {
    private final bkR<ApplicationRepository> configProvider;
    private final bkR<ApplicantRepository> stateProvider;
    private final bkR<ApplicationRepository3> userProvider;

    private CompositeStateFactory(bkR<ApplicationRepository> provider, bkR<ApplicantRepository> provider2, bkR<ApplicationRepository3> provider3) {
        this.configProvider = provider;
        this.stateProvider = provider2;
        this.userProvider = provider3;
    }

    public static CompositeStateFactory create(bkR<ApplicationRepository> provider, bkR<ApplicantRepository> provider2, bkR<ApplicationRepository3> provider3) {
        return new CompositeStateFactory(provider, provider2, provider3);
    }

    @Override
    public final Object get() {
        // Each cast assumes its provider yields the declared type. A mismatch throws
        // ClassCastException here, when get() runs, rather than at construction.
        return new ApplicationListViewModel2((ApplicationRepository) this.configProvider.get(), (ApplicantRepository) this.stateProvider.get(), (ApplicationRepository3) this.userProvider.get());
    }
}
