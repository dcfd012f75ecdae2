/*
 * Draws a horizontal divider over a RecyclerView's children: one line at the very top of the
 * canvas above the first child, then one line along the bottom edge of each child. Bottom lines
 * are inset on the left by a dimension read once at construction, except the line under the last
 * child, which spans the full width.
 */
package app.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class DividerItemDecoration(
    var context: Context?,
    private val dividerHeightRes: Int? = null
) : RecyclerView.ItemDecoration() {
    private val divider: Drawable? = context?.getDrawable(R.drawable.shape_divider)
    private val bounds = Rect()
    /**
     * Left inset in pixels for every bottom line except the last; it stays 0 unless both a context
     * and a dimension resource are given, and getDimension is truncated, so 16.5 becomes 16.
     */
    private var dividerInset = 0

    init {
        context?.let { ctxLet ->
            dividerHeightRes?.let { heightLet ->
                dividerInset = ctxLet.resources.getDimension(heightLet).toInt()
            }
        }
    }

    override fun onDrawOver(
        canvas: Canvas, parent: RecyclerView, state: RecyclerView.State
    ) {
        if (divider == null) {
            return
        }

        canvas.save()

        val left: Int
        val right: Int

        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            // Clipping keeps the lines out of the padding; the save before and restore after the
            // loop undo it for later drawing on the same canvas.
            canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(view, bounds)
            if (i == 0) {
                divider.setBounds(left, 0, right, divider.intrinsicHeight)
                divider.draw(canvas)
            }

            // Adding translationY makes the line follow a child while it animates: bottom 100 with
            // translationY 3.4 gives 103, and an intrinsic height of 2 gives top 101.
            val bottom: Int = bounds.bottom + view.translationY.roundToInt()
            val top: Int = bottom - divider.intrinsicHeight

            if (i == childCount - 1) {
                divider.setBounds(left, top, right, bottom)
            } else {
                divider.setBounds(left + dividerInset, top, right, bottom)
            }
            divider.draw(canvas)
        }

        canvas.restore()
    }
}
