package com.google.android.exoplayer.upstream;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 1.x's {@code DataSource} (ExoPlayer 1.x is not served by any registry): a
 * component from which streams of data can be read.
 */
public interface DataSource {

  /**
   * Opens the source to read the data that the spec names.
   *
   * @return The number of bytes that can be read, or {@code C.LENGTH_UNBOUNDED} if unknown.
   */
  long open(DataSpec dataSpec) throws IOException;

  void close() throws IOException;

  /** @return The number of bytes read, or -1 at the end of the data. */
  int read(byte[] buffer, int offset, int readLength) throws IOException;
}
