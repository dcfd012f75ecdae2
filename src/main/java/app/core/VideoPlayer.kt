/*
 * Plays raw resource videos with ExoPlayer in a PlayerView embedded through AndroidView. RawVideo
 * stays paused and offers five-second seek controls. LoopingRawVideo autoplays without controls,
 * and VideoEndListener restarts it up to maxPlayCount using a count that the doReplay effect also
 * raises. BindPlayerToLifecycle ties each remembered player to the host lifecycle.
 */
package app.core

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.RawResourceDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

@Composable
fun RawVideo(
    resourceId: Int,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Remembered without keys, so one player lives across recompositions, and a new resourceId
    // reuses it through the keyed effect below.
    val player = remember {
        ExoPlayer.Builder(context)
            .setSeekBackIncrementMs(5_000L)
            .setSeekForwardIncrementMs(5_000L)
            .build()
    }

    val videoUri = RawResourceDataSource.buildRawResourceUri(resourceId)
    val mediaItem = remember(videoUri) { MediaItem.fromUri(videoUri) }

    // Keyed on player and mediaItem, so this runs again whenever the resource changes, loading the
    // new mediaItem.
    LaunchedEffect(player, mediaItem) {
        player.setMediaItem(mediaItem)
        player.prepare()
        // Prepared but not started. Because both lifecycle flags below are false, playback begins
        // only from the controller.
        player.playWhenReady = false
    }

    BindPlayerToLifecycle(player, playOnPause = false, playOnResume = false)

    val playerView = remember { PlayerView(context) }

    AndroidView(
        factory = {
            playerView.apply {
                // The factory runs once per AndroidView, so these settings are applied only when
                // the remembered view is first created.
                setPlayer(player)
                useController = true
                controllerShowTimeoutMs = 1_000
                setShowNextButton(false)
                setShowPreviousButton(false)
                setShowRewindButton(true)
                setShowFastForwardButton(true)
            }
        },
        modifier = modifier.aspectRatio(16f / 9f),
    )
}

@Composable
fun LoopingRawVideo(
    resourceId: Int,
    modifier: Modifier = Modifier,
    maxPlayCount: Int = 3,
    onVideoEnd: () -> Unit = {},
    doReplay: Boolean = false,
) {
    val context = LocalContext.current
    val player = remember { ExoPlayer.Builder(context).build() }
    val playCount = remember { mutableStateOf(1) }

    BindPlayerToLifecycle(player)
    val playerView = remember { PlayerView(context) }

    val videoUri = RawResourceDataSource.buildRawResourceUri(resourceId)
    // Not remembered, but MediaItem equality keeps the keyed effect below from rerunning while the
    // URI is unchanged.
    val mediaItem = MediaItem.fromUri(videoUri)

    // Runs in an effect keyed on the media item, so the media items are replaced only when it
    // changes.
    LaunchedEffect(player, mediaItem) {
        player.apply {
            setMediaItems(listOf(mediaItem))
            playerView.controllerAutoShow = false
            playerView.isClickable = false
            playerView.setPlayer(this)
        }
    }

    // Keyed on the player alone, so preparation and the end listener are set up once, and ends are
    // not counted twice.
    LaunchedEffect(player) {
        player.prepare()
        player.playWhenReady = true
        // Repeat is off so the player reaches STATE_ENDED, leaving the looping and counting to the
        // listener.
        player.repeatMode = Player.REPEAT_MODE_OFF

        // Add player state listener to detect the end of media
        player.addListener(
            VideoEndListener(onVideoEnd, maxPlayCount, player, playCount),
        )
    }

    AndroidView(factory = { playerView }, modifier = modifier)

    // Runs whenever doReplay changes, but only a change to true replays. The extra count reduces
    // the automatic restarts that remain.
    LaunchedEffect(doReplay) {
        if (doReplay) {
            playCount.value += 1
            player.seekTo(0)
        }
    }
}

@Composable
fun BindPlayerToLifecycle(
    player: ExoPlayer,
    playOnPause: Boolean = false,
    playOnResume: Boolean = true,
) {
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // Keyed on the current lifecycle owner, so a new owner disposes the old registration before
    // the new lifecycle is observed.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = PlayerLifecycleObserver(player, playOnPause, playOnResume)
        lifecycle.addObserver(observer)

        // Returned as the effect result, so the observer is removed when the composable leaves or
        // the owner changes.
        PlayerDisposable(lifecycle, observer)
    }
}
