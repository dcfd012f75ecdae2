/*
 * Parses the notices JSON config into a list and looks notices up by agreement id. findNotice
 * returns null until a parse succeeds.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

object NoticeStore {

    private var notices: List<Agreement>? = null

    @JvmStatic
    fun parseNotices(configValue: String?) {
        try {
            val gson = Gson()
            val listType = object : TypeToken<List<LinkedTreeMap<String, Any>>>() {}.type
            val items = gson.fromJson<List<LinkedTreeMap<String, Any>>>(configValue, listType)
            notices = items.map { notice ->
                val id = notice["id"].toString().toDouble().toInt()
                val version = notice["version"].toString()
                // A notice without an English entry stops parsing and keeps the previous list
                val english = notice["en"] as? LinkedTreeMap<*, *> ?: return
                Agreement(id, null, english["title"].toString(), english["content"].toString(), version)
            }
        } catch (e: Exception) {
            // Any parse error goes to the reporter, and the earlier list is kept.
            ReporterDelegate.delegate?.onError(e)
        }
    }

    @JvmStatic
    fun findNotice(type: AgreementType): Agreement? {
        // If ids repeat, the first match wins.
        return notices?.firstOrNull { notice -> notice.id == type.id }
    }

}
