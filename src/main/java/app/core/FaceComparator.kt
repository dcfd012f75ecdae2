/*
 * Compares a reference and a target through the face source and returns a single-event holder. The
 * holder receives the low and high scores plus any owner error code and message.
 */
package app.core

import aero.sita.sif.awareface.AwareFaceConfig

class FaceComparator : Repository {
    override fun observeResult(reference: String, target: String): SingleLiveEvent<ScoreResult> {
        val result = SingleLiveEvent<ScoreResult>()

        AwareFaceSource(AwareFaceConfig()).compare(
            MessageError(reference), MessageError(target),
        ) {
            // A missing or non-numeric error code is logged and reported as null
            val errorCode: Int? = try {
                Integer.valueOf(it.owner?.errorCode ?: "")
            } catch (e: Exception) {
                ErrorReporter.logger?.logError(e)
                null
            }
            // postValue lets the comparison callback deliver from any thread, and observers
            // receive the value on the main thread.
            result.postValue(
                ScoreResult(
                    it.lowScore,
                    it.highScore,
                    errorCode,
                    it.owner?.errorMessage
                )
            )
        }
        return result
    }
}
