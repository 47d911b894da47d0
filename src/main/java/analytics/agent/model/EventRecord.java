package analytics.agent.model;

/**
 * A timed event; the tag is the id of the session it happened in.
 */
public final class EventRecord extends Record {

    public EventRecord(String event, String page, String tag, long duration) {
        super("event");
        put("event", event);
        put("page", page);
        put("tag", tag);
        // In milliseconds.
        put("duration", duration);
    }
}
