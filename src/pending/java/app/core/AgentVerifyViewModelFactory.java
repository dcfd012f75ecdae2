package app.core;

import app.core.aWV;
import app.core.bkR;

/**
 * Creates a new AgentVerifyViewModel on each get(), taking text patterns and country data from
 * their providers at that call.
 */
public final class AgentVerifyViewModelFactory implements aWV {
    private final bkR<TextPatterns> textPatternsProvider;
    private final bkR<CountryProvider> countryProvider;

    private AgentVerifyViewModelFactory(bkR<TextPatterns> textPatternsProvider, bkR<CountryProvider> countryProvider) {
        this.textPatternsProvider = textPatternsProvider;
        this.countryProvider = countryProvider;
    }

    /**
     * The only way to obtain one, since the constructor is private.
     */
    public static AgentVerifyViewModelFactory create(bkR<TextPatterns> textPatternsProvider, bkR<CountryProvider> countryProvider) {
        return new AgentVerifyViewModelFactory(textPatternsProvider, countryProvider);
    }

    @Override
    public final Object get() {
        return new AgentVerifyViewModel(this.textPatternsProvider.get(), this.countryProvider.get());
    }
}
