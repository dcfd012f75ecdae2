/*
 * Maps a value to true only when it equals DocumentStatus2.LIVE_FACE_EXPIRED; null and every other
 * input give false.
 */
package app.core

import androidx.arch.core.util.Function

internal class LiveFaceExpiredMapper<X> : Function<X, Boolean> {
    override fun apply(input: X): Boolean {
        return input == DocumentStatus2.LIVE_FACE_EXPIRED
    }
}
