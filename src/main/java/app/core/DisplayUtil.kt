/*
 * Screen-size and position helpers in pixels.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.widget.ScrollView

object DisplayUtil
{
    @Suppress("DEPRECATION")
    fun getScreenSize(activity: Activity): Pair<Int,Int>
    {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

        return Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    // Example: screen height 2000, pivot 200, scrollY 300 gives visibleHeight 1500 and threshold
    // 600; view.top 800 gives position 500, so true.
    fun isViewInUpperPart(activity: Activity, view: View, scrollView: ScrollView, pivot: Int): Boolean
    {
        val scrollViewOffset = scrollView.scrollY
        val (_, height) = getScreenSize(activity)
        val visibleHeight = height - pivot - scrollViewOffset
        val currentPosition = view.top - scrollViewOffset

        return (currentPosition) < visibleHeight * 0.4f
    }

    // At density 2.0, 16 dp becomes 32 px.
    fun dpToPx(context: Context, dp: Float): Float
    {
        return dp * context.resources.displayMetrics.density
    }
}
