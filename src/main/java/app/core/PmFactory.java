/*
 * Dagger factory that builds a PassengerValidator from a RegexChecker and a DateChecks.
 */
package app.core;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PmFactory implements Factory {
    private final Provider<RegexChecker> regexChecker;
    private final Provider<DateChecks> dateChecks;

    private PmFactory(Provider<RegexChecker> regexChecker, Provider<DateChecks> dateChecks) {
        this.regexChecker = regexChecker;
        this.dateChecks = dateChecks;
    }

    public static PmFactory create(Provider<RegexChecker> regexChecker, Provider<DateChecks> dateChecks) {
        return new PmFactory(regexChecker, dateChecks);
    }

    @Override
    public final Object get() {
        // Both are requested from their providers on every get, so whether validators share these
        // instances depends on the providers' scopes; each call still returns a new validator.
        RegexChecker regexChecker = this.regexChecker.get();
        DateChecks dateChecks = this.dateChecks.get();
        return new PassengerValidator(regexChecker, dateChecks);
    }
}
