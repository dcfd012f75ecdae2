package app.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps the app's activity in the foreground; the activities of ignoredActivities (scanner and
 * capture screens of other libraries) are not tracked.
 */
class ActivityLifecycleTracker(private val ignoredActivities: List<Class<*>>) : Application.ActivityLifecycleCallbacks {
    var current: WeakReference<Activity>? = null

    override fun onActivityResumed(activity: Activity) {
        if (activity.javaClass !in ignoredActivities) current = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (current?.get() === activity) current = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
