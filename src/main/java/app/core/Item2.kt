/*
 * Holds an item's id, text, thumbnail and flags; only selected can be reassigned, and toString
 * prints short labels instead of property names.
 */
package app.core

import android.graphics.Bitmap

data class Item2(
    val id: Long? = null,
    val title: String = "",
    val summary: String = "",
    val thumbnail: Bitmap? = null,
    var selected: Boolean = false,
    val enabled: Boolean = false
) {
    override fun toString(): String =
        "bD(b=$id, d=$title, c=$summary, i=$thumbnail, e=$selected, a=$enabled)"
}
