package com.google.android.exoplayer.audio;

/**
 * Stand-in for ExoPlayer 1.x's {@code AudioTrack} (ExoPlayer 1.x is not served by any registry): only
 * its exceptions, which listeners are told of. The stand-in plays no sound, so it never throws them.
 */
public final class AudioTrack {

  /** Thrown when a failure occurs initializing an {@code android.media.AudioTrack}. */
  public static final class InitializationException extends Exception {

    public InitializationException(String message) {
      super(message);
    }
  }

  /** Thrown when a failure occurs writing to an {@code android.media.AudioTrack}. */
  public static final class WriteException extends Exception {

    public WriteException(String message) {
      super(message);
    }
  }

  private AudioTrack() {}
}
