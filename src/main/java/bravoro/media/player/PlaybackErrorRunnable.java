/*
 * Player error handler that logs the error and skips to the next playlist programme through the
 * controller's navigator.
 */
package bravoro.media.player;

import android.util.Log;

final class PlaybackErrorRunnable implements Runnable {
	final PlaybackController owner;

	PlaybackErrorRunnable(PlaybackController owner) {
		this.owner = owner;
	}

	public final void run() {
		Log.i("PlaybackController", "onError");
		this.owner.navigator.playNext();
	}
}
