package app.core;

/**
 * Builds a new PassengerValidator per get() from the regex and date checkers the providers supply
 * at that time.
 */
public final class PmFactory implements Factory {
    private final Provider2<RegexChecker> regexChecker;
    private final Provider2<DateChecks> dateChecks;

    private PmFactory(Provider2<RegexChecker> regexChecker, Provider2<DateChecks> dateChecks) {
        this.regexChecker = regexChecker;
        this.dateChecks = dateChecks;
    }

    public static PmFactory create(Provider2<RegexChecker> regexChecker, Provider2<DateChecks> dateChecks) {
        return new PmFactory(regexChecker, dateChecks);
    }

    @Override
    public final Object get() {
        RegexChecker regexChecker = this.regexChecker.get();
        DateChecks dateChecks = this.dateChecks.get();
        return new PassengerValidator(regexChecker, dateChecks);
    }
}
