/*
 * A BasePlayer backed by an Android VideoView that fills its parent and is centred; stopping,
 * listener binding and source changes go straight to the view. The view also serves as the
 * MediaPlayerControl, so each hook casts the control back to VideoView.
 */
package bravoro.media.player;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public final class VideoViewPlayer extends BasePlayer {
	public VideoViewPlayer(Context context) {
		// createView is static because it runs before the superclass constructor, which binds
		// listeners to the view.
		super(createView(context));
	}
	
	private static VideoView createView(Context context) {
		VideoView videoView = new VideoView(context);
		videoView.setLayoutParams(new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT,
			Gravity.CENTER
		));
		return videoView;
	}
	
	@Override
	protected final void stopPlayback(MediaController.MediaPlayerControl control) {
		((VideoView)control).stopPlayback();
	}
	
	@Override
	protected final void bindListeners(MediaController.MediaPlayerControl control, PlayerListener listener) {
		VideoView view = (VideoView)control;
		// No info listener is set here; PlayerListener attaches one to the MediaPlayer once it is
		// prepared.
		view.setOnCompletionListener(listener);
		view.setOnPreparedListener(listener);
		view.setOnErrorListener(listener);
	}
	
	@Override
	protected final void setSource(MediaController.MediaPlayerControl control, String url) {
		((VideoView)control).setVideoPath(url);
	}
}
