/*
 * Reports messages to a crash-reporting LogWriter built at construction and also logs them, under
 * a marked tag, to the TaggedLogger if one is given. Every public overload funnels into one
 * private method at Level.SEVERE. The writer may be null, in which case only the TaggedLogger sees
 * the message.
 */
package unnamed;

import java.util.logging.Level;

/**
 * Sends messages to a crash reporting LogWriter and, if given, to a TaggedLogger.
 */
public final class ReportingLogger {
    private static final Level defaultReportLevel = Level.SEVERE;

    private final TaggedLogger logger;

    protected final LogWriter reportingWriter;

    public ReportingLogger(final Object taggedObject, TaggedLogger logger) {
        // The name is the object's simple class name, so a null object throws a
        // NullPointerException here.
        this(taggedObject.getClass().getSimpleName(), logger);
    }

    public ReportingLogger(final String name, TaggedLogger logger) {
        this(name, defaultReportLevel, logger);
    }

    private ReportingLogger(final String name, final Level level, TaggedLogger logger) {
        this.logger = logger;
        // A null or OFF level skips the factory. With the default SEVERE level the factory is
        // called, but it can still return null.
        if (level == null || level.intValue() == Level.OFF.intValue())
            reportingWriter = null;
        else
            reportingWriter = CrashlyticsLogWriterFactory.createLogWriter(level, name);
    }

    private void report(final Level messageLevel, final String tag,
                        final String message, final Throwable throwable) {
        if (logger != null)
            logger.log(messageLevel, "*REPORTING*: " + tag, message, throwable);

        if (reportingWriter != null)
            reportingWriter.log(messageLevel, TaggedLogger.formatMessage(tag, message), throwable);
    }

    public final void report(final String message) {
        report(Level.SEVERE, null, message, null);
    }

    public final void report(final String tag, final String message) {
        report(Level.SEVERE, tag, message, null);
    }

    public final void report(final String message, final Throwable throwable) {
        report(Level.SEVERE, null, message, throwable);
    }

    /**
     * Report an exception at Level.SEVERE.
     * @param tag		Tag prepended to the message.
     * @param message	Context for message to aid in debugging.
     * @param throwable	Exception
     */
    public final void report(final String tag, final String message, final Throwable throwable) {
        report(Level.SEVERE, tag, message, throwable);
    }
}
