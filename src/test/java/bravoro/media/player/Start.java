package bravoro.media.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import bravoro.apps.finance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric, its host, as a TV box with Wi-Fi would, and prints what the
 * screen shows. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws InterruptedException {
		VideoActivity activity = AppHost.launch().get();
		// The main looper is then idled to deliver that thread's answer.
		Thread.sleep(500); // the update check answers from its own thread
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		System.out.println("Programmes:");
		// Taken before the loop, because advance moves the index.
		int playing = activity.playlist.getIndex();
		for (int i = 0; i < activity.playlist.getSize(); ++i) {
			// advance is used to walk the list, so the index printed is the one it moved to.
			PlaybackParam param = activity.playlist.advance();
			System.out.println("  " + (activity.playlist.getIndex() + 1) + ". " + param.getTitle()
					+ (activity.playlist.getIndex() == playing ? "  (playing)" : ""));
		}
		System.out.println("Playing: " + activity.currentTitle + ", "
				+ shadowOf((VideoView) activity.player.control).getVideoPath());
		TextView tip = (TextView) activity.findViewById(R.id.tip);
		System.out.println("Tip: " + (tip.getVisibility() == View.VISIBLE ? tip.getText() : "(hidden)"));
	}
}
