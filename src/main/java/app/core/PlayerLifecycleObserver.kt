/*
 * Maps host lifecycle events onto an ExoPlayer. Pause and resume set playWhenReady from the
 * constructor flags, and destroy stops and releases the player.
 */
package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerLifecycleObserver(
    private val player: ExoPlayer,
    private val playOnPause: Boolean,
    private val playOnResume: Boolean,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                player.playWhenReady = playOnPause
            }

            Lifecycle.Event.ON_RESUME -> {
                player.playWhenReady = playOnResume
            }

            // After release, the remembered player is finished for good. Every other lifecycle
            // event falls through to the empty branch.
            Lifecycle.Event.ON_DESTROY -> {
                player.stop()
                player.release()
            }

            else -> {}
        }
    }
}
