package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1.x's {@code com.google.android.exoplayer.C} (ExoPlayer 1.x is not served by
 * any registry). Only the constants the stand-in player uses.
 */
public final class C {

  /** Represents an unbounded length of data. */
  public static final int LENGTH_UNBOUNDED = -1;

  /** Represents an unknown microsecond time or duration. */
  public static final long UNKNOWN_TIME_US = -1L;

  private C() {}
}
