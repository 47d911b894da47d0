/*
 * Draws an overlay above the video with a loading spinner and a text tip, and handles remote keys.
 * The constructor inflates the overlay into the activity. It then installs a BufferingCallback and
 * a PlaybackErrorRunnable on the player, so player events drive showStatus and hideStatus and
 * errors skip to the next programme. Only key-up is acted on: next or right pauses the player,
 * shows the upcoming title when the navigator can advance, and asks the navigator to advance.
 * Previous or left only animates its button.
 */
package bravoro.media.player;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bravoro.apps.finance.R;

public final class PlaybackController implements KeyEvent.Callback {
	final PlaylistNavigator navigator;
	TextView tip;
	final Activity activity;
	final VideoViewPlayer player;
	private ProgressBar loading;
	private View overlay;
	
	public PlaybackController(Activity activity, VideoViewPlayer player, PlaylistNavigator navigator) {
		this.activity = activity;
		this.navigator = navigator;
		this.player = player;
		
		this.overlay = this.activity.getLayoutInflater().inflate(R.layout.playback_control, null);
		this.activity.addContentView(this.overlay, new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT,
			Gravity.CENTER
		));
		
		this.tip = this.overlay.findViewById(R.id.tip);
		this.loading = this.overlay.findViewById(R.id.loading);
		
		// Starts hidden; the first buffering begin shows it.
		hideStatus();
		
		this.player.callback = new BufferingCallback(this);
		this.player.errorCallback = new PlaybackErrorRunnable(this);
	}
	
	final void hideStatus() {
		this.loading.setVisibility(View.INVISIBLE);
		this.tip.setVisibility(View.INVISIBLE);
	}
	
	private void animateView(int viewId) {
		Animator myAnimator = AnimatorInflater.loadAnimator(this.activity, R.animator.popup);
		myAnimator.setTarget(this.overlay.findViewById(viewId));
		myAnimator.start();
	}
	
	final void showStatus() {
		this.loading.setVisibility(View.VISIBLE);
		this.tip.setVisibility(View.VISIBLE);
		this.overlay.invalidate();
	}
	
	/**
	 * Key down, long press and repeat all return false, so they are left to the activity's default
	 * handling.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	public final boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
		return false;
	}

	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.e("PlaybackController", "onKeyUp: " + keyCode);
		if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			animateView(R.id.next);
			player.control.pause();
			hideStatus();
			// At the last item before the end image appears, canAdvance is false and no title is
			// shown, because playNext will show the end image rather than load another programme.
			if (this.navigator.canAdvance()) {
				this.tip.setText("正在加载：" + this.navigator.getNextTitle());
				showStatus();
			}
			
			// The thread only posts back to the UI thread, so playNext runs after this key event
			// has returned and the status change above has been applied.
			new Thread(new ReloadTask(this)).start();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			animateView(R.id.previous);
			return true;
		} else {
			return false;
		}
	}
}
