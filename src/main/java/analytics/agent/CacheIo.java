package analytics.agent;

import analytics.agent.model.DataBuffer;
import analytics.util.AgentLog;

import android.content.Context;

import bravoro.update.StreamUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Reads and writes the agent's cache file as JSON.
 */
final class CacheIo {

    /**
     * The JSON held in the file, or null when there is none or it can't be read.
     */
    static JSONObject read(Context ctx, String name) {
        // Any failure, from a missing file to text that is not a JSON object, becomes null rather
        // than an exception.
        try (FileInputStream in = ctx.openFileInput(name)) {
            return new JSONObject(StreamUtils.readStream(in));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the file with the buffer's JSON.
     */
    static void write(Context ctx, DataBuffer buffer, String name) {
        // MODE_PRIVATE without append truncates the file, so it ends up holding only this buffer's
        // records.
        try (FileOutputStream out = ctx.openFileOutput(name, Context.MODE_PRIVATE)) {
            JSONObject json = new JSONObject();
            buffer.writeTo(json);
            out.write(json.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            // A failed write is only logged and never reaches the caller.
            AgentLog.error("MobclickAgent", "cannot write the cache file", e);
        }
    }
}
