package unnamed;

import java.util.logging.Level;

/**
 * Output target used by TaggedLogger and ReportingLogger; getMinLevel must be non-null, since
 * TaggedLogger compares against it.
 */
public interface LogWriter {

    public void setNameSuffix(String nameSuffix);

    public Level getMinLevel();

    /**
     * Throwable may be null when there is no exception to attach.
     */
    public void log(final Level messageLevel, final String message,
                    final Throwable throwable);

    /**
     * @param timingLabel       Optional timing label.
     * @param message           Message to write to the log.
     * @param messageLevel      Logging level to use.
     * @return True if the timing start was logged.
     */
    public boolean timingStart(final Level messageLevel,
                               final String timingLabel, final boolean trackNestedTiming,
                               final String message);

    /**
     * @param messageLevel Logging level to use.
     */
    public void timingEnd(final Level messageLevel, final String message);

}
