package analytics.agent;

import analytics.agent.model.ErrorRecord;
import analytics.agent.model.InfoRecord;
import analytics.agent.model.ProfileRecord;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps the sessions, timed events and errors of the app in one SessionCache.
 */
public final class Tracker implements Reporter {

    /**
     * Used as the page of the profile record that the next pause writes.
     */
    String resumedClassName;
    // One thread, so queued resumes and pauses run in order off the caller's thread.
    final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Every record goes here, and reaches disk on each pause and on a crash.
     */
    private final SessionCache cache = new SessionCache();
    /**
     * Maps each key to its elapsedRealtime start. Starting the same key twice keeps only the later
     * start.
     */
    private final HashMap<String, Long> eventStarts = new HashMap<>();
    private CrashHandler crashHandler;
    private String session;
    /**
     * Elapsed time, so changing the wall clock does not skew session durations.
     */
    private long sessionStart;

    /**
     * Null and empty fail. With a limit of 128, a 128-character value passes and a 129-character
     * one fails.
     */
    static boolean isWithinLimit(String value, int limit) {
        return !TextUtils.isEmpty(value) && value.length() <= limit;
    }

    synchronized void startEvent(Context context, String key) {
        eventStarts.put(key, SystemClock.elapsedRealtime());
    }

    /**
     * Milliseconds since the key began, which is then forgotten; -1 for a key never begun.
     */
    synchronized int eventDuration(Context context, String key) {
        Long start = eventStarts.remove(key);
        // The cast keeps the low 32 bits, so a span longer than about 24.8 days wraps around.
        return start == null ? -1 : (int) (SystemClock.elapsedRealtime() - start);
    }

    void recordEvent(Context context, String event, String page, long duration) {
        // The tag is the current session id, which is null until the first resume.
        cache.addEvent(event, page, session, duration);
    }

    void handleResume(Context context) {
        // The crash handler is registered only once per Tracker, on its first resume.
        if (crashHandler == null) {
            crashHandler = new CrashHandler();
            crashHandler.setReporter(this);
            crashHandler.register(context);
        }
        // Each resume opens a new session. Its info record and the next profile record share this
        // id.
        session = UUID.randomUUID().toString();
        sessionStart = SystemClock.elapsedRealtime();
        cache.addInfo(new InfoRecord(session, System.currentTimeMillis()));
    }

    void handlePause(Context context) {
        cache.addProfile(new ProfileRecord(session, resumedClassName, SystemClock.elapsedRealtime() - sessionStart));
        // Every pause flushes, so a session's records reach disk when it ends.
        cache.flushToDisk(context);
    }

    /**
     * The context may be null: the error is only buffered.
     */
    public void reportError(Context context, Throwable throwable) {
        // Wall-clock time, unlike the elapsed-time durations.
        cache.addError(new ErrorRecord(System.currentTimeMillis(), throwable));
    }

    @Override
    public void reportCrash(Context context, Throwable throwable) {
        reportError(context, throwable);
        // The process is ending: the crash goes to disk at once.
        cache.flushToDisk(context);
    }
}
