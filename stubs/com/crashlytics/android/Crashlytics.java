/*
 * Plain stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics crash reporting). No
 * report is sent anywhere: each logged exception is written to logcat and kept in memory (the most
 * recent ones), where getLoggedLines() reads them.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final int MAX_LINES = 200;
    private static final List<String> lines = new ArrayList<>();

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.w(TAG, throwable.toString(), throwable);
        synchronized (lines) {
            if (lines.size() == MAX_LINES) {
                lines.remove(0);
            }
            lines.add(throwable.toString());
        }
    }

    /** Stand-in only: the lines logged so far, oldest first. */
    public static List<String> getLoggedLines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }
}
