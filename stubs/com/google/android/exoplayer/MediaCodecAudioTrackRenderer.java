package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1.x's {@code MediaCodecAudioTrackRenderer} (ExoPlayer 1.x is not served by
 * any registry). It plays no sound; as the media clock it reports the position it was last given.
 */
public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer implements MediaClock {

  /** Message type for setting the volume (a Float), which the stand-in ignores. */
  public static final int MSG_SET_VOLUME = 1;

  public MediaCodecAudioTrackRenderer(SampleSource source) {
    super(source);
  }

  /**
   * Echoes the last position given; ExoPlayer's audio renderer reads it from the audio track.
   */
  @Override
  public long getPositionUs() {
    return currentPositionUs;
  }
}
