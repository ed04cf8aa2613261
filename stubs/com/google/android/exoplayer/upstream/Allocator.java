package com.google.android.exoplayer.upstream;

/**
 * Stand-in for ExoPlayer 1.x's {@code Allocator} (ExoPlayer 1.x is not served by any registry): hands
 * out the memory that loaded media is kept in.
 */
public interface Allocator {

  Allocation allocate();

  void release(Allocation allocation);

  /** Frees memory until at most targetSize bytes are held, the ones in use included. */
  void trim(int targetSize);

  int getTotalBytesAllocated();

  int getIndividualAllocationLength();
}
