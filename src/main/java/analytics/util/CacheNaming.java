package analytics.util;

import android.content.Context;

public final class CacheNaming {

    /**
     * The app-private file that SessionCache merges its records into.
     */
    public static String fileName(Context context) {
        // One file per package name.
        return "analytics_cache_" + context.getPackageName();
    }
}
