/*
 * Buffers info, error, profile and event records in memory in a DataBuffer and moves them to and
 * from a cache file named by CacheNaming. flushToDisk merges the file's current contents with the
 * in-memory records, writes the result back and empties memory, while restoreFromDisk appends the
 * file's records into memory. Changes to the store are synchronized on the instance, but file
 * reads and writes run outside that lock.
 */
package analytics.agent;

import analytics.agent.model.DataBuffer;
import analytics.agent.model.ErrorRecord;
import analytics.agent.model.EventRecord;
import analytics.agent.model.InfoRecord;
import analytics.agent.model.ProfileRecord;
import analytics.util.CacheNaming;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

public final class SessionCache {

    DataBuffer store = new DataBuffer();
    HashMap map = new HashMap();
    private HashMap cache = new HashMap();
    int maxSize = 10;

    /**
     * Reads the size without taking the instance lock.
     */
    public final int getCount() {
        return this.store.size();
    }

    public final synchronized void addInfo(InfoRecord record) {
        this.store.add(record);
    }

    public final synchronized void addError(ErrorRecord record) {
        this.store.add(record);
    }

    public final synchronized void addProfile(ProfileRecord record) {
        this.store.add(record);
    }

    public final void flushToDisk(Context ctx) {
        // An empty store returns without touching the file.
        if (this.store.size() > 0) {
            String name = CacheNaming.fileName(ctx);
            JSONObject buf = CacheIo.read(ctx, name);
            DataBuffer dataBuffer = new DataBuffer();
            // A null read starts the merge from an empty buffer instead of the file's records.
            if (buf != null) {
                dataBuffer.readFrom(buf);
            }
            // Copying and clearing under one lock means a record added concurrently is either in
            // this write or stays in memory for the next flush.
            synchronized (this) {
                dataBuffer.addAll(this.store);
                this.store.clear();
            }
            CacheIo.write(ctx, dataBuffer, name);
        }
    }

    public final synchronized void addEvent(String event, String page, String tag, long duration) {
        this.store.add(new EventRecord(event, page, tag, duration));
    }

    /**
     * Returns null rather than throwing when serialization fails.
     */
    public final synchronized JSONObject toJson() {
        JSONObject buffer = null;
        try {
            buffer = new JSONObject();
            this.store.writeTo(buffer);
        } catch (Exception e) {
            Log.d("MobclickAgent", "", e);
            buffer = null;
        }
        return buffer;
    }

    public final void restoreFromDisk(Context ctx) {
        JSONObject bufferJson = CacheIo.read(ctx, CacheNaming.fileName(ctx));
        // A missing or empty JSON object leaves the in-memory store unchanged.
        if (bufferJson != null && bufferJson.length() != 0) {
            DataBuffer buffer = new DataBuffer();
            buffer.readFrom(bufferJson);
            synchronized (this) {
                this.store.addAll(buffer);
            }
        }
    }

    public final synchronized void clear() {
        this.store.clear();
    }

}
