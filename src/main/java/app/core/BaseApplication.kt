/*
 * Base Application that stores itself in a static slot for requireInstance and registers an
 * ActivityLifecycleTracker built from ignoredActivities when the process starts. Subclasses
 * override the open flags and isKioskMode, which all default to false.
 */
package app.core

import android.app.Application
import android.content.Intent

abstract class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this

        registerActivityLifecycleCallbacks(ActivityLifecycleTracker(ignoredActivities))
    }

    open val ignoredActivities = emptyList<Class<*>>()

    open val isOfflineAllowed = false

    open val isDebugEnabled = false

    open val isRestartEnabled = false

    open fun isKioskMode() = false

    // Relaunches the launcher activity in a fresh task and kills the current process.
    fun restartApp() {
        val packageManager = packageManager
        // Throws NullPointerException if the package has no launch intent.
        val componentName = packageManager.getLaunchIntentForPackage(packageName)!!.component
        startActivity(Intent.makeRestartActivityTask(componentName))
        Runtime.getRuntime().exit(0)
    }

    companion object {
        private lateinit var instance: BaseApplication

        /**
         * Calling this before onCreate has run throws UninitializedPropertyAccessException,
         * because instance is lateinit.
         */
        fun requireInstance(): BaseApplication {
            return instance
        }
    }
}
