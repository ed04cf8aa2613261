package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1.x's {@code ExoPlaybackException} (ExoPlayer 1.x is not served by any
 * registry): thrown when a non-recoverable playback failure occurs.
 */
public final class ExoPlaybackException extends Exception {

  public ExoPlaybackException(String message) {
    super(message);
  }

  public ExoPlaybackException(Throwable cause) {
    super(cause);
  }

  public ExoPlaybackException(String message, Throwable cause) {
    super(message, cause);
  }
}
