package com.google.android.exoplayer;

/**
 * Stand-in for ExoPlayer 1.x's {@code MediaFormat} (ExoPlayer 1.x is not served by any registry):
 * the format of one track. The stand-in player decodes nothing, so it only knows the track's
 * mime type, bitrate and duration.
 */
public final class MediaFormat {

  /**
   * Compared by identity here; ExoPlayer's MediaFormat overrides equals.
   */
  public final String trackId;
  public final String mimeType;
  public final int bitrate;
  public final long durationUs;

  public static MediaFormat createFormatForMimeType(String trackId, String mimeType, int bitrate,
      long durationUs) {
    return new MediaFormat(trackId, mimeType, bitrate, durationUs);
  }

  private MediaFormat(String trackId, String mimeType, int bitrate, long durationUs) {
    this.trackId = trackId;
    this.mimeType = mimeType;
    this.bitrate = bitrate;
    this.durationUs = durationUs;
  }

  @Override
  public String toString() {
    return "MediaFormat(" + trackId + ", " + mimeType + ", " + bitrate + ", " + durationUs + ")";
  }
}
