/*
 * Keeps each DragLayout's drag state by string key, so a view bound again to a key gets its state
 * back without animation. register binds a view to a key, restores the saved state and installs a
 * listener that records every change. When that listener sees more than one view open or opening,
 * collapseOthers closes every other key and view.
 */
package app.core

import java.util.Collections
import java.util.HashMap
import java.util.HashSet

class ViewStateManager {
    val lock = Any()
    var states: MutableMap<String, Int> = Collections.synchronizedMap(HashMap<String, Int>())
        private set
    val views: MutableMap<String, DragLayout> = Collections.synchronizedMap(HashMap<String, DragLayout>())
    private val lockedKeys = Collections.synchronizedSet(HashSet<String>())

    fun register(view: DragLayout, key: String) {
        // A view bound to a new key first loses its old key. values.remove drops the first entry
        // that holds this view.
        if (view.layoutPasses < 2) view.requestLayout()
        views.values.remove(view)
        views[key] = view
        view.bound = true
        // Any running animation is stopped before the view is collapsed or expanded without
        // animation below.
        view.animator.abort()
        view.setStateChangeListener(object : DragLayout.DragListener {
            override fun onDragStateChanged(newState: Int) {
                states[key] = newState
                collapseOthers(key, view)
            }
        })
        // A new key starts closed and collapses without animation.
        if (!states.containsKey(key)) {
            states[key] = DragLayout.STATE_CLOSE
            view.collapse(false)
        } else {
            val viewState = states[key]
            // Closed, closing and dragging restore collapsed, any other expanded
            when (viewState) {
                DragLayout.STATE_CLOSE,
                DragLayout.STATE_CLOSING,
                DragLayout.STATE_DRAGGING -> view.collapse(false)
                else -> view.expand(false)
            }
        }
        view.setLockDrag(lockedKeys.contains(key))
    }

    private fun collapseOthers(key: String, view: DragLayout) {
        synchronized(lock) {
            // When more than one view is open or opening, keep only the given one open
            if (states.values.filter { state -> state == DragLayout.STATE_OPEN || state == DragLayout.STATE_OPENING }.count() > 1) {
                for (k in states.keys) {
                    if (k != key) states[k] = DragLayout.STATE_CLOSE
                }
                for (targetView in views.values) {
                    if (targetView != view) targetView.collapse(true)
                }
            }
        }
    }
}
