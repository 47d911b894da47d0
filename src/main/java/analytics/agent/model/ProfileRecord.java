package analytics.agent.model;

/**
 * A session's end: the page it showed and how long it lasted.
 */
public final class ProfileRecord extends Record {

    public ProfileRecord(String session, String page, long duration) {
        super("profile");
        put("session", session);
        put("page", page);
        // Elapsed milliseconds since the resume.
        put("duration", duration);
    }
}
