package app.core

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class PaymentsReadyListener<TResult>(private val callback: SingleLiveEvent<Boolean>) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        try {
            // Reports only whether the task completed successfully; the Boolean result of the task
            // is not read.
            callback.value = task.isSuccessful
        } catch (e: ApiException) {
            callback.value = false
            ErrorReporter.logger?.logError(e)
        }
    }
}
