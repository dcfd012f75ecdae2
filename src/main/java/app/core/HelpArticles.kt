/*
 * Parses help articles from JSON and serves them as Agreement models, both as a flat list and
 * grouped by category.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

object HelpArticles {

    private var articlesByCategory: HashMap<String?, ArrayList<Agreement>> = HashMap()
    private var articles: List<Agreement>? = null

    private data class Article(
        @SerializedName("title") var title: String? = null,
        @SerializedName("category") var category: String? = null,
        @SerializedName("content") var content: String? = null
    )

    /**
     * The JSON must map language keys to article lists, and only the "en" list is used. Each
     * article gets a 1-based id from its position. A missing "en" key leaves articles null.
     * Calling load again replaces articles but adds to the existing category groups. Parse errors
     * go to the reporter delegate's onError, if one is set.
     */
    fun load(json: String) {
        try {
            val type = object : TypeToken<LinkedTreeMap<String, List<Article>>>() {}.type
            val data = Gson().fromJson<LinkedTreeMap<String, List<Article>>>(json, type)
            articles = data["en"]?.let {
                it.mapIndexed { i, article ->
                    val model = Agreement(i + 1, null, article.title, article.content, null, null)
                    // A null category is a valid key, so uncategorised articles are grouped under
                    // null.
                    if (articlesByCategory.containsKey(article.category)) {
                        articlesByCategory[article.category]?.add(model)
                    } else {
                        articlesByCategory[article.category] = arrayListOf(model)
                    }
                    model
                }
            }
        } catch (ex: Exception) {
            ReporterDelegate.delegate?.onError(ex)
        }
    }

    fun getArticles(): List<Agreement> {
        return articles ?: emptyList()
    }

    /**
     * An unknown category gives an empty list instead of null.
     */
    fun getArticlesByCategory(category: String): List<Agreement> {
        return articlesByCategory.getOrElse(category) { emptyList() }
    }

    fun getCategories(): List<String?> {
        return articlesByCategory.keys.toList()
    }
}
