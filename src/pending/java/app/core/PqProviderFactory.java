package app.core;

/**
 * Builds a SuggestionViewModel, a new one per get(), using the suggestion source the provider
 * gives at that time.
 */
public final class PqProviderFactory implements Factory {
    private final Provider2<SuggestionSource> suggestionSource;

    private PqProviderFactory(Provider2<SuggestionSource> suggestionSource) {
        this.suggestionSource = suggestionSource;
    }

    public static PqProviderFactory create(Provider2<SuggestionSource> suggestionSource) {
        return new PqProviderFactory(suggestionSource);
    }

    @Override
    public final Object get() {
        SuggestionSource suggestionSource = this.suggestionSource.get();
        return new SuggestionViewModel(suggestionSource);
    }
}
