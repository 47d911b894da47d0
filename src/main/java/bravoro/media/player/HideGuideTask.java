package bravoro.media.player;

import java.util.TimerTask;

/**
 * Timer task scheduled in onCreate that moves the hiding of the guide image onto the UI thread.
 */
final class HideGuideTask extends TimerTask {
	final VideoActivity activity;

	HideGuideTask(VideoActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.runOnUiThread(new HideGuideRunnable(this));
	}
}
