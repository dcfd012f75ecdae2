package app.core

import android.view.MotionEvent

/**
 * Validates MotionEvent raw pointer coordinates for NaN/Infinity values.
 */
internal object RawPointerValidator {

    /**
     * Checks if a pointer's raw coordinates are valid (not NaN or Infinity).
     *
     * @param event MotionEvent to validate
     * @param pointerIndex Index of the pointer to validate
     * @return true if raw coordinates are valid, false if NaN/Infinity detected
     */
    fun isValidPointer(event: MotionEvent, pointerIndex: Int): Boolean {
        // getRawX(int) needs API 29. pointerIndex must be below event.pointerCount. An invalid X
        // returns false without reading Y.
        val rawX = event.getRawX(pointerIndex)
        if (rawX.isInfinite() || rawX.isNaN()) {
            return false
        }
        val rawY = event.getRawY(pointerIndex)
        if (rawY.isInfinite() || rawY.isNaN()) {
            return false
        }
        return true
    }
}
