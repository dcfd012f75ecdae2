package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SuggestionViewModel, a new one per get(), using the suggestion source the provider
 * gives at that time.
 */
public final class PqProviderFactory implements Factory {
    private final Provider<SuggestionSource> suggestionSource;

    private PqProviderFactory(Provider<SuggestionSource> suggestionSource) {
        this.suggestionSource = suggestionSource;
    }

    public static PqProviderFactory create(Provider<SuggestionSource> suggestionSource) {
        return new PqProviderFactory(suggestionSource);
    }

    @Override
    public final Object get() {
        SuggestionSource suggestionSource = this.suggestionSource.get();
        return new SuggestionViewModel(suggestionSource);
    }
}
