package app.core

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class PaymentsReadyListener<TResult>(private val callback: SingleLiveEvent<Boolean>) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        try {
            // Reports whether the task completed successfully and its Boolean result is true.
            callback.value = task.isSuccessful && task.result == true
        } catch (e: ApiException) {
            callback.value = false
            ErrorReporter.logger?.logError(e)
        }
    }
}
