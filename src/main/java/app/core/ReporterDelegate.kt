/*
 * A single shared object that forwards every ScreenCallbacks call to the installed delegate. With
 * none installed, the two getters return null and the other calls do nothing.
 */
package app.core

import android.app.Activity
import android.os.Bundle

public object ReporterDelegate : ScreenCallbacks {
    /**
     * This is exposed as a public plain field, so Java code can replace or clear it directly
     * without going through setDelegate.
     */
    @JvmField
    public var delegate: ScreenCallbacks? = null

    public fun setDelegate(callbacks: ScreenCallbacks) {
        delegate = callbacks
    }

    override fun getScreenName(): String? =
        delegate?.screenName

    override fun getScreenTitle(): String? =
        delegate?.screenTitle

    override fun onError(throwable: Throwable) {
        delegate?.onError(throwable)
    }

    override fun onSaveState(state: AnalyticsEvent, event: Bundle?) {
        delegate?.onSaveState(state, event)
    }

    override fun onTimeout(event: Long) {
        delegate?.onTimeout(event)
    }

    override fun dispatchEvent(key: AnalyticsKey, payload: Any) {
        delegate?.dispatchEvent(key, payload)
    }

    override fun onActivityStarted(activity: Activity, listener: ActivityListener) {
        delegate?.onActivityStarted(activity, listener)
    }
}
