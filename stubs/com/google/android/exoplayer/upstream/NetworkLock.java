package com.google.android.exoplayer.upstream;

import java.util.PriorityQueue;

/**
 * Stand-in for ExoPlayer 1.x's {@code NetworkLock} (ExoPlayer 1.x is not served by any registry): a
 * process-wide record of which kinds of network work are running, by priority (lower is more
 * important).
 */
public final class NetworkLock {

  public static final NetworkLock instance = new NetworkLock();

  /** Priority for network work that plays media. */
  public static final int STREAMING_PRIORITY = 0;

  private final PriorityQueue<Integer> queue;

  private NetworkLock() {
    queue = new PriorityQueue<>();
  }

  /** Records a task of the given priority as running. */
  public synchronized void add(int priority) {
    queue.add(priority);
  }

  /** Records that a task of the given priority has finished. */
  public synchronized void remove(int priority) {
    queue.remove(priority);
  }
}
