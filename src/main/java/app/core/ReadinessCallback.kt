package app.core

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class ReadinessCallback(
    private val callback: SingleEventLiveData<Boolean>
) : OnCompleteListener<Boolean> {

    /**
     * Posts true only when the task completed successfully. A failed or cancelled task posts
     * false.
     */
    override fun onComplete(task: Task<Boolean>) {
        try {
            callback.setValue(task.isSuccessful)
        } catch (e: ApiException) {
            callback.setValue(false)
            ReporterDelegate.delegate?.onError(e)
        }
    }
}
