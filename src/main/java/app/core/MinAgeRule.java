/*
 * Passes a profile only when the age computed from its date of birth is at least the minimum age
 * read from the JSON config store.
 */
package app.core;

import app.core.ValidationRule.AgeCalculator;
import kotlin.jvm.internal.Intrinsics;

public final class MinAgeRule extends DocumentRule {
    private Integer cachedMinAge;

    @Override
    public boolean matches(final ProfileModel details) {
        Intrinsics.checkNotNullParameter(details, "");
        String dob = details.getDateOfBirth();
        final JsonStore instance = JsonStore.INSTANCE;
        final ConfigKey2 configKey = ConfigKey2.IDENTITY_CAPTURE_MIN_AGE;
        Intrinsics.checkNotNullParameter(configKey, "");
        Object minAgeValue = instance.get(configKey);
        // The config value must be a non-null Integer, so a missing value throws here and any
        // other type throws ClassCastException on the next line.
        Intrinsics.checkNotNull(minAgeValue, "");
        int minAge = ((Integer) minAgeValue).intValue();
        final AgeCalculator calculator = AgeCalculator.INSTANCE;
        Integer fullYear = calculator.calculateAge(dob);
        // An age the calculator cannot produce (null) fails the rule; with a minimum of 18, age 18
        // passes and 17 fails.
        return fullYear != null && fullYear.intValue() >= minAge;
    }
}
