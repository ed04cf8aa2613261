package com.google.android.exoplayer;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 1.x's {@code SampleSource} (ExoPlayer 1.x is not served by any registry): a
 * source of media that renderers register with and read from.
 */
public interface SampleSource {

  /** Registers a renderer with the source; each caller gets a reader. */
  SampleSourceReader register();

  /** The interface a renderer reads the source through. */
  interface SampleSourceReader {

    void maybeThrowError() throws IOException;

    /** @return True once the source knows its tracks. */
    boolean prepare(long positionUs);

    int getTrackCount();

    MediaFormat getFormat(int track);

    void enable(int track, long positionUs);

    /** @return True if media is available at positionUs. */
    boolean continueBuffering(int track, long positionUs);

    void seekToUs(long positionUs);

    /** @return The buffered position in microseconds, or {@link TrackRenderer#END_OF_TRACK_US}. */
    long getBufferedPositionUs();

    void disable(int track);

    void release();
  }
}
