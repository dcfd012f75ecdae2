/*
 * Dagger factory that builds a SuggestionViewModel from a SuggestionSource.
 */
package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SuggestionViewModelFactory implements Factory {
    private final Provider<SuggestionSource> suggestionSource;

    private SuggestionViewModelFactory(Provider<SuggestionSource> suggestionSource) {
        this.suggestionSource = suggestionSource;
    }

    public static SuggestionViewModelFactory create(Provider<SuggestionSource> suggestionSource) {
        return new SuggestionViewModelFactory(suggestionSource);
    }

    @Override
    public final Object get() {
        // The view model queries its source in its constructor, so each get call causes one
        // getSuggestions call on the source it receives.
        SuggestionSource suggestionSource = this.suggestionSource.get();
        return new SuggestionViewModel(suggestionSource);
    }
}
