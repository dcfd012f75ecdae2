package app.core

import javax.inject.Inject

class FaqRepository @Inject constructor(
    private val mapper: ItemMapper
) : SuggestionSource {
    override fun searchItems(request: String) = (if (request != DEFAULT_REQUEST)
        Articles.getArticlesByCategory(request) else Articles.getArticles()).map(mapper::toItem)

    override fun getSuggestions() = Articles.getCategories()

    companion object {
        const val DEFAULT_REQUEST = ""
    }

}
