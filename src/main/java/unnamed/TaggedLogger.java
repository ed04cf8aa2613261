package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Wraps another logging system in order to provide switchable, tagged logging.
 */
public final class TaggedLogger {
    /**
     * Used by the writer factories to record reflection failures; the name prefix is read once, at
     * class initialisation.
     */
    public static final Logger systemLogger
            = Logger.getLogger(JulLogWriter.loggerNamePrefix + "logsystemLogging");

    final private static Level defaultLevel = Level.INFO;

    // Severity level at which to send logging messages in addition to the loggers defined
    // reporting level.  Default none of messages are unconditionally reported.
    public static Level alwaysReportLevel = Level.OFF;

    /**
     * Logging messages with a lower severity level than this are ignored regardless of the severity
     * level of their tagged logger.
     */
    private static Level globalLevel = Level.ALL;

    // Messages that are less than this severity are not reported.
    private static Level reportingLevel = Level.ALL;

    /**
     * Level of the last logged timing start; null until one is logged, and timingEnd does nothing
     * while it is null.
     */
    private Level timingLevel;

    /**
     * Created lazily on the first message that qualifies for reporting.
     */
    protected LogWriter reportingWriter = null;

    /**
     * The writer that receives this tagged logger's messages, or null if logging is off.
     */
    protected final LogWriter logWriter;

    protected final String loggerName;

    /**
     * A null or OFF level leaves logWriter null, so local output is off but reporting can still
     * happen.
     */
    public TaggedLogger(Level minLevel, final String name) {
        if (minLevel == null || minLevel.intValue() == Level.OFF.intValue())
            logWriter = null;
        else
            logWriter = ConsoleLogWriterFactory.createLogWriter(minLevel, name);
        loggerName = name;
    }

    public TaggedLogger(final Class<?> clazz) {
        this(clazz.getSimpleName());
    }

    private static String nameOf(final Object object) {
        String name = object.getClass().getSimpleName();
        // getSimpleName returns an empty string, not null, for anonymous classes, so the "anon"
        // fallback is not reached for them.
        return name == null ? "anon" : name;
    }

    public TaggedLogger(final Object object) { this(nameOf(object)); }

    /**
     * Passes the name suffix on to the LogWriter, if there is one.
     */
    public final void setNameSuffix(final String nameSuffix) {
        if (logWriter != null)
            logWriter.setNameSuffix(nameSuffix);
    }

    public TaggedLogger(String name) { this(defaultLevel, name); }

    public TaggedLogger(Level minLevel, final Object object) {
        this(minLevel, nameOf(object));
    }

    /**
     * Shortcut for log method that logs at Level.SEVERE.
     * @param message	The message to log at this level.
     */
    public final void severe(final String message) {
        log(Level.SEVERE, message);
    }

    /**
     * Shortcut for {@link #log(Level, String, String)} method that logs at Level.SEVERE.
     * @param tag	prepended to message
     * @param message	The message to log at this level.
     */
    public final void severe(final String tag, final String message) {
        log(Level.SEVERE, tag, message);
    }

    public final void severe(final String message, final Throwable throwable) {
        log(Level.SEVERE, message, throwable);
    }

    /**
     * Shortcut for {@link #log(Level, String, String, Throwable)} method that logs at Level.SEVERE.
     * @param tag	prepended to message
     * @param message	The message to log at this level.
     * @param throwable	@see Logger.log()
     */
    public final void severe(final String tag, final String message, final Throwable throwable) {
        // Unlike severe2, this reports only when alwaysReportLevel is at or below SEVERE; the
        // default OFF blocks it.
        logInternal(Level.SEVERE, alwaysReportLevel, tag, message, throwable);
    }

    public final void severe2(final String message, final Throwable throwable) {
        // Passing SEVERE as the report threshold forces reporting unless the static reportingLevel
        // is above SEVERE.
        logInternal(Level.SEVERE, Level.SEVERE, null, message, throwable);
    }

    public final void severe(final Throwable throwable) {
        logInternal(Level.SEVERE, Level.SEVERE, null, null, throwable);
    }

    private void log(final Level level, final String message) {
        logInternal(level, alwaysReportLevel, null, message, null);
    }

    private void log(final Level level, final String message, final Throwable throwable) {
        logInternal(level, alwaysReportLevel, null, message, throwable);
    }

    /**
     * See {@link java.util.logging.Logger#log(Level, String) log}.
     * @param level			@see Logger.log()
     * @param tag			prepended to message
     * @param message		@see Logger.log()
     */
    public final void log(final Level level, final String tag, final String message) {
        logInternal(level, alwaysReportLevel, tag, message, null);
    }

    /**
     * See {@link java.util.logging.Logger#log(Level, String) log}.
     * @param level			@see Logger.log()
     * @param tag			prepended to message
     * @param message		@see Logger.log()
     * @param throwable
     */
    public final void log(final Level level, final String tag, final String message, final Throwable throwable) {
        logInternal(level, alwaysReportLevel, tag, message, throwable);
    }

    /**
     * crlyticsLevel is the report threshold; the reporting writer always receives SEVERE and the
     * untagged message.
     */
    private void logInternal(final Level level, final Level crlyticsLevel,
                             final String tag, final String message, final Throwable throwable) {
        if (isLoggingEnabled(level))
            logWriter.log(level, formatMessage(tag, message), throwable);

        // If the factory returns null, the lookup is retried on every qualifying message.
        if (shouldReport(crlyticsLevel, level)) {
            if (reportingWriter == null)
                reportingWriter = CrashlyticsLogWriterFactory.createLogWriter(crlyticsLevel, "");
            if (reportingWriter != null)
                reportingWriter.log(Level.SEVERE, message, throwable);
        }
    }

    public static final String formatMessage(final String tag, final String message) {
        // Example: tag "Db", message "open" gives "Db: open"; a null or empty tag returns the
        // message unchanged.
        return (tag == null || tag.length() <= 0) ? message : tag + ": " + message;
    }

    private boolean isLoggingEnabled(final Level level) {
        // Requires both the static globalLevel and this writer's minLevel to be at or below the
        // level; a null logWriter disables it.
        return globalLevel.intValue() <= level.intValue()
                && logWriter != null && logWriter.getMinLevel().intValue() <= level.intValue();
    }

    private static boolean shouldReport(final Level crlyticsLevel, final Level level) {
        // Both the static reportingLevel and the passed threshold must be met; with threshold OFF
        // (default) nothing is reported.
        return reportingLevel.intValue() <= level.intValue()
                && crlyticsLevel.intValue() <= level.intValue();
    }

    private boolean isLoggableOrReported(final Level level,
                                         final Level crlyticsLevel) {
        return isLoggingEnabled(level) || shouldReport(crlyticsLevel, level);
    }

    /**
     * True if the message would be written locally or reported.
     */
    public final boolean isLoggable(final Level logLevel) {
        return isLoggableOrReported(logLevel, alwaysReportLevel);
    }

    /**
     * A convenience method for doing if(logger.isFineEnabled()) of message.
     */
    public final boolean isFineEnabled() {
        return isLoggableOrReported(Level.FINE, alwaysReportLevel);
    }

    /**
     * @return True if info messages are logged or reported.
     */
    public final boolean isInfoEnabled() {
        return isLoggableOrReported(Level.INFO, alwaysReportLevel);
    }

    public final boolean isWarningEnabled() {
        return isLoggableOrReported(Level.WARNING, alwaysReportLevel);
    }

    public final boolean isSevereEnabled() {
        return isLoggableOrReported(Level.SEVERE, alwaysReportLevel);
    }

    public static final void setGlobalLevel(final Level globalLevel) {
        TaggedLogger.globalLevel = globalLevel;
    }

    public static Level getGlobalLevel() {
        return TaggedLogger.globalLevel;
    }

    /**
     *
     * @param trackNested Passed on to the LogWriter's timingStart.
     * @param timingLabel The label of this timed section.
     * @param tag
     * @param message
     */
    public final void timingStart(final Level level, final String timingLabel,
                                  final boolean trackNested, final String tag, final String message) {
        // Nothing is timed while logWriter is null, even if the level passes the report check.
        if (logWriter != null && isLoggableOrReported(level, alwaysReportLevel))
            if (logWriter.timingStart(level, timingLabel, trackNested, formatMessage(tag, message)))
                // Only set timingLevel if message logged
                timingLevel = level;
    }

    /**
     * @param message			The message to log at this level.
     * @param timingLabel       Timing label, also used as the message tag.
     * @param level             Logging level to use if isLoggable.
     */
    public final void timingStart(final Level level, final String timingLabel, final String message) {
        // The timing label is formed as "loggerName: timingLabel", and the raw label is also used
        // as the message tag.
        timingStart(level, formatMessage(loggerName, timingLabel), false, timingLabel, message);
    }

    /**
     *
     * @param tagForSubMessage	Message tag for subMessage.
     * @param subMessage		Message to be logged after the tag.
     */
    public final void timingEnd(final String tagForSubMessage, final String subMessage) {
        timingEnd(formatMessage(tagForSubMessage, subMessage));
    }

    /**
     * Ends the current timing block, logging the specified message
     * at the logging level of the starting block.
     * @param message The end of timing message to write to the log.
     */
    public final void timingEnd(final String message) {
        // Not cleared here, so a later timingEnd reuses the same level.
        final Level level = timingLevel;
        if (level != null) {
            logWriter.timingEnd(level, message);
        }
    }

    /*
     * The members below are the names the callers use for the levels above: debug and fine are
     * FINE, verbose and finer are FINER, warn is WARNING, error is SEVERE. The Function0 forms
     * take Kotlin lambdas, whose message is only built when the level is enabled.
     */

    public final boolean isFine() { return isFineEnabled(); }

    public final boolean isDebug() { return isFineEnabled(); }

    public final boolean isDebugEnabled() { return isFineEnabled(); }

    public final boolean isVerbose() { return isLoggable(Level.FINER); }

    public final boolean isVerboseEnabled() { return isVerbose(); }

    public final boolean isFinerEnabled() { return isVerbose(); }

    public final boolean isInfo() { return isInfoEnabled(); }

    public final boolean isWarning() { return isWarningEnabled(); }

    public final boolean isWarnEnabled() { return isWarningEnabled(); }

    public final boolean isSevere() { return isSevereEnabled(); }

    public final boolean isError() { return isSevereEnabled(); }

    public final boolean isErrorEnabled() { return isSevereEnabled(); }

    /** Logs that the calling method was reached. */
    public final void fine() { log(Level.FINE, "called"); }

    public final void fine(final String message) { log(Level.FINE, message); }

    public final void fine(final String tag, final String message) { log(Level.FINE, tag, message); }

    public final void fine(final String message, final Throwable throwable) { log(Level.FINE, message, throwable); }

    public final void fine(final Throwable throwable) { log(Level.FINE, null, throwable); }

    public final void fine(final String tag, final String message, final Throwable throwable) {
        log(Level.FINE, tag, message, throwable);
    }

    public final void finer(final Function0<String> message) {
        if (isVerbose()) log(Level.FINER, message.invoke());
    }

    /** Runs the block only when FINER messages are logged or reported. */
    public final void finerEnabled(final Function0<Unit> block) {
        if (isVerbose()) block.invoke();
    }

    public final void fineIfEnabled(final Function0<String> message) {
        if (isFineEnabled()) log(Level.FINE, message.invoke());
    }

    public final void infoIfEnabled(final Function0<String> message) {
        if (isInfoEnabled()) log(Level.INFO, message.invoke());
    }

    public final void info(final String message) { log(Level.INFO, message); }

    public final void info(final String tag, final String message) { log(Level.INFO, tag, message); }

    public final void warning(final String message) { log(Level.WARNING, message); }

    public final void warning(final Function0<String> message) {
        if (isWarningEnabled()) log(Level.WARNING, message.invoke());
    }

    public final void warn(final String message) { log(Level.WARNING, message); }

    public final void warn(final String message, final Throwable throwable) { log(Level.WARNING, message, throwable); }

    public final void warn(final String tag, final String message) { log(Level.WARNING, tag, message); }

    public final void warn(final String tag, final String message, final Throwable throwable) { log(Level.WARNING, tag, message, throwable); }

    public final void error(final String message) { severe(message); }

    public final void error(final Throwable throwable) { severe(throwable); }

    public final void error(final String message, final Throwable throwable) { severe(message, throwable); }

    public final void error(final String tag, final String message) { severe(tag, message); }

    public final void error(final String tag, final String message, final Throwable throwable) {
        severe(tag, message, throwable);
    }

    public final void errorIn(final String tag, final String message, final Throwable throwable) {
        severe(tag, message, throwable);
    }

    public final void logFailure(final String message, final Throwable throwable) { severe(message, throwable); }

}
