/*
 * Launches VideoActivity in Robolectric with Wi-Fi connected and checks playback against the lists
 * and programmes under SERVER. The tests cover which list wins at start, the order of parts and
 * programmes, the end image and replay, the keys, the buffering tips, errors, a playlist sent by
 * intent, the stop broadcast and the no-network case. Helpers reach the VideoView's shadow and its
 * completion listener, and read the saved position from the "pref" preferences.
 */
package bravoro.media.player;

import static bravoro.media.player.AppHost.app;
import static bravoro.media.player.AppHost.await;
import static bravoro.media.player.AppHost.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import bravoro.apps.finance.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

	private static final String SERVER = "http://assets.vendor.example/";

	private static ShadowVideoView video(VideoActivity activity) {
		return shadowOf((VideoView) activity.player.control);
	}

	/**
	 * The same PlayerListener also takes info, prepared and error callbacks, so the tests call it
	 * directly in place of real playback.
	 */
	private static PlayerListener listener(VideoActivity activity) {
		return (PlayerListener) video(activity).getOnCompletionListener();
	}

	private static int lastPlay() {
		// Gives -1 when no position was ever saved.
		return app().getSharedPreferences("pref", 0).getInt("lastPlay", -1);
	}

	/**
	 * Writes list.json as the local programme list along with its saved position, before launch,
	 * so that the activity starts from them.
	 */
	private static File saveLocalList(String json, int lastPlay) throws Exception {
		File file = app().getFileStreamPath("list.json");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		app().getSharedPreferences("pref", 0).edit().putInt("lastPlay", lastPlay).commit();
		return file;
	}

	@Test
	public void startSavesNewerRemoteListAndPlaysFromItsStart() throws Exception {
		// Date 1 is older than the remote list's, so start replaces the file with the remote list,
		// resets the position from 2 to 0 and plays the first part of the remote list's first
		// programme.
		File local = saveLocalList("{\"date\": 1, \"links\": []}", 2);
		VideoActivity activity = launch().get();

		assertTrue(new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8).contains("20261201"));
		assertEquals(0, lastPlay());
		assertEquals(3, activity.playlist.getSize());
		assertEquals("早间财经", activity.currentTitle);
		assertEquals(SERVER + "video/morning-1.mp4", video(activity).getVideoPath());
	}

	@Test
	public void startKeepsNewerLocalListAndItsPosition() throws Exception {
		// Date 30000000 is larger than the remote list's, so the local file and position 1 are
		// kept and its second programme, B, plays.
		String json = "{\"date\": 30000000, \"links\": [{\"title\": \"A\", \"link\": \"" + SERVER
				+ "programmes/morning.json\"}, {\"title\": \"B\", \"link\": \"" + SERVER + "programmes/evening.json\"}]}";
		File local = saveLocalList(json, 1);
		VideoActivity activity = launch().get();

		assertEquals(json, new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		assertEquals(1, lastPlay());
		assertEquals("B", activity.currentTitle);
		assertEquals(SERVER + "video/evening-1.mp4", video(activity).getVideoPath());
	}

	@Test
	public void emptyListStartsAndNextKeyPlaysNothing() throws Exception {
		// An empty list with the larger date leaves nothing to play.
		saveLocalList("{\"date\": 30000000, \"links\": []}", 0);
		VideoActivity activity = launch().get();
		TextView tip = (TextView) activity.findViewById(R.id.tip);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing next with no programmes must not show the loading tip or set a title or a path.
		assertEquals(View.INVISIBLE, tip.getVisibility());
		assertNull(activity.currentTitle);
		assertNull(video(activity).getVideoPath());
	}

	@Test
	public void playsPartsThenProgrammesThenEndImageThenReplays() {
		VideoActivity activity = launch().get();
		// Each completion plays the next part of the current programme, then the first part of the
		// next one. The saved position follows the programme, not the part: morning-2 keeps 0,
		// stocks-1 saves 1 and both evening parts save 2.
		String[] expected = {"morning-2", "stocks-1", "evening-1", "evening-2"};
		int[] lastPlays = {0, 1, 2, 2};
		for (int i = 0; i < expected.length; ++i) {
			listener(activity).onCompletion(null);
			assertEquals(SERVER + "video/" + expected[i] + ".mp4", video(activity).getVideoPath());
			assertEquals(lastPlays[i], lastPlay());
		}
		// Completing the last part of the last programme shows the end image instead of a video.
		listener(activity).onCompletion(null);
		assertEquals(View.VISIBLE, activity.endHint.getVisibility());

		// After 10 seconds the end image hides, a toast appears and playback restarts at the first
		// part of the first programme.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.INVISIBLE, activity.endHint.getVisibility());
		assertEquals("重新播放！", ShadowToast.getTextOfLatestToast());
		assertEquals(SERVER + "video/morning-1.mp4", video(activity).getVideoPath());
	}

	@Test
	public void nextKeyDuringEndImageMovesOnlyOnce() throws Exception {
		VideoActivity activity = launch().get();
		// Five completions run through all five parts and reach the end image.
		for (int i = 0; i < 5; ++i) {
			listener(activity).onCompletion(null);
		}
		assertTrue(activity.ended);
		// Pressing next during the end image jumps to the first programme; the 11-second idle then
		// checks that the timed replay does not move it again.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
		await(() -> "早间财经".equals(activity.currentTitle));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(0, activity.playlist.getIndex());
		assertEquals(SERVER + "video/morning-1.mp4", video(activity).getVideoPath());
	}

	@Test
	public void bufferingShowsTipAndPreparedRecordsDuration() throws Exception {
		VideoActivity activity = launch().get();
		TextView tip = (TextView) activity.findViewById(R.id.tip);
		View loading = activity.findViewById(R.id.loading);
		PlayerListener listener = listener(activity);

		((PlaybackController) activity.keyCallback).hideStatus();
		// 701 and 702 are MediaPlayer's buffering-start and buffering-end info codes.
		listener.onInfo(null, 701, 0);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals("正在加载：早间财经", tip.getText().toString());

		listener.onInfo(null, 702, 0);
		// The tip still shows 4 seconds after buffering ends, and await then waits until both the
		// tip and the loading view hide.
		Thread.sleep(4000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tip.getVisibility());
		await(() -> tip.getVisibility() == View.INVISIBLE && loading.getVisibility() == View.INVISIBLE);

		// A player reporting 61000 ms; its duration lands in player.durations at index 0.
		listener.onPrepared(new MediaPlayer() {
			@Override
			public int getDuration() {
				return 61000;
			}
		});
		assertEquals(61000, activity.player.durations[0]);
	}

	@Test
	public void playbackErrorMovesToNextProgramme() {
		VideoActivity activity = launch().get();
		// onError returns true, which tells MediaPlayer the error was handled, and skips to the
		// next programme rather than to the next part.
		assertTrue(listener(activity).onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		assertEquals("股市观察", activity.currentTitle);
		assertEquals(SERVER + "video/stocks-1.mp4", video(activity).getVideoPath());
	}

	@Test
	public void newIntentPlaysParcelledPlaylistAndSkipsFailingProgrammeOnce() {
		ActivityController<VideoActivity> controller = launch();
		VideoActivity activity = controller.get();
		Playlist sent = new Playlist(Arrays.asList(
				new PlaybackParam("A", SERVER + "programmes/stocks.json"),
				new PlaybackParam("X", SERVER + "programmes/missing.json"),
				new PlaybackParam("B", SERVER + "programmes/evening.json"),
				new PlaybackParam("C", SERVER + "programmes/morning.json")), 0);
		// The playlist goes through a Parcel and its CREATOR before it arrives as the play-list
		// extra.
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);

		controller.newIntent(new Intent().putExtra("play-list", (Playlist) Playlist.CREATOR.createFromParcel(parcel)));
		assertEquals("A", activity.currentTitle);
		assertEquals(SERVER + "video/stocks-1.mp4", video(activity).getVideoPath());

		// Completing A's only part moves on to X, whose list cannot be loaded, so X is skipped
		// once and B at index 2 plays.
		listener(activity).onCompletion(null);
		assertEquals("B", activity.currentTitle);
		assertEquals(2, activity.playlist.getIndex());
		assertEquals(SERVER + "video/evening-1.mp4", video(activity).getVideoPath());
	}

	@Test
	public void nextKeyShowsAndPlaysNextTitleWhilePreviousOnlyPopsUp() throws Exception {
		VideoActivity activity = launch().get();
		TextView tip = (TextView) activity.findViewById(R.id.tip);
		View previous = activity.findViewById(R.id.previous);

		// Left is consumed but only fades in the previous indicator. The loop runs queued tasks
		// one at a time to catch its peak alpha, the indicator has faded out within 2 seconds, and
		// the title is unchanged.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)));
		float shown = 0;
		for (int i = 0; i < 100; ++i) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			shown = Math.max(shown, previous.getAlpha());
		}
		assertEquals(1f, shown, 0.01f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0f, previous.getAlpha(), 0.01f);
		assertEquals("早间财经", activity.currentTitle);

		// Next shows the loading tip with the next title at once, while the title and path change
		// only after the programme's parts load, and the position 1 is saved.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
		assertEquals("正在加载：股市观察", tip.getText().toString());
		assertEquals(View.VISIBLE, tip.getVisibility());
		await(() -> "股市观察".equals(activity.currentTitle));
		assertEquals(SERVER + "video/stocks-1.mp4", video(activity).getVideoPath());
		assertEquals(1, lastPlay());
	}

	@Test
	public void stopBroadcastStopsPlayback() {
		VideoActivity activity = launch().get();
		// The launched video starts, and the broadcast must move it to the stopped state.
		assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());

		// The stop action is a broadcast that the activity listens for, and idle delivers it.
		app().sendBroadcast(new Intent("bravoro.tvi.playback.StopVideo"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowVideoView.STOP, video(activity).getCurrentVideoState());
	}

	@Test
	public void noNetworkShowsToastAndLoadsNothing() {
		// The activity is built without launch, so no Wi-Fi is set up: it shows a network toast
		// and neither loads a playlist nor writes list.json.
		VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).create().start().resume().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("网络连接已断开，请检查网络!", ShadowToast.getTextOfLatestToast());
		assertNull(activity.playlist);
		assertFalse(app().getFileStreamPath("list.json").exists());
	}

	@Test
	public void intPairComesBackThroughItsCreator() {
		Parcel parcel = Parcel.obtain();
		// An IntPair written and read back through its CREATOR keeps both values in their order.
		new IntPair(3, 7).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		IntPair pair = (IntPair) IntPair.CREATOR.createFromParcel(parcel);
		assertEquals(3, pair.first);
		assertEquals(7, pair.second);
	}
}
