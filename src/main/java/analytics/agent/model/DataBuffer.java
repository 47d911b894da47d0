package analytics.agent.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The records in the order they were added; writeTo and readFrom carry them through JSON.
 */
public final class DataBuffer {

    /**
     * Keeps records in insertion order, which is also the order they are written in.
     */
    private final List<Record> records = new ArrayList<>();

    public void add(Record record) {
        records.add(record);
    }

    public void addAll(DataBuffer other) {
        // The other buffer is left as it was, and both buffers then share the same Record objects.
        records.addAll(other.records);
    }

    public void clear() {
        records.clear();
    }

    public int size() {
        return records.size();
    }

    public void writeTo(JSONObject json) throws JSONException {
        JSONArray array = new JSONArray();
        for (Record record : records) {
            array.put(record.json);
        }
        // readFrom looks for this same key.
        json.put("records", array);
    }

    /**
     * Adds the records held in json; anything that is not a record is passed over.
     */
    public void readFrom(JSONObject json) {
        // A missing or non-array "records" key adds nothing and throws nothing.
        JSONArray array = json.optJSONArray("records");
        for (int i = 0; array != null && i < array.length(); ++i) {
            JSONObject record = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped. Existing records are kept, because
            // this only appends.
            if (record != null) {
                records.add(new Record(record));
            }
        }
    }
}
