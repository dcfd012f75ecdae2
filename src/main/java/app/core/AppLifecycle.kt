package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** The app process's lifecycle, for observers that outlive any one screen. */
object AppLifecycle {
    fun lifecycleOwner(): LifecycleOwner = ProcessLifecycleOwner.get()
}
