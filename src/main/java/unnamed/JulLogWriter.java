/*
 * Adapts a java.util.logging Logger to LogWriter, printing to the console at or above a fixed
 * minimum level. The interface's log(Level, String, Throwable) is inherited from Logger. Timing
 * calls are logged as plain messages, with nothing measured.
 */
package unnamed;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class JulLogWriter extends Logger implements LogWriter {
    /** A prefix prepended to the log name. */
    public static String loggerNamePrefix = "";

    protected Level minLevel;

    protected JulLogWriter(final Level minLevel, final String name) {
        super(name, null);

        this.minLevel = minLevel;
        setLevel(minLevel);

        // The handler gets the logger's level, because a ConsoleHandler otherwise filters at its
        // own default of INFO.
        final ConsoleHandler handler = new ConsoleHandler();
        handler.setLevel(minLevel);

        addHandler(handler);
    }

    @Override
    public final void setNameSuffix(String nameSuffix) {
    }

    @Override
    public final Level getMinLevel() {
        return minLevel;
    }

    @Override
    public final boolean timingStart(final Level messageLevel, final String timingLabel,
                               final boolean trackNestedInvocations, final String message) {
        log(messageLevel, message);
        // Always returning true makes TaggedLogger keep the level for the matching timingEnd.
        return true;
    }

    @Override
    public final void timingEnd(final Level messageLevel, final String message) {
        log(messageLevel, message);
    }
}
