/*
 * Downloads a JSON object of online parameters whose address is built from the app's package name,
 * and copies each of its entries into the app's private preferences as a string. Any failure,
 * including a missing response, is logged and handed to the updater's tracker as an error record.
 */
package analytics.agent.config;

import analytics.util.AgentLog;

import android.content.Context;
import android.content.SharedPreferences;

import bravoro.update.StreamUtils;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Fetches the app's online parameters from the analytics service and keeps them in the app's
 * preferences.
 */
public final class ConfigFetchTask implements Runnable {

    /**
     * The %s is filled with the context's package name.
     */
    static final String CONFIG_URL = "http://analytics.vendor.example/config/%s.json";
    static final String PREFS = "analytics_online_config";

    private final OnlineConfigUpdater updater;
    private final Context context;

    public ConfigFetchTask(OnlineConfigUpdater updater, Context context) {
        this.updater = updater;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String text = StreamUtils.fetchText(String.format(CONFIG_URL, context.getPackageName()));
            // A null response becomes an exception so that the same catch block logs it and
            // records it.
            if (text == null) {
                throw new IOException("no online config");
            }
            JSONObject config = new JSONObject(text);
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            for (Iterator<String> names = config.keys(); names.hasNext(); ) {
                String name = names.next();
                editor.putString(name, config.getString(name));
            }
            // Nothing is committed unless every value was read, so a failure partway through
            // leaves the stored preferences as they were.
            editor.commit();
        } catch (Exception e) {
            AgentLog.error("MobclickAgent", "exception in updateOnlineConfig", e);
            // The updater's tracker must already be set when run is called.
            updater.tracker.reportError(context, e);
        }
    }
}
