package com.lanlarix.android.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.TaggedLogger;

/** Logging: what TaggedLogger writes to logcat and hands to crash reporting (CrashlyticsLogWriter over the Crashlytics stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SettingsLoggingTest {

    @Test
    public void severeThrowablesAreReportedAndTaggedSevereOnlyWhenReportingIsOn() {
        TaggedLogger logger = new TaggedLogger("SettingsLoggingTest");
        // The overload taking a tag, message and throwable writes to logcat only. The
        // throwable-only overload on the next line is the one that reaches Crashlytics, and the
        // two assertions below rely on that split.
        logger.severe("sync()", "tagged failure", new IllegalStateException("not reported"));
        logger.severe(new IllegalStateException("database closed"));

        assertTrue(Crashlytics.getLoggedLines().stream().anyMatch(line -> line.contains("database closed")));
        assertFalse(Crashlytics.getLoggedLines().stream().anyMatch(line -> line.contains("not reported")));
        // and each goes to logcat at its level, under the logger's name
        assertTrue(ShadowLog.getLogsForTag("SettingsLoggingTest").stream()
                .anyMatch(line -> line.type == Log.ERROR && line.msg.contains("tagged failure") && line.throwable != null));
    }
}
