/*
 * When the media player finishes a clip, this calls playRetryVideo on the chip-read activity it
 * was built with.
 */
package app.core;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	private NfcChipReadActivity host;

	public PlaybackCompletionListener(NfcChipReadActivity host) {
		this.host = host;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		this.host.playRetryVideo();
	}
}
