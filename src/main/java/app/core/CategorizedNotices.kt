/*
 * Parses JSON that maps language codes to notice lists, keeps only the "en" list, and turns each
 * entry into an AppNotice. It also files each notice under its category. loadNotices must run
 * before the read-only views hold anything; until then, each view returns an empty list. A parse
 * error is logged and leaves the earlier state in place.
 */
package app.core

import aero.sita.mpclibrary.AppNotice
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

object CategorizedNotices {
  fun loadNotices(json: String) {
    try {
      val gson = Gson()
      val listType = object : TypeToken<LinkedTreeMap<String, List<NoticeItem>>>() {}.type
      val noticeMap = gson.fromJson<LinkedTreeMap<String, List<NoticeItem>>>(json, listType)
      // If there is no "en" key, notices becomes null, and Notices then returns an empty list.
      val nts = noticeMap["en"]

      // Ids are one-based, so the third entry becomes notice 3. The category map is filled as a
      // side effect while mapping.
      notices = nts?.mapIndexed { index, ntc ->
        val notice = AppNotice(
          index + 1,
          null,
          ntc.title,
          ntc.content,
          null,
          null
        )
        if (noticesByCategory.containsKey(ntc.category)) {
          noticesByCategory[ntc.category]?.add(notice)
        } else {
          noticesByCategory[ntc.category] = arrayListOf(notice)
        }
        notice
      }

    } catch (ex: Exception) {
      ErrorReporter.logger?.logError(ex)
    }
  }

  private val noticesByCategory = HashMap<String, ArrayList<AppNotice>>()

  /**
   * Categories come in HashMap key order, not in the order of the JSON.
   */
  val categories: List<String>
    get() {
      val keys = noticesByCategory.keys
      return keys.toList()
    }

  val Notices: List<AppNotice>
    get() {
      return notices ?: emptyList()
    }

  fun getNoticesByCategory(category: String): List<AppNotice> =
    noticesByCategory[category] ?: emptyList()

  private var notices: List<AppNotice>? = null

  /**
   * Gson fills these fields from the matching JSON keys, and a missing key leaves an empty string.
   * equals and hashCode compare all three fields.
   */
  private class NoticeItem {
    @SerializedName("title")
    val title: String = ""

    @SerializedName("category")
    val category: String = ""

    @SerializedName("content")
    val content: String = ""

    override fun toString(): String {
      return "NoticeItem(title=" + title + ", category=" + category + ", content=" + content + ")"
    }

    override fun hashCode(): Int {
      return (title.hashCode() * 31 + category.hashCode()) * 31 + content.hashCode()
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is NoticeItem) {
        return false
      }
      if (title != other.title) {
        return false
      }
      if (category != other.category) {
        return false
      }
      if (content != other.content) {
        return false
      }
      return true
    }
  }
}
