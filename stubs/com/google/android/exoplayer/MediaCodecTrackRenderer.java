package com.google.android.exoplayer;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 1.x's {@code MediaCodecTrackRenderer} (ExoPlayer 1.x is not served by any
 * registry). It decodes nothing: it reads its {@link SampleSource} as the playback position moves,
 * is ready while media is buffered at that position and ends at the end of the source.
 */
public abstract class MediaCodecTrackRenderer extends TrackRenderer {

  /** Thrown when a decoder cannot be initialized (never by the stand-in, which decodes nothing). */
  public static class DecoderInitializationException extends Exception {

    public DecoderInitializationException(String message) {
      super(message);
    }
  }

  private final SampleSource.SampleSourceReader source;
  private int enabledTrack = -1;
  private boolean sourceIsReady;
  protected long currentPositionUs;

  public MediaCodecTrackRenderer(SampleSource source) {
    this.source = source.register();
  }

  @Override
  protected boolean doPrepare(long positionUs) throws ExoPlaybackException {
    return source.prepare(positionUs);
  }

  @Override
  protected int getTrackCount() {
    return source.getTrackCount();
  }

  @Override
  protected MediaFormat getFormat(int track) {
    return source.getFormat(track);
  }

  @Override
  protected void onEnabled(int track, long positionUs, boolean joining) {
    enabledTrack = track;
    currentPositionUs = positionUs;
    sourceIsReady = false;
    source.enable(track, positionUs);
  }

  @Override
  protected void doSomeWork(long positionUs, long elapsedRealtimeUs) {
    currentPositionUs = positionUs;
    sourceIsReady = source.continueBuffering(enabledTrack, positionUs);
  }

  @Override
  protected boolean isReady() {
    return sourceIsReady;
  }

  /**
   * Ends only at a known duration once fully buffered; ExoPlayer's renderer ends when its
   * decoder's output ends.
   */
  @Override
  protected boolean isEnded() {
    long durationUs = getDurationUs();
    return source.getBufferedPositionUs() == END_OF_TRACK_US
        && durationUs != UNKNOWN_TIME_US && currentPositionUs >= durationUs;
  }

  @Override
  protected void seekTo(long positionUs) {
    currentPositionUs = positionUs;
    sourceIsReady = false;
    source.seekToUs(positionUs);
  }

  @Override
  protected void maybeThrowError() throws ExoPlaybackException {
    try {
      source.maybeThrowError();
    } catch (IOException e) {
      throw new ExoPlaybackException(e);
    }
  }

  @Override
  protected long getDurationUs() {
    return source.getFormat(enabledTrack).durationUs;
  }

  @Override
  protected long getBufferedPositionUs() {
    return source.getBufferedPositionUs();
  }

  @Override
  protected void onDisabled() {
    source.disable(enabledTrack);
    enabledTrack = -1;
  }

  @Override
  protected void onReleased() {
    source.release();
  }
}
