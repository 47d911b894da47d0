package bravoro.media.player;

/**
 * Runs on the UI thread to advance to the next programme through the navigator.
 */
final class ReloadRunnable implements Runnable {
	final ReloadTask task;

	ReloadRunnable(ReloadTask task) {
		this.task = task;
	}

	public final void run() {
		task.owner.navigator.playNext();
	}
}
