package app.core;

/**
 * Creates a new SearchViewModel per get(), reading the suggestion source provider on each call.
 */
public final class SearchViewModelFactory implements Factory {
    private final Provider2<SuggestionSource> repository;

    private SearchViewModelFactory(Provider2<SuggestionSource> repository) {
        this.repository = repository;
    }

    public static SearchViewModelFactory create(Provider2<SuggestionSource> repository) {
        return new SearchViewModelFactory(repository);
    }

    @Override
    public final Object get() {
        SuggestionSource suggestionSource = this.repository.get();
        return new SearchViewModel(suggestionSource);
    }
}
