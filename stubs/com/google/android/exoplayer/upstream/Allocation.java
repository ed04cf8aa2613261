package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer 1.x's {@code Allocation} (ExoPlayer 1.x is not served by any registry): a
 * piece of memory handed out by an {@link Allocator}.
 */
public final class Allocation {

  public final byte[] data;
  /** The offset of the allocated space in {@link #data}. */
  public final int offset;

  public Allocation(byte[] data, int offset) {
    this.data = data;
    this.offset = offset;
  }
}
