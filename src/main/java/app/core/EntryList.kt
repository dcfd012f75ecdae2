package app.core

class EntryList {
  /**
   * Null until assigned; two unassigned instances compare equal.
   */
  @JvmField var entries: List<AppIdAndKey>? = null

  override fun toString(): String = "ot(c=" + entries + ")"

  // Hashing is not supported for this type.
  override fun hashCode(): Int = throw NullPointerException()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is EntryList) return false
    return entries == other.entries
  }
}
