package app.core

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task

internal class ReadinessCallback(
    private val callback: SingleEventLiveData<Boolean>
) : OnCompleteListener<Boolean> {

    /**
     * Posts true only when the task completed successfully with a true result. A failed or
     * cancelled task posts false.
     */
    override fun onComplete(task: Task<Boolean>) {
        try {
            callback.setValue(!task.isCanceled && task.getResult(ApiException::class.java) == true)
        } catch (e: ApiException) {
            callback.setValue(false)
            ReporterDelegate.delegate?.onError(e)
        } catch (e: RuntimeExecutionException) {
            callback.setValue(false)
        }
    }
}
