/*
 * Named Thread base whose final run calls doRun and passes any Throwable to a ReportingLogger, so
 * the failure never reaches the thread's uncaught exception handler.
 */
package unnamed;

public abstract class FatalCatchingThread extends Thread {
    private final ReportingLogger errorReporter;
    private final TaggedLogger log;

    protected abstract void doRun();

    public FatalCatchingThread(String name) {
        super(name);
        TaggedLogger taggedLogger = new TaggedLogger(this);
        this.log = taggedLogger;
        this.errorReporter = new ReportingLogger(this, taggedLogger);
    }

    @Override
    public final void run() {
        try {
            doRun();
        } catch (Throwable th) {
            this.errorReporter.report("FatalCatchingThread.run()", "FatalCatchingThread caught", th);
        }
    }
}
