/*
 * Wraps android.util.Log so that every message passes one switch; while enabled is false, each
 * method returns without logging.
 */
package analytics.util;

import android.util.Log;

/**
 * The agent's log; AgentFacade.disableLogging switches it off.
 */
public final class AgentLog {

    /**
     * It is static and mutable, so setting it changes logging for all callers at once.
     */
    public static boolean enabled = true;

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (enabled) {
            Log.e(tag, msg, throwable);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
