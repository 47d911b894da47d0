package analytics.agent;

import android.content.Context;

/**
 * Takes the crash that CrashHandler caught.
 */
interface Reporter {

    /**
     * Tracker writes the crash to disk before returning, since the process is ending.
     */
    void reportCrash(Context context, Throwable throwable);
}
