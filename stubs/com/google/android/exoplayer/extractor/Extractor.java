package com.google.android.exoplayer.extractor;

/**
 * Stand-in for ExoPlayer 1.x's {@code Extractor} (ExoPlayer 1.x is not served by any registry): a
 * container format parser. The stand-in player parses nothing, so it has no members.
 */
public interface Extractor {
}
