/*
 * Counts finished plays of an ExoPlayer and restarts playback until a limit is reached, reporting
 * every end of playback through a callback.
 */
package app.core

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

internal class VideoEndListener(
    private val onVideoEnd: () -> Unit,
    private val maxPlayCount: Int,
    private val player: ExoPlayer,
    private val playCount: MutableState<Int>,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        if (playbackState == Player.STATE_ENDED) {
            onVideoEnd() // Trigger callback

            // With playCount starting at 1 and maxPlayCount 3, the ends at counts 1 and 2 restart
            // playback, and the third end stays on the last frame.
            if (playCount.value < maxPlayCount) {
                playCount.value++ // Increment count
                player.seekTo(0) // Restart video
            } else {
                player.seekTo(player.duration) // Seek to the end
            }
        }
    }
}
