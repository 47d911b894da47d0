/*
 * Holds shared playback state and steps through the entries of one PlaybackParam on a
 * MediaPlayerControl, while subclasses supply stopping, listener binding and source setting for
 * the concrete view. play resets the state for a new programme and selects its first entry.
 * PlayerListener, bound in the constructor, reads index, current, durations and callback to move
 * to later entries and report events.
 */
package bravoro.media.player;

import android.widget.MediaController;

import java.util.Arrays;

public abstract class BasePlayer {
	/**
	 * current playlist item
	 */
	PlaybackParam current;
	/**
	 * video index in the entries of current list
	 */
	int index = 0;
	private int startOffset = 0;
	int pendingSeek = -1;
	final MediaController.MediaPlayerControl control;
	PlayerCallback callback;
	/**
	 * One slot per entry, -1 until that entry is prepared and its duration stored.
	 */
	int[] durations;
	Runnable errorCallback;
	
	/**
	 *
	 * @param control the MediaPlayerControl instance
	 */
	public BasePlayer(MediaController.MediaPlayerControl control) {
		this.control = control;
		// Runs before subclass fields are initialised, so bindListeners implementations may use
		// only the control passed in.
		bindListeners(this.control, new PlayerListener(this));
	}
	
	public final void stop() {
		stopPlayback(this.control);
	}

	/**
	 *
	 * @param index target media item
	 */
	final void selectItem(int index) {
		// Reselecting the current index does nothing, which is why play first sets index to -1.
		if (this.index == index) return;
		// Read before setSource, so playback resumes only if it was running before the switch.
		boolean isPlaying = this.control.isPlaying();
		
		if (callback != null) {
			callback.onBufferingBegin();
		}
		
		this.index = index;
		setSource(this.control, (String) this.current.getEntries().get(index));
		if (isPlaying) {
			this.control.start();
		}
	}

	protected abstract void stopPlayback(MediaController.MediaPlayerControl control);
	
	protected abstract void bindListeners(MediaController.MediaPlayerControl control, PlayerListener listener);
	
	protected abstract void setSource(MediaController.MediaPlayerControl control, String url);

	public final void play(PlaybackParam param) {
		this.current = param;
		this.pendingSeek = -1;
		this.startOffset = 0;
		this.durations = new int[this.current.getEntries().size()];
		Arrays.fill(this.durations, -1);
		this.index = -1;
		selectItem(0);
	}
}
