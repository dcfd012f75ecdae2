/*
 * Dagger factory that builds an AgentVerifyViewModel from a RegexChecker and a DeclarationLookup,
 * each fetched from its own Provider. The constructor is private, so instances come only from
 * create(), and every get() call asks both providers and returns a new view model.
 */
package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AgentVerifyViewModelFactory implements Factory {
    private final Provider<RegexChecker> textPatternsProvider;
    private final Provider<DeclarationLookup> countryProvider;

    private AgentVerifyViewModelFactory(Provider<RegexChecker> textPatternsProvider, Provider<DeclarationLookup> countryProvider) {
        this.textPatternsProvider = textPatternsProvider;
        this.countryProvider = countryProvider;
    }

    public static AgentVerifyViewModelFactory create(Provider<RegexChecker> textPatternsProvider, Provider<DeclarationLookup> countryProvider) {
        return new AgentVerifyViewModelFactory(textPatternsProvider, countryProvider);
    }

    @Override
    public final Object get() {
        return new AgentVerifyViewModel(this.textPatternsProvider.get(), this.countryProvider.get());
    }
}
