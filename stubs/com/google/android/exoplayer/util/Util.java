package com.google.android.exoplayer.util;

import android.os.Build;

/**
 * Stand-in for ExoPlayer 1.x's {@code Util} (ExoPlayer 1.x is not served by any registry): the device's
 * API level, the one member the project reads.
 */
public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }
}
