/*
 * Broadcast receiver that stops the activity's player whenever its intent arrives; VideoActivity
 * registers it in onCreate and unregisters it in onDestroy.
 */
package bravoro.media.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActivityStopReceiver extends BroadcastReceiver {
	final VideoActivity activity;

	ActivityStopReceiver(VideoActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		this.activity.player.stop();
	}
}
