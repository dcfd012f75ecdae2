/*
 * Stores each new client IP on the manager, then submits the next queued item and observes its
 * result once through SubmitCompleteListener.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner

class QueueListener(private val manager: SubmissionManager) : Observer<IpAddress?> {
    override fun onChanged(value: IpAddress?) {
        manager.clientIp = value?.ip
        // A null result from poll skips submission, which ends the chain.
        manager.pendingQueue.poll()
            ?.let<ItemRecord, LiveData<ItemRecord>?>(manager::submit)
            ?.observeOnce(ProcessLifecycleOwner.get(), SubmitCompleteListener(manager))
    }
}
