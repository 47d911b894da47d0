/*
 * Full-screen video activity that builds its own view tree, keeps a playlist of programmes and
 * plays them one after another. onCreate checks the network and lays out the video, a guide image
 * hidden after ten seconds, and an end image. It then builds the playlist from the newer of a
 * cached local JSON file and a remote copy, and hands key events to a PlaybackController. Playback
 * starts through playCurrent in onResume and onNewIntent, and playNext steps the playlist and
 * saves the index. The static weak instance lets PlaybackParam reach the running activity.
 */
package bravoro.media.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import bravoro.apps.finance.R;
import bravoro.update.DeviceInfo;
import bravoro.update.ErrorReporter;
import bravoro.update.StreamUtils;
import bravoro.update.UpdateChecker;
import analytics.agent.AgentFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends KeyRelayActivity {
	Playlist playlist;
	VideoViewPlayer player;
	private FrameLayout videoLayout;
	private FrameLayout rootLayout;
	private SharedPreferences prefs;
	String currentTitle;
	ImageView guideView;
	ImageView endHint;
	/**
	 * Set when playNext reaches the last item; while it is set, the next playNext advances instead
	 * of showing the end image again.
	 */
	boolean ended = false;
	private final BroadcastReceiver stopReceiver = new ActivityStopReceiver(this);
	private final PlaylistNavigator navigator = new ActivityNavigator(this);
	private final CountDownTimer replayTimer = new ReplayCountDownTimer(this);
	/**
	 * Weak, so the static field does not keep a destroyed activity alive; each onCreate replaces
	 * it.
	 */
	private static WeakReference instance = new WeakReference(null);
	
	private void readPlaylist(Intent intent) {
		// A playlist passed in the intent under play-list replaces the loaded one; a missing extra
		// keeps the current one.
		Playlist playlist = intent.getParcelableExtra("play-list");
		if (playlist != null) {
			this.playlist = playlist;
		}
	}
	
	public static VideoActivity getInstance() {
		return (VideoActivity)instance.get();
	}
	
	/**
	 * Returns the fetched text, or an empty string when the fetch yields null or throws; the parse
	 * in loadPlaylist then rejects that string and the remote date stays 0.
	 */
	private static String fetchRemoteJson() {
		String data = "";
		try {
			String text = StreamUtils.fetchText("http://assets.vendor.example/json/finance.json");
			if (text != null) {
				data = text;
			}
		} catch (IOException e) {
			ErrorReporter.report(e);
		} catch (InterruptedException e) {
			ErrorReporter.report(e);
		} catch (ExecutionException e) {
			ErrorReporter.report(e);
		}
		return data;
	}
	
	/**
	 * Reads list.json from app-private storage line by line, appending a newline after each line;
	 * a missing or unreadable file yields an empty string.
	 */
	private String readLocalJson() {
		String localdata = "";
		File file = getFileStreamPath("list.json");
		Log.e("test", "filepath: " + file.getAbsolutePath());
		if (file.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				StringBuilder jsonStr = new StringBuilder();
				String line;
				while((line = reader.readLine()) != null) {
					jsonStr.append(line);
					jsonStr.append("\n");
				}
				reader.close();
				localdata = jsonStr.toString();
			} catch (FileNotFoundException e) {
				ErrorReporter.report(e);
			} catch (IOException e) {
				ErrorReporter.report(e);
			}
		}
		return localdata;
	}
	
	private void loadPlaylist() {
		String localdata = readLocalJson();
		String remotedata = fetchRemoteJson();
		// Both dates default to 0, so a copy that is missing or fails to parse counts as the
		// oldest.
		int localDate = 0;
		int remoteDate = 0;
		prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		try {
			JSONObject localobj = new JSONObject(localdata);
			localDate = localobj.getInt("date");
		} catch (JSONException e) {
			Log.w("VideoActivity", "localData JSONException", e);
		}
		try {
			JSONObject remoteobj = new JSONObject(remotedata);
			remoteDate = remoteobj.getInt("date");
		} catch (JSONException e) {
			Log.w("VideoActivity", "remoteData JSONException", e);
		}
		Log.e("test", "localDate: " + localDate);
		Log.e("test", "remoteDate: " + remoteDate);
		// Only a strictly newer remote date replaces the cache: with local 20 and remote 21,
		// list.json is rewritten and lastPlay reset to 0, while equal dates keep the local text.
		if (remoteDate > localDate) {
			File file = getFileStreamPath("list.json");
			PrintWriter pw;
			try {
				pw = new PrintWriter(new FileOutputStream(file));
				pw.write(remotedata);
				pw.flush();
				pw.close();
			} catch (FileNotFoundException e) {
				ErrorReporter.report(e);
			}
			SharedPreferences.Editor editor = prefs.edit();
			// Resetting lastPlay makes the replaced list start at its first programme.
			editor.putInt("lastPlay", 0);
			editor.commit();
		} else {
			// From here on, remotedata holds whichever text was chosen.
			remotedata = localdata;
		}
		ArrayList<PlaybackParam> items = new ArrayList();
		JSONArray jArray = null;
		try {
			JSONObject jobj = new JSONObject(remotedata);
			jArray = jobj.optJSONArray("links");
			for (int i = 0; i < jArray.length(); ++i) {
				// Each element needs title and link; a missing field ends the loop at that
				// element, and the programmes read before it are kept.
				JSONObject link = jArray.getJSONObject(i);
				items.add(new PlaybackParam(
					link.getString("title"),
					link.getString("link")
				));
			}
		} catch (JSONException e) {
			ErrorReporter.report(e);
		}
		// Starts at the saved lastPlay index, which playNext updates on every advance.
		this.playlist = new Playlist(items, prefs.getInt("lastPlay", 0));
	}
	
	private boolean isNetworkConnected() {
		ConnectivityManager cm;
		NetworkInfo wifi, ethernet;
		boolean connected = true;
		cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		// Only Wi-Fi or Ethernet counts as connected; when neither is connected, the toast is
		// posted and false is returned.
		if ((wifi == null || !wifi.isConnected()) &&
			(ethernet == null || !ethernet.isConnected())) {
			runOnUiThread(new NetworkErrorToast(this));
			connected = false;
		}
		return connected;
	}
	
	final void playCurrent() {
		PlaybackParam param;
		// If onCreate returned early while offline, player and playlist are still null, so
		// onResume and onNewIntent stop here.
		if (player == null || playlist == null) return;
		if (!isNetworkConnected()) return;
		// current() parses the programme's link on this thread before playback is posted.
		param = playlist.current();
		if (param == null) return;
		if (param.getEntries() == null || param.getEntries().size() == 0) {
			// loadEntries has already moved on from a programme whose parts fail.
		} else {
			runOnUiThread(new StartPlaybackRunnable(this, param));
		}
	}
	
	final void playNext() {
		// The first call at the last index, e.g. index 4 of 5, stops at the end image; a second
		// call while ended falls through, and advance wraps to index 0.
		if ((this.playlist.getIndex() == this.playlist.getSize() - 1) && !ended) {
			// No more items
			ended = true;
			endHint.setVisibility(View.VISIBLE);
			// After ten seconds the timer advances and plays by itself, unless a later playNext
			// cancels it.
			replayTimer.start();
			if (currentTitle != null) {
				AgentFacade.endEvent(this, "change", currentTitle);
			}
			currentTitle = null;
		} else {
			ended = false;
			replayTimer.cancel();
			endHint.setVisibility(View.INVISIBLE);
			playlist.advance();
			// The new index is saved so the next launch resumes from this programme.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("lastPlay", playlist.getIndex());
			editor.commit();
			playCurrent();
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		Log.i("VideoActivity", "onCreate");
		super.onCreate(savedInstanceState);
		
		// Set first, so getInstance returns this activity while the playlist loads and plays.
		VideoActivity.instance = new WeakReference(this);
		
		AgentFacade.fetchOnlineConfig(this);
		AgentFacade.disableLogging();
		
		Log.e("test", "getDeviceInfo: " + DeviceInfo.getDeviceInfo(this));
		// Offline, onCreate stops here with no views or player, so later playCurrent calls return
		// at their null check and onDestroy finds no player.
		if (!isNetworkConnected()) {
			return;
		}
		new UpdateChecker(this);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT,
			Gravity.CENTER
		);
		rootLayout = new FrameLayout(this);
		rootLayout.setLayoutParams(layoutParams);
		rootLayout.setBackgroundColor(Color.BLACK);
		
		player = new VideoViewPlayer(this);
		videoLayout = new FrameLayout(this);
		// The player's control is the VideoView built by VideoViewPlayer, so this cast holds.
		videoLayout.addView((VideoView) player.control, layoutParams);
		rootLayout.addView(videoLayout);
		
		guideView = new ImageView(this);
		FrameLayout.LayoutParams guidelayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT,
			Gravity.LEFT | Gravity.CENTER_VERTICAL
		);
		guideView.setLayoutParams(guidelayoutParams);
		guideView.setImageResource(R.drawable.guide);
		
		// Added after the video layout, so the guide draws above the video.
		rootLayout.addView(guideView);
		
		endHint = new ImageView(this);
		FrameLayout.LayoutParams hintLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT,
			Gravity.CENTER
		);
		endHint.setLayoutParams(hintLayoutParams);
		endHint.setImageResource(R.drawable.contact_us);
		endHint.setVisibility(View.INVISIBLE);
		
		// Added last of the three, so the end image covers both the video and the guide.
		rootLayout.addView(endHint);
		setContentView(rootLayout);
		
		// Hides the guide after ten seconds through a background Timer that posts to the UI
		// thread.
		new Timer().schedule(new HideGuideTask(this), 10000);
		
		loadPlaylist();
		// The intent's playlist, when present, overrides the one just loaded.
		readPlaylist(getIntent());
		
		// Must follow player creation, since the controller installs its callbacks on the player
		// and adds its overlay above the content set earlier.
		super.keyCallback = new PlaybackController(this, player, navigator);
		
		// Stop broadcasts stop the player until onDestroy unregisters the receiver.
		registerReceiver(stopReceiver, new IntentFilter("bravoro.tvi.playback.StopVideo"));
	}
	
	public void onDestroy() {
		super.onDestroy();
		
		if (this.player != null) {
			this.player.stop();
		}
		
		try {
			unregisterReceiver(stopReceiver);
		} catch (IllegalArgumentException e) {
			// Raised when the receiver was never registered.
			Log.i("VideoActivity", "Unregister receiver error!");
		}
		Log.i("VideoActivity", "onDestroy");
	}
	
	protected void onNewIntent(Intent intent) {
		Log.i("VideoActivity", "onNewIntent");
		super.onNewIntent(intent);
		
		// setIntent makes getIntent return this intent from now on.
		setIntent(intent);
		readPlaylist(intent);
		playCurrent();
	}
	
	protected void onPause() {
		super.onPause();
		
		AgentFacade.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		Log.i("VideoActivity", "onResume");
		AgentFacade.onResume(this);
		
		// Play enqueued media
		playCurrent();
	}
	
	protected void onStop() {
		super.onStop();
		Log.i("VideoActivity", "onStop");
		// Stopping here means that coming back goes through onResume, whose playCurrent restarts
		// the current programme from its first entry.
		if (this.player != null) {
			this.player.stop();
		}
	}
}
