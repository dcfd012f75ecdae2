/*
 * aWV factory that builds a FieldValidator from a TextPatterns and a DateRules, each fetched from
 * its own bkR provider on every get() call. The private constructor leaves create() as the only
 * way to get an instance.
 */
package app.core;

import app.core.aWV;
import app.core.bkR;

public final class FieldValidatorFactory implements aWV {
    private final bkR<TextPatterns> textPatternsProvider;
    private final bkR<DateRules> dateRulesProvider;

    private FieldValidatorFactory(bkR<TextPatterns> textPatternsProvider, bkR<DateRules> dateRulesProvider) {
        this.textPatternsProvider = textPatternsProvider;
        this.dateRulesProvider = dateRulesProvider;
    }

    public static FieldValidatorFactory create(bkR<TextPatterns> textPatternsProvider, bkR<DateRules> dateRulesProvider) {
        return new FieldValidatorFactory(textPatternsProvider, dateRulesProvider);
    }

    @Override
    public final Object get() {
        return new FieldValidator(this.textPatternsProvider.get(), this.dateRulesProvider.get());
    }
}
