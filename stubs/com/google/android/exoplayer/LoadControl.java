package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

/**
 * Stand-in for ExoPlayer 1.x's {@code LoadControl} (ExoPlayer 1.x is not served by any registry):
 * coordinates the loading of several sample sources that share one allocator. The app's own
 * implementation is unnamed.BufferingLoadControl.
 */
public interface LoadControl {

  /** Registers a loader with the control; bufferSizeContribution is its share of the buffer. */
  void register(Object loader, int bufferSizeContribution);

  void unregister(Object loader);

  Allocator getAllocator();

  void trimAllocator();

  /** @return True if the loader is allowed to load now. */
  boolean update(Object loader, long playbackPositionUs, long nextLoadPositionUs, boolean loading);
}
