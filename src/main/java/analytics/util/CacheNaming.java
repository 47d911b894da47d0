package analytics.util;

import android.content.Context;

public final class CacheNaming {

    /**
     * The app-private file that SessionCache merges its records into.
     */
    public static String fileName(Context context) {
        return "mobclick_agent_cached_" + context.getPackageName();
    }
}
