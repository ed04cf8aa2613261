package com.lanlarix.kit.logging;

import android.util.Log;
import android.util.TimingLogger;

import androidx.annotation.Keep;

import java.net.UnknownHostException;
import java.util.logging.Level;

import unnamed.TaggedLogger;
import unnamed.LogWriter;

public class AndroidLogcatLogWriter implements LogWriter {

    /* ******************************************************************************
      START static methods
      ****************************************************************************** */

    private static  String ANDROID_TAG;


    @Keep
    public static AndroidLogcatLogWriter createInstance(Level minLevel, String name) {
        return new AndroidLogcatLogWriter(minLevel, name);
    }

    public static void setAndroidTag(String tag) {
        AndroidLogcatLogWriter.ANDROID_TAG = tag;
    }

    public static String getAndroidTag() {
        return AndroidLogcatLogWriter.ANDROID_TAG;
    }


    /* ******************************************************************************
      END static methods
      ****************************************************************************** */

    /* Non-static members */
    private       TimingLogger timingLogger        = null;
    private       Level        timingLoggerLevel   = null;
    private       boolean      timingLoggerAlsoLog = false;
    private       int          timingStartedCount  = 0;

    private String nameSuffix;
    private Level minLevel;
    private final String name;

    /**
     * Read when the instance is created, using the tag as it stands at that moment; call
     * setAndroidTag before creating writers.
     */
    boolean verboseEnabled = Log.isLoggable(ANDROID_TAG, Log.VERBOSE);

    private AndroidLogcatLogWriter(Level minLevel, String name) {
        this.name = name;

        // The effective minimum is the stricter of the requested level and the global level; e.g.
        // FINE requested with a global INFO gives INFO.
        if (minLevel.intValue() > TaggedLogger.getGlobalLevel().intValue()) {
            this.minLevel = minLevel;
        } else {
            this.minLevel = TaggedLogger.getGlobalLevel();
        }
    }

    @Override
    public Level getMinLevel() {
        return this.minLevel;
    }

    @Override
    public void setNameSuffix(String nameSuffix) {
        this.nameSuffix = nameSuffix;
    }

    /**
     * Adds the message as a split to the timing logger (if started) and prepares the message
     * with the writer's name.
     *
     * @param messageLevel - the level of logging
     * @param message - message to be logged
     * @param thrown - the caught exception, error, or throwable to be reported
     */
    @Override
    public void log(Level messageLevel, String message, Throwable thrown) {

        if (messageLevel.intValue() < this.minLevel.intValue()) {
            // messages below the 'min level' are ignored
            return;
        }

        boolean doLogMainMsg = true;
        String  msg          = message; // by default



        /* if the timing logger is running, log these to it */
        if (this.timingLogger != null && this.timingLoggerLevel.intValue() >= messageLevel.intValue()) {
            this.timingLogger.addSplit(message);
            doLogMainMsg = this.timingLoggerAlsoLog;

        }

        if (doLogMainMsg) {

            /* prepare the message */
            if (this.name != null && this.name.length() > 0) {
                if (this.nameSuffix != null) {
                    msg = this.name + "(" + this.nameSuffix + ")" + ": " + ((message == null) ? "(msg null)" : message);
                } else {
                    msg = this.name + ": " + ((message == null) ? "(msg null)" : message);
                }
            }

            // Appends the host failure detail, because this exception alone carries only the host
            // name in its message.
            if (thrown instanceof UnknownHostException) {

                String uhMsg = "UnknownHostException: " + thrown.getMessage();
                if (msg != null) {
                    msg = msg + " " + uhMsg;
                }

            }

            // written under the Android tag, or the writer's name while none is set
            String tag = (ANDROID_TAG != null) ? ANDROID_TAG : this.name;
            if (messageLevel == Level.ALL || messageLevel == Level.FINEST) {
                // super noisy
                Log.v(tag, msg, thrown);
            } else if (messageLevel == Level.FINE || messageLevel == Level.FINER) {
                // debugging type info
                Log.d(tag, msg, thrown);
            } else if (messageLevel == Level.INFO) {
                // some type of initialization or set up message
                Log.i(tag, msg, thrown);
            } else if (messageLevel == Level.WARNING) {
                Log.w(tag, msg, thrown);
            } else if (messageLevel == Level.SEVERE) {
                // signal an unexpected error or bug
                Log.e(tag, msg, thrown);
            }
        }
    }



    @Override
    public boolean timingStart(Level minimumLevel, String timerLabel, boolean timingLoggerAlsoLog, String startMsg) {
        boolean             started     = false;
        // start the timing logger
        if (minimumLevel.intValue() >= this.minLevel.intValue()) {

            // Checked again on each start so that a setprop change made after construction takes
            // effect.
            this.verboseEnabled = Log.isLoggable(ANDROID_TAG, Log.VERBOSE);
            if (!this.verboseEnabled) {
                // emit a noisy warning to hint that it isn't turned on
                String logcatConfCommand = "adb shell setprop log.tag." + ANDROID_TAG + " VERBOSE";
                log(minimumLevel, "AndroidLogcatLogWriter.timingStart(): Not logging timings for '" + timerLabel + "' because Log.isLoggable('" + ANDROID_TAG + "') returns false. To enable:  " + logcatConfCommand, null);
                if (startMsg != null && startMsg.length() > 0) {
                    log(minimumLevel, startMsg, null);
                }
            } else {

                // A second start while one is running keeps the first logger, label and level, but
                // still raises the count, so it needs its own matching end.
                if (this.timingLogger == null) {
                    // only start if it isn't already started
                    this.timingLogger = new TimingLogger(ANDROID_TAG, timerLabel);
                    this.timingLoggerLevel = minimumLevel; // save level for checking in log()
                    this.timingLoggerAlsoLog = timingLoggerAlsoLog;
                    log(minimumLevel, "AndroidLogcatWriter.timingStart(): starting timing for label '" + timerLabel + "'...", null);
                } else {
                    log(minimumLevel, "AndroidLogcatWriter.timingStart(): WARNING: timingLogger already set for '" + this.name + "'", new Throwable());
                }

                if (startMsg != null && startMsg.length() > 0) {
                    log(minimumLevel, startMsg, null);
                } else {
                    log(minimumLevel, "starting timing for label '" + timerLabel + "'...", null);
                }

                // count every start so that nested starts need matching ends
                this.timingStartedCount++;
                started = true;
            }
        }
        return started;

    }

    @Override
    public void timingEnd(Level timingEndLevel, String timingEndMsg) {
        // Created but not used below.
        Throwable timingEndTrace = new Throwable();

        if (timingEndMsg != null && timingEndMsg.length() > 0) {
            log(timingEndLevel, timingEndMsg, null);
        }


        if (timingEndLevel.intValue() >= this.minLevel.intValue()) {
            // timingEndLevel is above minimum loglevel
            if (this.timingLogger != null) {
                // Local variable that shadows the field and does not update it.
                boolean verboseEnabled = Log.isLoggable(ANDROID_TAG, Log.VERBOSE);
                if (!verboseEnabled) {
                    // emit a noisy warning to hint that it isn't turned on
                    log(timingEndLevel, "AndroidLogcatLogWriter.timingEnd(): Not logging timings from timingLogger '" + this.timingLogger + "' because Log.isLoggable('" + ANDROID_TAG + "') returns false", null);
                }

                // Dumps on every end, including nested ones, so splits can appear more than once.
                this.timingLogger.dumpToLog();

                // A count of 0 or 1 means this end closes the last outstanding start, so the timer
                // is reset; higher counts are only lowered.
                if (this.timingStartedCount < 2) {
                    // last outstanding start: clear the timing logger
                    log(timingEndLevel, "AndroidLogcatLogWriter.timingEnd(): timingStartedCount: " + this.timingStartedCount, null);
                    this.timingLogger = null;
                    this.timingLoggerLevel = null;
                    this.timingStartedCount = 0;
                } else {
                    this.timingStartedCount--;
                    log(timingEndLevel, "AndroidLogcatLogWriter.timingEnd(): Not clearing timingLogger because timingStartedCount is now: " + this.timingStartedCount, null);
                }

            } else {
                // timingLogger is not set -- let's lazy warn about it

                if (this.verboseEnabled) {
                    log(timingEndLevel, "AndroidLogcatLogWriter.timingEnd(): WARNING: timingLogger not set: " + timingEndMsg, null);
                }
            }
        }
    }



    /**
     * Sets the level directly, with no comparison to the global level as the constructor makes.
     */
    public void setMinLevel(Level minLevel) {
        this.minLevel = minLevel;
    }
}
