/*
 * Uncaught-exception handler that builds a one-line report from the throwable's root cause: its
 * simple class name, every non-null stack frame, and the thread name. It sends the report to the
 * tracker, then reports app exit and releases the tracker. Last, it passes the exception on to the
 * previous handler, if there is one.
 */
package unnamed;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    private ThrowableUtil throwableUtil;
    private AnalyticsTracker2 tracker;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReporter(AnalyticsTracker2 tracker, Thread.UncaughtExceptionHandler defaultHandler) {
        super();
        this.tracker = tracker;
        this.defaultHandler = defaultHandler;
        this.throwableUtil = new ThrowableUtil();
    }

    public final void uncaughtException(final Thread thread, final Throwable throwable) {
        String preview = "UncaughtException";
        // The constructor always sets throwableUtil, so this branch always runs. Otherwise preview
        // would stay "UncaughtException".
        if (throwableUtil != null) {
            String threadName = null;
            if (thread != null) {
                threadName = thread.getName();
            }
            preview = ThrowableUtil.getRootCause(throwable).getClass().getSimpleName();
            StackTraceElement[] traceElements = ThrowableUtil.getRootCause(throwable).getStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(preview);
            for (int i = 0; i < traceElements.length; i++) {
                StackTraceElement step = traceElements[i];
                if (step != null) {
                    // Each frame is added as " at class.method(file:line)", and a null file name
                    // prints as "null".
                    stringBuilder.append(String.format(" at %s.%s(%s:%s)", step.getClassName(), step.getMethodName(), step.getFileName(), step.getLineNumber()));
                }
            }
            if (threadName != null) {
                // A finished report looks like "IllegalStateException at a.B.c(B.java:10) {main}".
                stringBuilder.append(String.format(" {%s}", new Object[] { threadName }));
            }
            preview = stringBuilder.toString();
        }
        this.tracker.reportCrash(preview);
        this.tracker.reportAppExit();
        this.tracker.release();
        // The tracker is released before the previous handler gets the exception.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
