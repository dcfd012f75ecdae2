/*
 * Holds contact entries parsed from a JSON array and maps descriptions to categories. loadContacts
 * must run first. Before that call, or after a failed parse, descriptions is empty and both
 * lookups return their fallback values. Parse errors are logged rather than thrown.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

object ContactStore {
  fun loadContacts(json: String) {
    try {
      val gson = Gson()
      val listType = object : TypeToken<List<ContactEntry>>() {}.type
      contacts = gson.fromJson(json, listType)
    } catch (ex: Exception) {
      ErrorReporter.logger?.logError(ex)
    }
  }

  val descriptions: List<String>
    get() {
      return contacts?.map { it.description } ?: emptyList()
    }

  fun getCategoryForDescription(description: String?): String {
    // The first entry with a matching description wins. A null or unknown description gives
    // category "1".
    return contacts?.firstOrNull { it.description == description }?.category ?: "1"
  }

  fun getDefaultDescription(): String {
    // Returns the description of the first entry in category "7", or "undefined" if there is none.
    return contacts?.firstOrNull { it.category == "7" }?.description ?: "undefined"
  }

  private var contacts: List<ContactEntry>? = null

  /**
   * The JSON key "desc" maps to description. Entries compare by value over all three fields.
   */
  class ContactEntry {
    @SerializedName("email")
    val email: String = ""

    @SerializedName("category")
    val category: String = ""

    @SerializedName("desc")
    val description: String = ""

    override fun toString(): String {
      return "ContactEntry(category=" + category + ", description=" + description + ", email=" + email + ")"
    }

    override fun hashCode(): Int {
      return (category.hashCode() * 31 + description.hashCode()) * 31 + email.hashCode()
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is ContactEntry) {
        return false
      }
      if (category != other.category) {
        return false
      }
      if (description != other.description) {
        return false
      }
      if (email != other.email) {
        return false
      }
      return true
    }
  }
}
