/*
 * Declares how authentication screens are started and provides Host, which launches an activity
 * for a result from either an activity or a wQ. Host keeps both behind weak references, so it does
 * not keep them alive, and a launch does nothing once the activity has been collected.
 */
package com.stripe.android.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.core.wQ
import java.lang.ref.WeakReference

/**
 * Starts an authentication activity with the given arguments.
 */
internal interface AuthActivityStarter<in ArgsType> {
    fun start(args: ArgsType)

    class Host private constructor(activity: Activity, fragment: wQ?) {
        private val activityRef = WeakReference(activity)
        // Null when Host was built from an activity alone; startActivityForResult uses this to
        // pick which object launches.
        private val fragmentRef = fragment?.let { WeakReference(fragment) }

        internal val activity: Activity?
            get() = activityRef.get()

        internal val fragment: wQ?
            get() = fragmentRef?.get()

        internal companion object {
            internal fun create(fragment: wQ): Host {
                val activity = fragment.requireActivity()

                return Host(activity, fragment)
            }

            internal fun create(activity: Activity): Host {
                return Host(activity, null)
            }
        }

        internal fun startActivityForResult(
            clazz: Class<*>,
            args: Bundle,
            requestCode: Int
        ) {
            (activityRef.get())?.let { activity ->
                val intent = Intent(
                    activity,
                    clazz
                ).putExtras(args)

                // With a wQ present the launch goes through it and is skipped when it has been
                // collected or isAdded is false; the activity does not launch in its place.
                if (fragmentRef != null) {
                    fragmentRef.get()?.let {
                        if (it.isAdded) {
                            it.startActivityForResult(intent, requestCode)
                        }
                    }
                } else {
                    activity.startActivityForResult(intent, requestCode)
                }
            }
        }
    }
}
