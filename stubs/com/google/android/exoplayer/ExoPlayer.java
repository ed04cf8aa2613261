package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1.x's {@code ExoPlayer} interface (ExoPlayer 1.x is not served by any
 * registry). Only the members the project calls; the app's own player (unnamed.ExoPlayerImpl)
 * implements it.
 */
public interface ExoPlayer {

  /** A component of an ExoPlayer that can receive messages on the playback thread. */
  interface ExoPlayerComponent {

    void handleMessage(int messageType, Object message) throws ExoPlaybackException;
  }

  /** The player is neither prepared or being prepared. */
  int STATE_IDLE = 1;
  /** The player is being prepared. */
  int STATE_PREPARING = 2;
  /** The player is prepared but not able to immediately play from the current position. */
  int STATE_BUFFERING = 3;
  /** The player is prepared and able to immediately play from the current position. */
  int STATE_READY = 4;
  /** The player has finished playing the media. */
  int STATE_ENDED = 5;

  /** Represents an unknown time or duration. */
  long UNKNOWN_TIME = -1;

  int getPlaybackState();

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  void seekTo(long positionMs);

  /** @return The duration of the media in milliseconds, or {@link #UNKNOWN_TIME}. */
  long getDuration();

  long getCurrentPosition();

  /** @return How far the media is buffered in milliseconds, or {@link #UNKNOWN_TIME}. */
  long getBufferedPosition();

  int getBufferedPercentage();
}
