/*
 * View model that loads suggestions from a SuggestionSource once, during construction, and exposes
 * them as LiveData.
 */
package app.core;

import javax.inject.Inject;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.LiveData;

import java.util.List;

public final class SuggestionViewModel extends BaseViewModel2 {
    private final SuggestionSource repository;
    private final SingleEventLiveData<List<String>> suggestionsLiveData;
    public final LiveData<List<String>> suggestions;

    @Inject
    public SuggestionViewModel(SuggestionSource suggestionSource) {
        super();
        Intrinsics.checkNotNullParameter(suggestionSource, "");
        this.repository = suggestionSource;
        SingleEventLiveData<List<String>> singleEventLiveData = new SingleEventLiveData<>();
        // The source is queried synchronously during construction, so the value is already set
        // before any observer attaches.
        singleEventLiveData.setValue(this.repository.getSuggestions());
        this.suggestionsLiveData = singleEventLiveData;
        // Both fields point to one object; the public one is typed as LiveData, so callers cannot
        // set values through it.
        this.suggestions = singleEventLiveData;
    }
}
