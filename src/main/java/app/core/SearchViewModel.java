/*
 * Injectable view model that keeps a SuggestionSource, the current query, which starts empty, and
 * two holders for FAQ results.
 */
package app.core;

import javax.inject.Inject;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SearchViewModel extends BaseViewModel2 {
    /**
     * Neither LiveData field is created here, so both stay null until something assigns them.
     */
    public SingleEventLiveData<List<FaqItem>> results;
    public MutableLiveData<List<FaqItem>> pagedResults;
    public final SuggestionSource repository;
    public String query = "";

    @Inject
    public SearchViewModel(SuggestionSource suggestionSource) {
        super();
        Intrinsics.checkNotNullParameter(suggestionSource, "");
        this.repository = suggestionSource;
    }
}
