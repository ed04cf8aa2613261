package com.google.android.exoplayer.upstream;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer 1.x's {@code DataSpec} (ExoPlayer 1.x is not served by any registry): which
 * data of which URI a {@link DataSource} is to read.
 */
public final class DataSpec {

  public final Uri uri;
  /** The absolute position of the data in the full stream. */
  public final long absoluteStreamPosition;
  /** The position of the data when read from {@link #uri}. */
  public final long position;
  /** The length of the data, or {@code C.LENGTH_UNBOUNDED}. */
  public final long length;
  /** A key that uniquely identifies the original stream, or null. */
  public final String key;

  public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
    this.uri = uri;
    this.absoluteStreamPosition = absoluteStreamPosition;
    this.position = absoluteStreamPosition;
    this.length = length;
    this.key = key;
  }

  @Override
  public String toString() {
    return "DataSpec[" + uri + ", " + absoluteStreamPosition + ", " + position + ", " + length
        + ", " + key + "]";
  }
}
