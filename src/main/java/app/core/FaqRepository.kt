/*
 * Supplies help articles mapped by ItemMapper: the empty request returns all articles, and any
 * other request is treated as a category name.
 */
package app.core

import javax.inject.Inject

class FaqRepository @Inject constructor(
    private val mapper: ItemMapper
) : SuggestionSource {
    override fun searchItems(request: String) = (if (request != DEFAULT_REQUEST)
        HelpArticles.getArticlesByCategory(request) else HelpArticles.getArticles()).map(ItemMapper::toItem)

    override fun getSuggestions() = HelpArticles.getCategories()

    companion object {
        const val DEFAULT_REQUEST = ""
    }

}
