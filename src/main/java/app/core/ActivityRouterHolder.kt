/*
 * Forwards every ActivityTimer call to the router stored by setRouter, so setRouter must run
 * before any timer call.
 */
package app.core

import android.app.Activity

object ActivityRouterHolder : ActivityTimer {
    /**
     * Set only by setRouter; reading this lateinit field earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var router: ActivityTimer

    fun setRouter(router: ActivityTimer) {
        this.router = router
    }

    override fun cancelTimer(activity: Activity) {
        router.cancelTimer(activity)
    }

    override fun resetTimer(activity: Activity, interval: Long) {
        router.resetTimer(activity, interval)
    }

    override fun startTimer(activity: Activity, interval: Long) {
        router.startTimer(activity, interval)
    }
}
