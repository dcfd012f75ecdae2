/*
 * Screen measurement helpers in pixels: the display size, a test of whether a view sits in the
 * upper part of the scroll area above the keyboard, and dp-to-pixel conversion.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.widget.ScrollView

object DisplayUtils {

    /**
     * Returns (width, height) of the activity's default display, in pixels.
     */
    fun getScreenSize(activity: Activity): Pair<Int, Int> {
        val displayMetrics = DisplayMetrics()
        val windowManager = activity.windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth: Int = displayMetrics.widthPixels
        val screenHeight: Int = displayMetrics.heightPixels
        return Pair(screenWidth, screenHeight)
    }

    /**
     * True when the view's top minus scrollY is below 40% of screenHeight − keyboardHeight −
     * scrollY. Example: a height of 2000, a keyboard of 800 and a scrollY of 200 give an end of
     * 1000 and a margin of 400. A view at top 500 is then 300 in, so the result is true.
     */
    fun isViewInUpperPart(activity: Activity, view: View, scrollView: ScrollView, keyboardHeight: Int): Boolean {
        val screenHeight = getScreenSize(activity).second

        val scrollViewVisibleTop = scrollView.scrollY
        val scrollViewVisibleEnd = screenHeight - keyboardHeight - scrollViewVisibleTop

        val topMargin = scrollViewVisibleEnd * 0.4f  // 40% top margin

        return (view.top - scrollViewVisibleTop) < topMargin
    }

    /**
     * Multiplies by the display density. At density 2.75, 16 dp gives 44 px.
     */
    fun dpToPx(context: Context, dp: Float): Float {
        val density = context.resources.displayMetrics.density
        return dp * density
    }
}
