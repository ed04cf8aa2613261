package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1.x's {@code MediaClock} (ExoPlayer 1.x is not served by any registry):
 * tracks the progress of media playback.
 */
public interface MediaClock {

  /** @return The current media position in microseconds. */
  long getPositionUs();
}
