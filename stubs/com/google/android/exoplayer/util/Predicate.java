package com.google.android.exoplayer.util;

/**
 * Stand-in for ExoPlayer 1.x's {@code Predicate} (ExoPlayer 1.x is not served by any registry).
 */
public interface Predicate<T> {

  boolean evaluate(T input);
}
