package com.google.android.exoplayer.extractor.mp3;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * Stand-in for ExoPlayer 1.x's {@code Mp3Extractor} (ExoPlayer 1.x is not served by any registry):
 * names the MP3 format of a stream; the stand-in player parses nothing.
 */
public final class Mp3Extractor implements Extractor {
}
