package bravoro.media.player;

import java.util.TimerTask;

/**
 * Timer task that posts the status hide to the UI thread, because Timer runs it on a background
 * thread.
 */
final class BufferingEndTask extends TimerTask {
	final BufferingCallback owner;

	BufferingEndTask(BufferingCallback owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.owner.activity.runOnUiThread(new BufferingEndRunnable(this));
	}
}
