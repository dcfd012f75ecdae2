/*
 * Holds one list row's user id, text, optional picture and flags; copyOf gives a separate instance
 * so selected can change without touching the source.
 */
package app.core

import android.graphics.Bitmap

data class ListItem2(
  val userId: Long? = null,
  val title: String = "",
  val subtitle: String = "",
  val profileImage: Bitmap? = null,
  var selected: Boolean = false,
  val enabled: Boolean = false
) {
  companion object {
    /**
     * The bitmap reference is shared, not duplicated.
     */
    fun copyOf(item: ListItem2): ListItem2 {
      return ListItem2(
          item.userId,
          item.title,
          item.subtitle,
          item.profileImage,
          item.selected,
          item.enabled
      )
    }
  }
}
