/*
 * Runs a biometric comparison through Registry and turns each ComparisonResult emitted on its
 * LiveData into a BiometricScore on the SingleEventLiveData returned to the caller. The observer
 * is bound to Schedulers.lifecycleOwner(), so delivery follows that owner's lifecycle; onDismiss
 * does nothing.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class MessageFetcher : MessageRepository {

    override fun fetchMessage(biometric: String, userId: String): SingleEventLiveData<BiometricScore?> {
        val liveData = SingleEventLiveData<BiometricScore?>()
        val result: LiveData<ComparisonResult> = Registry.compare(ComparisonRequest(biometric, userId))
        result.observe(
            Schedulers.lifecycleOwner(),
            ResultObserver(liveData)
        )

        return liveData
    }

    override fun onDismiss(config: ScanConfig) {
    }

    private class ResultObserver(private val liveData: SingleEventLiveData<BiometricScore?>) :
        Observer<ComparisonResult?> {

        override fun onChanged(message: ComparisonResult?) {
            postResult(message)
        }

        fun postResult(m: ComparisonResult?) {
            // A null result still posts a score, with every field null.
            liveData.value = BiometricScore(m?.score, m?.scorePercent, m?.error?.code, m?.error?.description)
        }
    }
}
