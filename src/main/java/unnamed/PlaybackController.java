package unnamed;

import android.support.v4.media.MediaMetadataCompat;

/**
 * Contract for a media player driven by MediaMetadataCompat items.
 */
public interface PlaybackController {

  public void stop();

  public void seekTo(int position);

  /**
   * resumePositionMS is a boxed Long, so callers can pass null.
   */
  public void prepare(MediaMetadataCompat medaData, Long resumePositionMS);

  public void setListener(PlaybackListener playbackListener);

  public void setPlayWhenReady2(boolean playWhenReady2);

  public int getPlaybackState();

  public void setRepeatMode(int mode);

  public boolean isPlaying();

  public int getCurrentWindowIndex();

  public long getCurrentPosition();

  public void release();

  interface PlaybackListener {

    public void onPlaybackStateChanged(int state);

    /**
     * progressPercent is reported together with the current window index and the window count.
     */
    public void onPlaybackProgress(int windowIndex, int windowCount, float progressPercent);

    public void onMetadataChanged(String mediaId);

    public void onError2(String s, Throwable throwable);

    public void onPlayerError(ExoPlayerInstance mediaInstance);

    /**
     * The listener's answer to shouldContinue is a boolean; what the player does with it is up to
     * the implementation.
     */
    public boolean shouldContinue();

    public void onPlaybackEnded();

  }

  public enum StreamType {
    HLS,
    DASH,
    SMOOTH_STREAMING,
    HTTP,
    LOCAL_FILE
  }

}
