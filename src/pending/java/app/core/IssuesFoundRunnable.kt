/*
 * Each run sets liveData to whether the scan status equals ISSUES_FOUND.
 */
package app.core

class IssuesFoundRunnable(
    private val liveData: MutableLiveData<Boolean>
): Runnable {
    override fun run() {
        liveData.value = ScanSettings.getStatus() == ScanStatus.ISSUES_FOUND
    }
}
