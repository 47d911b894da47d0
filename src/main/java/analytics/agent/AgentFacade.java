/*
 * Static entry point that routes lifecycle, timed-event, error and online-config calls into one
 * shared Tracker and one OnlineConfigUpdater, both built once in the static initializer. Pause and
 * resume work is queued as an InvokeTask on the tracker's executor instead of running on the
 * caller's thread, and each config fetch starts its own thread. onPause only proceeds when the
 * context's class name equals the one stored by the latest onResume, so calls must pair resume
 * then pause from the same class. Timed events are keyed by "_tl" plus event name plus page name,
 * so beginEvent and endEvent must receive identical names.
 */
package analytics.agent;

import analytics.agent.config.ConfigFetchTask;
import analytics.agent.config.OnlineConfigUpdater;
import analytics.util.AgentLog;

import android.content.Context;
import android.text.TextUtils;

public final class AgentFacade {

    private static final Tracker tracker;
    private static final OnlineConfigUpdater updater;

    static {
        tracker = new Tracker();
        updater = new OnlineConfigUpdater();
        // Links the updater to the same tracker before any fetchOnlineConfig call can start a
        // ConfigFetchTask that uses it.
        updater.tracker = tracker;
    }

    public static void disableLogging() {
        AgentLog.enabled = false;
    }

    public static void onPause(Context context) {
        try {
            if (context == null) {
                AgentLog.error("MobclickAgent", "unexpected null context in onPause");
            } else if (!context.getClass().getName().equals(tracker.resumedClassName)) {
                AgentLog.error("MobclickAgent", "onPause() called without context from corresponding onResume()");
            } else {
                // Action code 0 makes InvokeTask call handlePause.
                tracker.executor.execute(new InvokeTask(tracker, context, 0));
            }
        } catch (Exception e) {
            AgentLog.error("MobclickAgent", "Exception occurred in Mobclick.onRause(). ", e);
        }
    }

    public static void beginEvent(Context context, String eventName, String pageName) {
        // Event names are checked against a limit of 128 and page names against 256 through
        // Tracker.isWithinLimit before a start time is recorded.
        if (context == null || !Tracker.isWithinLimit(eventName, 128) || !Tracker.isWithinLimit(pageName, 256)) {
            AgentLog.error("MobclickAgent", "invalid params in onEventBegin");
        } else {
            // For event "play" on page "home" the key is "_tlplayhome", which endEvent must
            // rebuild exactly to find the start.
            tracker.startEvent(context, "_tl" + eventName + pageName);
        }
    }

    public static void reportError(Context context, Throwable throwable) {
        tracker.reportError(context, throwable);
    }

    public static void onResume(Context context) {
        if (context == null) {
            AgentLog.error("MobclickAgent", "unexpected null context in onResume");
        } else {
            try {
                if (context == null) {
                    AgentLog.error("MobclickAgent", "unexpected null context in onResume");
                } else {
                    // Records the resumed class so the matching onPause can be checked against
                    // it.
                    tracker.resumedClassName = context.getClass().getName();
                }
                // Action code 1 makes InvokeTask call handleResume.
                tracker.executor.execute(new InvokeTask(tracker, context, 1));
            } catch (Exception e) {
                AgentLog.error("MobclickAgent", "Exception occurred in Mobclick.onResume(). ", e);
            }
        }
    }

    public static void endEvent(Context context, String eventName, String pageName) {
        int duration;
        // Only the page name is checked for emptiness here, and a failed check returns before any
        // duration lookup.
        if (context == null || TextUtils.isEmpty(pageName)) {
            AgentLog.error("MobclickAgent", "invalid params in onEventEnd");
            return;
        }
        duration = tracker.eventDuration(context, "_tl" + eventName + pageName);
        // A negative duration from the tracker is treated as an error and nothing is recorded.
        if (duration < 0) {
            AgentLog.error("MobclickAgent", "event duration less than 0 in onEvnetEnd");
            return;
        }
        tracker.recordEvent(context, eventName, pageName, duration);
    }

    public static void fetchOnlineConfig(Context context) {
        try {
            if (context == null) {
                AgentLog.error("MobclickAgent", "unexpected null context in updateOnlineConfig");
            } else {
                // Each call starts a new thread, so exceptions thrown inside the task are not
                // caught by the handler below.
                new Thread(new ConfigFetchTask(updater, context)).start();
            }
        } catch (Exception e) {
            AgentLog.error("MobclickAgent", "exception in updateOnlineConfig");
        }
    }

}
