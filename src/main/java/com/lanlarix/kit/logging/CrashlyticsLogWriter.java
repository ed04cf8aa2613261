package com.lanlarix.kit.logging;

import androidx.annotation.Keep;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.annotation.KeepName;

import java.lang.reflect.Constructor;
import java.util.logging.Level;

import unnamed.LogWriter;
import unnamed.TaggedLogger;

@Keep
public class CrashlyticsLogWriter implements LogWriter {

    /* ******************************************************************************
      START static methods
      ****************************************************************************** */

    @KeepName
    public static CrashlyticsLogWriter createInstance(Level minLevel, String name) {
        return new CrashlyticsLogWriter(minLevel, name);
    }

    /* ******************************************************************************
      END static methods
      ****************************************************************************** */

    /* Non-static members */
    private String  name;
    private Level   minLevel;


    /**
     * Unlike the logcat writer, the level is used as passed and is not combined with the global
     * level.
     */
    private CrashlyticsLogWriter(Level minLevel, String name) {
        this.name = name;
        this.minLevel = minLevel;
    }

    @Override
    public Level getMinLevel() {
        return this.minLevel;
    }

    @Override
    public void log(Level messageLevel, String message, Throwable thrown) {
        if (messageLevel.intValue() >= this.minLevel.intValue()) {
            // log the message and throwable to crashlytics and move on (exceptions thrown from
            // crashlytics are caught by logToCrashlytics())
            logToCrashlytics(TaggedLogger.formatMessage(this.name, message), thrown);
        } else {
            // messageLevel is below minLevel -- do nothing
            StringBuilder sb = new StringBuilder()
                    .append("not calling Crashlytics.log() because messageLevel '")
                    .append(messageLevel)
                    .append("' is below minLevel '")
                    .append(minLevel)
                    .append("'");
        }
    }

    public static final void logToCrashlytics(String message, Throwable logMe) {

        // Crashlytics records only throwables, so a plain message is wrapped in a new Throwable;
        // its stack trace then points here.
        if (logMe == null) {
            // synthesize a Throwable with what we know
            logMe = new Throwable(message);
        } else if (message != null && message.length() > 0) {
            logMe = CrashlyticsLogWriter.prependMessageToThrowable(logMe, message);
        }

        try {
            // Any failure inside Crashlytics is swallowed so that logging can never break the
            // caller.
            Crashlytics.logException(logMe);
        } catch (Throwable ainOK) {
            // we will silently swallow exceptions if crashlytics blows up
        }
    }


    /**
     * Creates a throwable of the same class whose message is the given message followed by the
     * original one; if that class can't be instantiated with a message, the original is nested
     * in a new Throwable instead. The copy keeps the original stack trace.
     */
    private static final Throwable prependMessageToThrowable(Throwable exception, String message) {

        String nestedMsg = null;
        if (exception.getMessage() != null && exception.getMessage().length() > 0) {
            nestedMsg = " (nested msg: " + exception.getMessage() + ")";
        } else {
            nestedMsg = "";
        }


        Throwable copy = null;
        try {
            // Needs a declared one-argument String constructor; reflection failures, including a
            // private constructor, fall back to nesting.
            Constructor<?> c = exception.getClass().getDeclaredConstructor(new Class[]{String.class});
            copy = (Throwable) c.newInstance(new Object[]{message + nestedMsg});
            if (exception.getCause() != null) {
                copy.initCause(exception.getCause());
            }
        } catch (Throwable t) {
            // we can't create a copy of the exception with a different message
            // so, we nest it in a new throwable with the new message
            copy = new Throwable(message + " (nested msg: '" + exception.getMessage() + "')"
                    + " (could not dynamically create instance of Throwable "
                    + exception.getClass() + ": '" + t.getMessage() + "')"
                    , exception);
        }

        // Keeps the original throw site instead of this method's frame.
        copy.setStackTrace(exception.getStackTrace());

        return copy;
    }

    @Override
    public void setNameSuffix(String nameSuffix) {
        // nothing for this type
    }

    @Override
    public boolean timingStart(Level minimumLevel, String timerLabel, boolean timingLoggerAlsoLog, String startMsg) {
        // don't actually return true here, since we aren't actually generating timing diagnostics...
        log(minimumLevel, startMsg, null);
        // Returns false because no timing data is collected.
        return false;
    }

    @Override
    public void timingEnd(Level timingEndLevel, String timingEndMsg) {
        log(timingEndLevel, timingEndMsg, null);

    }


    public void setMinLevel(Level minLevel) {
        this.minLevel = minLevel;
    }
}
