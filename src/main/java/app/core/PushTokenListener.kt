/*
 * Passes the FCM token to PushTokenManager.syncPushToken with the original TokenListener; any
 * exception, including reading result from a failed task, goes to ReporterDelegate.
 */
package app.core

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class PushTokenListener(val owner: FirebaseIdListener): OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        try {
            PushTokenManager.syncPushToken(task.result, owner.listener)
        } catch (inner: Exception) {
            ReporterDelegate.delegate?.onError(inner)
        }
    }
}
