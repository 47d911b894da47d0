/*
 * Drives the analytics agent through its facade and Tracker under Robolectric and checks what
 * lands in the app-private cache file. The cached helper reads the file back through CacheIo and
 * filters its records by kind. The flush helper forces a write by resuming and pausing a throwaway
 * activity, then polls until a new profile record appears. The tests cover sessions, timed events,
 * errors and crashes, merging and restoring the cache, the online config fetch and the logging
 * switch.
 */
package analytics.agent;

import static bravoro.media.player.AppHost.app;
import static bravoro.media.player.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import analytics.agent.config.ConfigFetchTask;
import analytics.agent.config.OnlineConfigUpdater;
import analytics.agent.model.ErrorRecord;
import analytics.agent.model.InfoRecord;
import analytics.util.AgentLog;
import analytics.util.CacheNaming;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import bravoro.media.player.AppHost;
import bravoro.media.player.VideoActivity;
import bravoro.update.ErrorReporter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AgentFacadeTest {

    /** The records of the cache file of the given kind, once a flush has written any. */
    private static List<JSONObject> cached(String kind) {
        List<JSONObject> found = new ArrayList<>();
        JSONObject file = CacheIo.read(app(), CacheNaming.fileName(app()));
        // A missing or unreadable file reads as null and counts as no records.
        JSONArray records = file == null ? new JSONArray() : file.optJSONArray("records");
        for (int i = 0; i < records.length(); ++i) {
            if (kind.equals(records.optJSONObject(i).optString("kind"))) {
                found.add(records.optJSONObject(i));
            }
        }
        return found;
    }

    /** Resumes and pauses an activity, which flushes the cache, and waits for the flush. */
    private static void flush() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Counting the profiles first lets the wait tell this flush's profile from earlier ones:
        // with 2 already cached, it waits for a third.
        int profiles = cached("profile").size();
        AgentFacade.onResume(activity);
        AgentFacade.onPause(activity);
        await(() -> cached("profile").size() > profiles);
    }

    @Test
    public void videoActivitySessionReachesCacheFile() throws Exception {
        AppHost.launch().pause();
        await(() -> cached("profile").size() == 1);

        assertEquals(VideoActivity.class.getName(), cached("profile").get(0).getString("page"));
        List<JSONObject> infos = cached("info");
        // The profile must carry the id of the latest session start, which ties the pause to the
        // resume before it.
        assertEquals(infos.get(infos.size() - 1).getString("session"), cached("profile").get(0).getString("session"));
    }

    @Test
    public void pauseFromAnotherActivityRecordsNothing() throws Exception {
        Activity other = new Activity() {
        };
        AgentFacade.onResume(Robolectric.buildActivity(Activity.class).get());
        // A pause from an activity other than the resumed one adds no profile, so only the flush's
        // own pause leaves one.
        AgentFacade.onPause(other);
        flush();
        assertEquals(1, cached("profile").size());
    }

    @Test
    public void timedEventsAreRecordedWithPageAndDuration() throws Exception {
        // The name has 129 characters, long enough that the facade records nothing for it.
        String tooLong = "e".repeat(129);
        AgentFacade.beginEvent(app(), "change", "早间财经");
        AgentFacade.beginEvent(app(), tooLong, "早间财经");
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        AgentFacade.endEvent(app(), "change", "早间财经");
        AgentFacade.endEvent(app(), tooLong, "早间财经");
        // Ending a key that was never begun, or ending the same key a second time, records
        // nothing, because eventDuration removes the start on the first end.
        AgentFacade.endEvent(app(), "never", "早间财经");
        AgentFacade.endEvent(app(), "change", "早间财经");
        flush();

        List<JSONObject> events = cached("event");
        assertEquals(1, events.size());
        assertEquals("change", events.get(0).getString("event"));
        assertEquals("早间财经", events.get(0).getString("page"));
        // The clock was advanced 1500 ms between begin and end, so the duration is at least that.
        assertTrue(events.get(0).getLong("duration") >= 1500);
    }

    @Test
    public void reportedErrorsAndCrashesAreRecorded() throws Exception {
        ErrorReporter.report(new IllegalStateException("reported"));
        flush();
        assertTrue(cached("error").get(0).getString("trace").contains("reported"));

        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> before = new ArrayList<>();
        // A recording handler is installed first, so the CrashHandler registered by handleResume
        // has a previous handler to pass the crash on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> before.add(e));
        try {
            new Tracker().handleResume(app());
            RuntimeException crash = new RuntimeException("crashed");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, before.get(0));
            // reportCrash flushes at once, so the crash is already in the file as the second error
            // without any pause.
            assertTrue(cached("error").get(1).getString("trace").contains("crashed"));
        } finally {
            // Restores the handler so that later tests see the default again.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void flushKeepsFileContentsAndRestoreAddsThemBack() {
        SessionCache cache = new SessionCache();
        cache.addInfo(new InfoRecord("first", 1));
        cache.flushToDisk(app());
        cache.addError(new ErrorRecord(2, new Exception("second")));
        // Each flush merges into the file and empties the cache, so the second flush keeps the
        // first flush's info record.
        cache.flushToDisk(app());
        assertEquals(0, cache.getCount());
        assertEquals(1, cached("info").size());
        assertEquals(1, cached("error").size());

        cache.addInfo(new InfoRecord("third", 3));
        cache.restoreFromDisk(app());
        // restoreFromDisk adds the file's two records to the one still in memory: 1 + 2 = 3.
        assertEquals(3, cache.getCount());
    }

    @Test
    public void onlineConfigIsStoredAndFailureRecorded() throws Exception {
        SharedPreferences prefs = app().getSharedPreferences("analytics_online_config", Context.MODE_PRIVATE);
        AgentFacade.fetchOnlineConfig(app());
        // Waits until the fetched config reaches the preferences, using a key the served config
        // holds.
        await(() -> "on".equals(prefs.getString("update_check", null)));

        OnlineConfigUpdater updater = new OnlineConfigUpdater();
        updater.tracker = new Tracker();
        // No config is served for this package name, so the fetch gets no text and the task
        // records a "no online config" error.
        Context unknownApp = new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        };
        new ConfigFetchTask(updater, unknownApp).run();
        // handlePause flushes the tracker's own cache, which writes the recorded error to the
        // file.
        updater.tracker.handlePause(app());
        assertTrue(cached("error").get(0).getString("trace").contains("no online config"));
    }

    @Test
    public void disableLoggingSilencesTheAgent() {
        AgentLog.enabled = true;
        // With logging on, a pause with a null context leaves log lines under the agent's tag.
        AgentFacade.onPause(null);
        assertFalse(ShadowLog.getLogsForTag("MobclickAgent").isEmpty());

        ShadowLog.clear();
        // After disableLogging, neither the pause nor the event call logs anything.
        AgentFacade.disableLogging();
        AgentFacade.onPause(null);
        AgentFacade.beginEvent(null, "change", "page");
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").isEmpty());
    }
}
