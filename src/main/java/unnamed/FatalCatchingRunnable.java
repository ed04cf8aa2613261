/*
 * Base Runnable whose final run calls the subclass's doRun and hands any Throwable, including
 * Errors, to a ReportingLogger instead of letting it escape.
 */
package unnamed;

public abstract class FatalCatchingRunnable implements Runnable {
    private final ReportingLogger errorReporter;
    private final TaggedLogger log;

    protected abstract void doRun();

    public FatalCatchingRunnable() {
        TaggedLogger taggedLogger = new TaggedLogger(this);
        this.log = taggedLogger;
        this.errorReporter = new ReportingLogger(this, taggedLogger);
    }

    @Override
    public final void run() {
        try {
            doRun();
        } catch (Throwable th) {
            this.errorReporter.report("FatalCatchingRunnable.run()", "FatalCatchingRunnable caught", th);
        }
    }
}
