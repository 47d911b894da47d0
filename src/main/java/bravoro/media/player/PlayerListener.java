/*
 * Single MediaPlayer listener bound to a BasePlayer's view. It turns low-level events into the
 * owner's callback calls and steps through the current programme's entries. Completion moves to
 * the next entry or, after the last one, reports onComplete. Errors run errorCallback, and
 * buffering info is forwarded.
 */
package bravoro.media.player;

import android.media.MediaPlayer;

public final class PlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
	final BasePlayer owner;

	protected PlayerListener(BasePlayer owner) {
		this.owner = owner;
	}

	public final void onCompletion(MediaPlayer mediaPlayer) {
		int next = this.owner.index + 1;
		// With three entries and index 2, next is 3, so onComplete fires instead of selecting an
		// entry.
		if (next >= this.owner.current.getEntries().size()) {
			if (this.owner.callback != null) {
				this.owner.callback.onComplete();
			}
		} else {
			this.owner.selectItem(next);
			this.owner.control.start();
		}
	}

	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		if (this.owner.errorCallback != null) {
			this.owner.errorCallback.run();
		}
		// Returning true marks the error as handled, so the completion listener is not called as
		// well.
		return true;
	}

	public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
				if (this.owner.callback != null) {
					this.owner.callback.onBufferingBegin();
				}
				return true;
			}
			case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
				if (this.owner.callback != null) {
					this.owner.callback.onBufferingEnd();
				}
				return true;
			}
			default: {
				return false;
			}
		}
	}

	public final void onPrepared(MediaPlayer mediaPlayer) {
		if (this.owner.callback != null) {
			this.owner.callback.onPrepared();
			this.owner.callback.onBufferingEnd();
		}

		// index is the entry just selected, so its slot receives the prepared length.
		this.owner.durations[this.owner.index] = mediaPlayer.getDuration();
		this.owner.pendingSeek = -1;
		// The info listener is attached to the MediaPlayer only once it is prepared, so buffering
		// events are forwarded from then on.
		mediaPlayer.setOnInfoListener(this);
	}
}
