/*
 * Ten-second countdown started when the last programme ends. On finishing it hides the end image,
 * shows a toast, advances the playlist from the last item back to the first, and plays it.
 */
package bravoro.media.player;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

final class ReplayCountDownTimer extends CountDownTimer {
	final VideoActivity activity;

	ReplayCountDownTimer(VideoActivity activity) {
		super(10000L, 10000L);
		this.activity = activity;
	}

	public final void onFinish() {
		this.activity.endHint.setVisibility(View.INVISIBLE);
		Toast.makeText(this.activity, "重新播放！", Toast.LENGTH_LONG).show();
		this.activity.playlist.advance();
		this.activity.playCurrent();
	}

	public final void onTick(long millisUntilFinished) {
	}
}
