/*
 * Reacts to player events for a PlaybackController. Buffering start shows the loading status with
 * the current programme title, and buffering end hides it after a five-second delay. Completion of
 * the last entry moves the playlist on. Only one Timer is held at a time, and each new begin or
 * end cancels the pending hide.
 */
package bravoro.media.player;

import android.util.Log;

import java.util.Timer;

final class BufferingCallback implements PlayerCallback {
	final PlaybackController owner;
	private Timer endTimer;

	BufferingCallback(PlaybackController owner) {
		this.owner = owner;
	}

	@Override
	public final void onBufferingBegin() {
		Log.i("PlaybackController", "onBufferingBegin");
		this.owner.tip.setText("正在加载：" + this.owner.player.current.getTitle());
		this.owner.showStatus();
		if (this.endTimer != null) {
			this.endTimer.cancel();
		}
	}

	@Override
	public final void onBufferingEnd() {
		Log.i("PlaybackController", "onBufferingEnd");
		if (this.endTimer != null) {
			this.endTimer.cancel();
		}
		this.endTimer = new Timer();
		this.endTimer.schedule(new BufferingEndTask(this), 5000L);
	}

	@Override
	public final void onComplete() {
		this.owner.navigator.playNext();
	}

	@Override
	public final void onPrepared() {
		Log.i("PlaybackController", "onPrepared");
	}
}
