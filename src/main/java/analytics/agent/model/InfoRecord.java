/*
 * Holds the session id and its start time; Tracker adds one on each resume.
 */
package analytics.agent.model;

/**
 * A session's start.
 */
public final class InfoRecord extends Record {

    public InfoRecord(String session, long time) {
        super("info");
        put("session", session);
        put("time", time);
    }
}
