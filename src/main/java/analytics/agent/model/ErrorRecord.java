package analytics.agent.model;

import android.util.Log;

/**
 * An error or crash, with its stack trace.
 */
public final class ErrorRecord extends Record {

    public ErrorRecord(long time, Throwable throwable) {
        super("error");
        put("time", time);
        // The trace includes the message. Log.getStackTraceString gives "" for a null throwable.
        put("trace", Log.getStackTraceString(throwable));
    }
}
