/*
 * Holds a mutable, nullable list of AppIdAndKey items, comparing and hashing by that list alone,
 * so two holders with equal lists are equal.
 */
package app.core

class EntryList {
  @JvmField var entries: List<AppIdAndKey>? = null

  override fun toString(): String = "EntryList(entries=" + entries + ")"

  // Hash is derived from entries, consistent with equals.
  override fun hashCode(): Int = entries?.hashCode() ?: 0

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is EntryList) return false
    return entries == other.entries
  }
}
