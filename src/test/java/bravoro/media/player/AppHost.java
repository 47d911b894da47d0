package bravoro.media.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part for the tests: Wi-Fi as on a TV box, the app's launch, and waiting for what the
 * app hands to other threads.
 */
public final class AppHost {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static ActivityController<VideoActivity> launch() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network, without which the app loads nothing.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return Robolectric.buildActivity(VideoActivity.class).create().start().resume();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms gives at most 10 s. The main looper runs each round so posted work
		// can finish.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); ++i) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more, so a condition that is met on the last round still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}
}
