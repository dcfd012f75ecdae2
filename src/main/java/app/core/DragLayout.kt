/*
 * Slides the front view of a swipe row between closed (left 0) and open (left equal to minus the
 * width of the first child) through a ViewDragHelper. Touch events go to the helper unless
 * dragging is locked. Its callbacks clamp the drag, choose open or closed on release, and map the
 * helper's own states onto this row's. expand and collapse share moveTo, which either starts a
 * settle animation that computeScroll keeps running, or jumps at once. Every change goes through
 * setState.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

/**
 * A row that slides its front view (the last child) sideways to show the actions behind it (the
 * first child, laid out at the end). States: 0 closed, 1 closing, 2 open, 3 opening, 4 dragging.
 */
class DragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface DragListener {
        fun onDragStateChanged(newState: Int)
    }

    var layoutPasses = 0
        private set
    var bound = false
    private var state = STATE_CLOSE
    private var lockDrag = false
    private var listener: DragListener? = null

    private val front: View get() = getChildAt(childCount - 1)
    /**
     * Negative, so the open position lies to the left: with 200 px of actions, openLeft is -200.
     */
    private val openLeft: Int get() = -getChildAt(0).width

    val animator: ViewDragHelper = ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = !lockDrag && child == front

        // Positive range for the helper; -openLeft turns -200 back into 200.
        override fun getViewHorizontalDragRange(child: View) = -openLeft

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) =
            left.coerceIn(openLeft, 0)

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // With openLeft -200 the threshold is -100: releasing at -150 opens the row and
            // releasing at -60 closes it.
            if (releasedChild.left < openLeft / 2) expand(true) else collapse(true)
        }

        override fun onViewDragStateChanged(dragState: Int) {
            when (dragState) {
                ViewDragHelper.STATE_DRAGGING -> setState(STATE_DRAGGING)
                ViewDragHelper.STATE_IDLE -> setState(if (front.left == 0) STATE_CLOSE else STATE_OPEN)
            }
        }
    })

    fun setStateChangeListener(listener: DragListener) {
        this.listener = listener
    }

    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun expand(animate: Boolean) = moveTo(openLeft, animate, STATE_OPENING, STATE_OPEN)

    fun collapse(animate: Boolean) = moveTo(0, animate, STATE_CLOSING, STATE_CLOSE)

    private fun moveTo(left: Int, animate: Boolean, moving: Int, settled: Int) {
        if (childCount < 2) return
        // smoothSlideViewTo returns false when the view is already at the target, so that case
        // takes the jump branch and still settles the state.
        if (animate && animator.smoothSlideViewTo(front, left, front.top)) {
            setState(moving)
            postInvalidateOnAnimation()
        } else {
            animator.abort()
            front.offsetLeftAndRight(left - front.left)
            setState(settled)
        }
    }

    private fun setState(newState: Int) {
        // Repeated states are dropped, so the listener hears each change once.
        if (state == newState) return
        state = newState
        listener?.onDragStateChanged(newState)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutPasses++
        if (childCount > 1 && state == STATE_OPEN) front.offsetLeftAndRight(openLeft - front.left)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) =
        !lockDrag && animator.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (lockDrag) return super.onTouchEvent(event)
        animator.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        // Each frame moves the settle one step and asks for another frame until the helper reports
        // it done.
        if (animator.continueSettling(true)) postInvalidateOnAnimation()
    }

    companion object {
        const val STATE_CLOSE = 0
        const val STATE_CLOSING = 1
        const val STATE_OPEN = 2
        const val STATE_OPENING = 3
        const val STATE_DRAGGING = 4
    }
}
