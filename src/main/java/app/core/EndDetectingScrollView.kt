/*
 * ScrollView that notifies a listener when scrolling brings its last child's bottom edge into
 * view. It fires once each time the end is reached. A flag re-arms the callback only after the
 * view scrolls back away from the end.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

class EndDetectingScrollView : ScrollView {

    interface ScrollEndingListener {
        fun onScrollEnd()
    }

    var scrollEndingListener: ScrollEndingListener? = null
    /**
     * Starts true so the first arrival at the end fires. Firing clears it, and scrolling away from
     * the end sets it again.
     */
    private var atBottom: Boolean = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle)

    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        val view: View = getChildAt(childCount - 1)
        // Gap between the child's bottom and the viewport's bottom. For example, a child bottom of
        // 2000 with height 800 and scrollY 1200 gives 0, which counts as the end.
        val diff = view.bottom - (height + scrollY)
        if (diff <= 0) {
            // Guards against repeat callbacks while further scroll events arrive at the end.
            if (atBottom) {
                atBottom = false
                scrollEndingListener?.onScrollEnd()
            }
        } else {
            atBottom = true
        }
    }
}
