/*
 * Keeps private integer, long and character fields that its initializer and getDefaultSession
 * update with fixed arithmetic. getDefaultSession returns null on every call. Loading the object
 * runs a series of platform calls and then a parity check on remainder.
 */
package app.core

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

object DisplayHelper {
    private var counter: Int = 1
    private var seed: Long = 0L
    private var keyRepeatTimeout: Long = 0L
    private var gravityFlags: Int = 0
    private var separatorChar: Char = '\u0000'
    private var remainder: Int = 0

    @JvmStatic
    fun getDefaultSession(): Session? {
        // With counter at 1, remainder becomes 108 and then 78. Nothing here changes counter, so
        // each call repeats these values.
        val o = 2 % 2
        val i = counter
        val m2 = i + 107
        remainder = m2 % 128
        val g = m2 % 2
        val m3 = i + 77
        remainder = m3 % 128
        val h = m3 % 2
        return null
    }

    init {
        // Assigns the four fixed fields before the platform calls and the check below run.
        initConstants()
        // The results of these calls are not used.
        ViewConfiguration.getKeyRepeatTimeout()
        Gravity.getAbsoluteGravity(0, 0)
        ExpandableListView.getPackedPositionType(0)
        ExpandableListView.getPackedPositionType(0)
        ViewConfiguration.getScrollBarFadeDuration()
        Process.getThreadPriority(0)
        ViewConfiguration.getKeyRepeatTimeout()
        KeyEvent.normalizeMetaState(0)
        KeyEvent.getMaxKeyCode()
        ExpandableListView.getPackedPositionChild(0)
        ViewConfiguration.getScrollBarFadeDuration()
        ViewConfiguration.getMinimumFlingVelocity()
        ExpandableListView.getPackedPositionForChild(0, 0)
        ViewConfiguration.getScrollDefaultDelay()
        Process.myPid()
        View.MeasureSpec.getSize(0)
        View.resolveSizeAndState(0, 0, 0)
        CdmaCellLocation.convertQuartSecToDecDegrees(0)
        Color.rgb(0, 0, 0)
        KeyEvent.getModifierMetaStateMask()
        TextUtils.indexOf("", '0')
        TextUtils.getCapsMode("", 0, 0)
        View.MeasureSpec.getMode(0)

        // Property initializers run before this block, so counter is 1. That makes m1 equal 102
        // and remainder 102, and because 102 is even, loading the object throws nothing.
        val i = counter
        val m1 = i + 101
        remainder = m1 % 128
        if (m1 % 2 != 0) {
            throw NullPointerException()
        }
    }

    private fun initConstants() {
        seed = 1815831647545666449L
        keyRepeatTimeout = -8042987747017797388L
        gravityFlags = -514609477
        separatorChar = '\uaebb'
    }
}
