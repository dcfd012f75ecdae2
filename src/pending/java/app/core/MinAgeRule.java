package app.core;

public final class MinAgeRule extends DocumentRule {
    private Integer cachedMinAge;

    @Override
    public boolean matches(final DocumentDetails details) {
        Intrinsics.checkNotNullParameter(details, "");
        String dob = details.dateOfBirth;
        final JsonStore instance = JsonStore.INSTANCE;
        final ConfigKey kk = ConfigKey.IDENTITY_CAPTURE_MIN_AGE;
        Intrinsics.checkNotNullParameter(kk, "");
        Object minAgeValue = JsonStore.get(kk);
        // A missing config value throws here, and a non-Integer value throws on the cast. In both
        // cases the rule throws rather than returning false.
        Intrinsics.checkNotNull(minAgeValue, "");
        int minAge = ((Integer) minAgeValue).intValue();
        final AgeCalculator calculator = AgeCalculator.INSTANCE;
        Integer fullYear = AgeCalculator.ageInYears(dob);
        return fullYear != null && fullYear.intValue() >= minAge;
    }
}
