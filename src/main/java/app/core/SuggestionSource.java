/*
 * Source of FAQ search results for a query and of a list of suggestion strings.
 */
package app.core;

import java.util.List;

public interface SuggestionSource {
    List<FaqItem> searchItems(String query);

    List<String> getSuggestions();
}
