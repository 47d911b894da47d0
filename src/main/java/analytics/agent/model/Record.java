package analytics.agent.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record of a DataBuffer, held as the JSON it is cached as; its "kind" tells which record it
 * is.
 */
public class Record {

    /**
     * The same object is written into the cache file; it is not copied.
     */
    final JSONObject json;

    /**
     * Wraps JSON read back from the file without checking its kind.
     */
    Record(JSONObject json) {
        this.json = json;
    }

    Record(String kind) {
        this(new JSONObject());
        put("kind", kind);
    }

    final void put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            // JSONObject.put rejects NaN, infinite numbers and a null name. These become unchecked
            // exceptions here.
            throw new IllegalArgumentException(e);
        }
    }
}
