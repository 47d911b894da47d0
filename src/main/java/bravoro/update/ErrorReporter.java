/*
 * Logs a throwable according to bit flags and always forwards it to the analytics agent.
 */
package bravoro.update;

import android.util.Log;

import analytics.agent.AgentFacade;
import bravoro.media.player.VideoActivity;

public final class ErrorReporter {

    // 0x01: logcat, 0x04 / 0x08: 打印堆栈
    private volatile static int logFlags;

    static {
        // 7 sets bits 0x01, 0x02 and 0x04, so reports go to logcat and also print a stack trace.
        logFlags = 7;
    }

    public ErrorReporter() {
        // Empty constructor
    }

    public final static void report(Throwable t) {
        final int flags = logFlags;
        if ((flags & 0x01) != 0) {
            Log.wtf("Exceptions", t);
        }

        if ((flags & 0x04) != 0) {
            t.printStackTrace();
        } else if ((flags & 0x08) != 0) {
            t.printStackTrace();
        }

        AgentFacade.reportError(VideoActivity.getInstance(), t);
    }
}
