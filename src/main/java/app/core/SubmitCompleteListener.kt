/*
 * Handles a finished submission by publishing the record, updating the paging counters, and then
 * fetching the IP again so that QueueListener submits the next queued item.
 */
package app.core

import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner

class SubmitCompleteListener(private val manager: SubmissionManager) : Observer<ItemRecord> {
    override fun onChanged(value: ItemRecord) {
        manager.submitResults.value = value
        val isSubmitted = value.hidden

        // A null state stays null. A hidden record raises totalCount, for example from 3 to 4; any
        // other record raises currentPage.
        manager.statusResults.value = manager.statusResults.value?.let { state ->
            if (isSubmitted == true) {
                state.copy(totalCount = state.totalCount + 1)
            } else {
                state.copy(currentPage = state.currentPage + 1)
            }
        }

        IpRepository.fetchIpAddress().observeOnce(ProcessLifecycleOwner.get(), QueueListener(manager))
    }
}
