package com.google.android.exoplayer;

import android.content.Context;
import android.view.Surface;

/**
 * Stand-in for ExoPlayer 1.x's {@code MediaCodecVideoTrackRenderer} (ExoPlayer 1.x is not served by
 * any registry). It draws nothing: it keeps the surface it is given and reads its source.
 */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

  /** Message type for setting the output {@link Surface}. */
  public static final int MSG_SET_SURFACE = 1;

  private Surface surface;

  public MediaCodecVideoTrackRenderer(Context context, SampleSource source) {
    super(source);
  }

  @Override
  public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    if (messageType == MSG_SET_SURFACE) {
      surface = (Surface) message;
    } else {
      super.handleMessage(messageType, message);
    }
  }
}
