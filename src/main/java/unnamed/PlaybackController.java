package unnamed;

import android.support.v4.media.MediaMetadataCompat;

/**
 * Contract for a media player driven by MediaMetadataCompat items.
 */
public interface PlaybackController {

  public void stop();

  /**
   * Stops playback and releases the player; listeners hear of the stopped state if asked to.
   */
  public void stop(boolean notifyListeners);

  public void seekTo(int position);

  public void pause();

  /**
   * resumePositionMS is a boxed Long, so callers can pass null.
   */
  public void playFromMediaMetadata(MediaMetadataCompat medaData, Long resumePositionMS);

  public void setListener(PlaybackListener playbackListener);

  public void setPlayWhenReady(boolean playWhenReady2);

  public int getPlaybackState();

  public void setPlaybackState(int playbackState);

  public void setRepeatMode(int mode);

  public boolean isPlaying();

  public int getCurrentWindowIndex();

  public int getCurrentStreamPosition();

  public long getBufferedPosition();

  public void release();

  interface PlaybackListener {

    public void onPlaybackStatusChanged(int state);

    /**
     * progressPercent is reported together with the current window index and the window count.
     */
    public default void onPlaybackProgress(int windowIndex, int windowCount, float progressPercent) {
    }

    public default void onMetadataChanged(String mediaId) {
    }

    public void onError(String s, Throwable throwable);

    public void onError(String s);

    public default void onPlayerError(ExoPlayerInstance mediaInstance) {
    }

    /**
     * The listener's answer to onCompletion is a boolean; what the player does with it is up to
     * the implementation.
     */
    public boolean onCompletion();

    public default void onPlaybackEnded() {
    }

    /**
     * A new player instance was created, to which player controls must now be bound.
     */
    public default void onPlayerInstanceChanged(ExoPlayerInstance player) {
    }

    public default void onPlayerReleased() {
    }

    public default void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
    }

  }

  public enum StreamType {
    HLS,
    DASH,
    SMOOTH_STREAMING,
    HTTP,
    LOCAL_FILE
  }

}
