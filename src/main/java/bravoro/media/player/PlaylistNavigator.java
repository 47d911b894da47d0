/*
 * Playlist stepping the playback controller needs without depending on the activity.
 */
package bravoro.media.player;

public interface PlaylistNavigator {
	void playNext();
	String getNextTitle();
	boolean canAdvance();
}
