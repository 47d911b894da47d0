package bravoro.media.player;

import android.view.View;

/**
 * Makes the activity's guide image invisible; HideGuideTask runs it on the UI thread.
 */
final class HideGuideRunnable implements Runnable {
	final HideGuideTask task;

	HideGuideRunnable(HideGuideTask task) {
		this.task = task;
	}

	public final void run() {
		this.task.activity.guideView.setVisibility(View.INVISIBLE);
	}
}
