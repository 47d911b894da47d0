package bravoro.media.player;

/**
 * Background-thread step that posts ReloadRunnable to the activity's UI thread.
 */
final class ReloadTask implements Runnable {
	final PlaybackController owner;

	ReloadTask(PlaybackController owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.activity.runOnUiThread(new ReloadRunnable(this));
	}
}
