package bravoro.media.player;

/**
 * Hides the controller's loading status; BufferingEndTask posts it to the UI thread.
 */
final class BufferingEndRunnable implements Runnable {
	final BufferingEndTask task;

	BufferingEndRunnable(BufferingEndTask task) {
		this.task = task;
	}

	public final void run() {
		task.owner.owner.hideStatus();
	}
}
