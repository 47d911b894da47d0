/*
 * Exposes VideoActivity's playlist stepping to PlaylistNavigator callers such as the playback
 * controller.
 */
package bravoro.media.player;

final class ActivityNavigator implements PlaylistNavigator {
	final VideoActivity activity;

	ActivityNavigator(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void playNext() {
		this.activity.playNext();
	}

	@Override
	public final String getNextTitle() {
		return this.activity.playlist.peekNextTitle();
	}

	@Override
	public final boolean canAdvance() {
		// Also true once ended is set, so from the end-of-list state the next key still advances.
		return (this.activity.playlist.getIndex() < this.activity.playlist.getSize() - 1) || this.activity.ended;
	}
}
