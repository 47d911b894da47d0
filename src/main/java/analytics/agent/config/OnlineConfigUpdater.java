package analytics.agent.config;

import analytics.agent.Tracker;

/**
 * Holds what ConfigFetchTask reports its failures to.
 */
public final class OnlineConfigUpdater {

    /**
     * Must be set before the task runs, because its catch block reports through it.
     */
    public Tracker tracker;
}
