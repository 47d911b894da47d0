/*
 * Installs itself as the process-wide default uncaught-exception handler, passes each non-null
 * crash to the Reporter given by setReporter, then hands the crash to the handler that was
 * installed before it. setReporter must be called before a crash arrives, since the reporter is
 * used directly.
 */
package analytics.agent;

import analytics.util.AgentLog;

import android.content.Context;

final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Reporter reporter;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;

    public CrashHandler() {
    }

    public final void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    public final void register(Context context) {
        // Skips re-registration, which would otherwise save this handler as its own predecessor
        // and call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // Keeps the application context rather than the caller's context for use at crash
            // time.
            appContext = context.getApplicationContext();
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable == null) {
            AgentLog.debug("MobclickAgent", "Exception is null in handleException");
        } else {
            reporter.reportCrash(appContext, throwable);
        }
        // Chaining keeps the previous handler's behavior, such as ending the process, after
        // reporting.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

}
