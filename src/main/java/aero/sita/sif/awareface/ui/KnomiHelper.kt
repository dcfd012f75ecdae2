/*
 * Holds process-wide references to a repository, a completion callback and a network-error
 * handler, each stored by a setter and returned by a getter. The three lateinit properties throw
 * if read before their setter runs, so each setter must be called before its getter.
 */
package aero.sita.sif.awareface.ui

import app.core.BookingRecord
import app.core.CompareFlowDispatcher

/**
 * Helper singleton for configuring SDK resources
 */
internal object KnomiHelper {
    lateinit var faceRepository: CompareFlowDispatcher
    lateinit var onComplete: (BookingRecord) -> Unit
    lateinit var netError: KnomiNetworkError
    var enableLogs = false

    fun setRepository(repository: CompareFlowDispatcher) {
        KnomiHelper.faceRepository = repository
    }

    fun getRepository(): CompareFlowDispatcher {
        return faceRepository
    }

    fun setTask(task: (BookingRecord) -> Unit) {
        KnomiHelper.onComplete = task
    }

    fun getTask(): (BookingRecord) -> Unit {
        return onComplete
    }

    fun setNetworkError(netError: KnomiNetworkError) {
        this.netError = netError
    }

    fun getNetworkError(): KnomiNetworkError {
        return netError
    }
}
