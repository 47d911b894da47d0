/*
 * Runnable that carries one lifecycle action to the Tracker off the caller's thread: action 0
 * calls handlePause, action 1 calls handleResume, and any other value does nothing.
 */
package analytics.agent;

import analytics.util.AgentLog;

import android.content.Context;

final class InvokeTask implements Runnable {

    final Tracker owner;
    private final Object lock;
    private Context appContext;
    private int action;

    InvokeTask(Tracker tracker, Context context, int action) {
        owner = tracker;
        lock = new Object();
        // Stores the application context, so the queued task holds no reference to the calling
        // context.
        appContext = context.getApplicationContext();
        this.action = action;
    }

    @Override
    public final void run() {
        try {
            // The lock is created per task, so it guards only this task's run; ordering between
            // tasks comes from the executor.
            synchronized (lock) {
                switch (action) {
                    case 0:
                        owner.handlePause(appContext);
                        break;
                    case 1:
                        owner.handleResume(appContext);
                        break;
                }
            }
        } catch (Exception e) {
            AgentLog.error("MobclickAgent", "Exception occurred in invokehander.", e);
        }
    }

}
