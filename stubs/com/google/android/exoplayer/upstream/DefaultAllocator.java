/*
 * Reuses released arrays before making new ones; allocatedCount counts the allocations handed out
 * and not yet released.
 */
package com.google.android.exoplayer.upstream;

import java.util.ArrayList;

/**
 * Stand-in for ExoPlayer 1.x's {@code DefaultAllocator} (ExoPlayer 1.x is not served by any
 * registry): hands out allocations of one size and keeps released ones for reuse.
 */
public final class DefaultAllocator implements Allocator {

  private final int individualAllocationSize;
  private final ArrayList<Allocation> availableAllocations;
  private int allocatedCount;

  public DefaultAllocator(int individualAllocationSize) {
    this.individualAllocationSize = individualAllocationSize;
    this.availableAllocations = new ArrayList<>();
  }

  @Override
  public synchronized Allocation allocate() {
    allocatedCount++;
    return availableAllocations.isEmpty()
        ? new Allocation(new byte[individualAllocationSize], 0)
        : availableAllocations.remove(availableAllocations.size() - 1);
  }

  @Override
  public synchronized void release(Allocation allocation) {
    // Accepts any allocation; ExoPlayer's DefaultAllocator rejects an array of another size.
    availableAllocations.add(allocation);
    allocatedCount--;
  }

  @Override
  public synchronized void trim(int targetSize) {
    int targetAllocationCount = (targetSize + individualAllocationSize - 1) / individualAllocationSize;
    int targetAvailableCount = Math.max(0, targetAllocationCount - allocatedCount);
    while (availableAllocations.size() > targetAvailableCount) {
      availableAllocations.remove(availableAllocations.size() - 1);
    }
  }

  @Override
  public synchronized int getTotalBytesAllocated() {
    return allocatedCount * individualAllocationSize;
  }

  @Override
  public int getIndividualAllocationLength() {
    return individualAllocationSize;
  }
}
