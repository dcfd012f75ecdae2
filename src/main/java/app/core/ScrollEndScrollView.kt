/*
 * ScrollView that calls its listener once each time the bottom of the last child comes into view,
 * and arms itself again after the view scrolls back up.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that detects, and notifies listeners of, having been scrolled to the bottom.
 */
class ScrollEndScrollView : ScrollView {

    private var armed: Boolean = true
    private var listener: OnScrollEndListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val view = getChildAt((childCount - 1))
        // diff is the gap between the last child's bottom and the visible bottom, e.g. child
        // bottom 2000, height 800 and scrollY 1200 give 0, which counts as the end.
        val diff = (view!!.bottom - (height + scrollY))
        if (diff <= 0) {
            // armed stops repeat calls while the view stays at the bottom.
            if (armed) {
                armed = false
                listener?.onScrollEnd()
            }
        } else {
            armed = true
        }
    }

    fun setScrollEndingListener(listener: OnScrollEndListener?) {
        this.listener = listener
    }

    /**
     * Listen for scroll-to-bottom events.
     */
    interface OnScrollEndListener {

        /**
         * If scrolled to the bottom.
         */
        fun onScrollEnd()
    }
}
