/*
 * Dagger factory that builds a SearchViewModel around a SuggestionSource.
 */
package app.core;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModelFactory implements Factory {
    private final Provider<SuggestionSource> repository;

    private SearchViewModelFactory(Provider<SuggestionSource> repository) {
        this.repository = repository;
    }

    public static SearchViewModelFactory create(Provider<SuggestionSource> repository) {
        return new SearchViewModelFactory(repository);
    }

    @Override
    public final Object get() {
        // The source is requested on every call, so whether the SearchViewModels built here share
        // one source depends on the provider's scope.
        SuggestionSource suggestionSource = this.repository.get();
        return new SearchViewModel(suggestionSource);
    }
}
