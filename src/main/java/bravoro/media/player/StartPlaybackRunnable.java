/*
 * Switches the activity to a new programme on the UI thread. It closes the analytics event for the
 * previous title and opens one for the new title. It then loads the programme's first entry into
 * the player and starts it.
 */
package bravoro.media.player;

import analytics.agent.AgentFacade;

final class StartPlaybackRunnable implements Runnable {
	final VideoActivity activity;
	final PlaybackParam param;

	StartPlaybackRunnable(VideoActivity activity, PlaybackParam param) {
		this.activity = activity;
		this.param = param;
	}

	public final void run() {
		if (activity.currentTitle != null) {
			AgentFacade.endEvent(this.activity, "change", this.activity.currentTitle);
		}
		this.activity.currentTitle = this.param.getTitle();
		AgentFacade.beginEvent(this.activity, "change", this.activity.currentTitle);
		this.activity.player.play(this.param);
		this.activity.player.control.start();
	}
}
