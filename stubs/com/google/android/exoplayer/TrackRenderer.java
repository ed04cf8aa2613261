package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1.x's {@code TrackRenderer} (ExoPlayer 1.x is not served by any registry):
 * renders the media of one of its tracks. The player ({@link ExoPlayerImplInternal}) moves a
 * renderer through prepared, enabled and started and calls {@link #doSomeWork} while it is enabled.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

  /** Represents an unknown time or duration. */
  public static final long UNKNOWN_TIME_US = C.UNKNOWN_TIME_US;
  /** The renderer's media is buffered up to its end. */
  public static final long END_OF_TRACK_US = -3;

  protected static final int STATE_RELEASED = -1;
  protected static final int STATE_UNPREPARED = 0;
  protected static final int STATE_PREPARED = 1;
  protected static final int STATE_ENABLED = 2;
  protected static final int STATE_STARTED = 3;

  private int state;

  protected final int getState() {
    return state;
  }

  /**
   * No state checks here, unlike ExoPlayer, which asserts each move starts from the expected
   * state, such as prepare only while unprepared.
   */
  final int prepare(long positionUs) throws ExoPlaybackException {
    state = doPrepare(positionUs) ? STATE_PREPARED : STATE_UNPREPARED;
    return state;
  }

  final void enable(int track, long positionUs, boolean joining) throws ExoPlaybackException {
    state = STATE_ENABLED;
    onEnabled(track, positionUs, joining);
  }

  final void start() throws ExoPlaybackException {
    state = STATE_STARTED;
    onStarted();
  }

  final void stop() throws ExoPlaybackException {
    state = STATE_ENABLED;
    onStopped();
  }

  final void disable() throws ExoPlaybackException {
    state = STATE_PREPARED;
    onDisabled();
  }

  final void release() throws ExoPlaybackException {
    state = STATE_RELEASED;
    onReleased();
  }

  protected void onEnabled(int track, long positionUs, boolean joining)
      throws ExoPlaybackException {
  }

  protected void onStarted() throws ExoPlaybackException {
  }

  protected void onStopped() throws ExoPlaybackException {
  }

  protected void onDisabled() throws ExoPlaybackException {
  }

  protected void onReleased() throws ExoPlaybackException {
  }

  @Override
  public void handleMessage(int what, Object object) throws ExoPlaybackException {
  }

  /** @return True once the renderer knows its tracks; the player calls it until it does. */
  protected abstract boolean doPrepare(long positionUs) throws ExoPlaybackException;

  protected abstract int getTrackCount();

  protected abstract MediaFormat getFormat(int track);

  protected abstract boolean isEnded();

  protected abstract boolean isReady();

  protected abstract void seekTo(long positionUs) throws ExoPlaybackException;

  protected abstract void doSomeWork(long positionUs, long elapsedRealtimeUs)
      throws ExoPlaybackException;

  protected abstract void maybeThrowError() throws ExoPlaybackException;

  /** @return The duration in microseconds, or {@link #UNKNOWN_TIME_US}. */
  protected abstract long getDurationUs();

  /** @return The buffered position in microseconds, or {@link #END_OF_TRACK_US}. */
  protected abstract long getBufferedPositionUs();
}
