/*
 * Shows a long toast saying the network connection is lost; isNetworkConnected posts it to the UI
 * thread.
 */
package bravoro.media.player;

import android.widget.Toast;

final class NetworkErrorToast implements Runnable {
	final VideoActivity activity;

	NetworkErrorToast(VideoActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Toast.makeText(this.activity, "网络连接已断开，请检查网络!", Toast.LENGTH_LONG).show();
	}
}
