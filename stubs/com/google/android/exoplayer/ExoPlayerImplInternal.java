/*
 * In this stub the playback position comes only from SystemClock, measured from the moment the
 * renderers started. ExoPlayer 1.x instead takes the position from an enabled renderer's media
 * clock when one provides it, and falls back to a standalone clock only otherwise.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer.ExoPlayer.ExoPlayerComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for ExoPlayer 1.x's {@code ExoPlayerImplInternal} (ExoPlayer 1.x is not served by any
 * registry); public here so that the app's own ExoPlayerImpl (package unnamed) can drive it.
 *
 * <p>It works on its own playback thread: it prepares the renderers, enables those whose selected
 * track exists, and while playing or buffering it moves the position on with {@link SystemClock}
 * every 10 ms (so Robolectric's clock drives it), lets the renderers read their sources, and reports
 * preparing, buffering, ready and ended to the event handler. It decodes nothing.
 */
public final class ExoPlayerImplInternal implements Handler.Callback {

  private static final String TAG = "ExoPlayerImplInternal";

  // Messages sent to the event handler.
  public static final int MSG_PREPARED = 1;
  public static final int MSG_STATE_CHANGED = 2;
  public static final int MSG_SET_PLAY_WHEN_READY_ACK = 3;
  public static final int MSG_ERROR = 4;

  // Messages handled on the playback thread.
  private static final int MSG_PREPARE = 1;
  private static final int MSG_INCREMENTAL_PREPARE = 2;
  private static final int MSG_SET_PLAY_WHEN_READY = 3;
  private static final int MSG_STOP = 4;
  private static final int MSG_RELEASE = 5;
  private static final int MSG_SEEK_TO = 6;
  private static final int MSG_DO_SOME_WORK = 7;
  private static final int MSG_SET_RENDERER_SELECTED_TRACK = 8;
  private static final int MSG_CUSTOM = 9;

  private static final int PREPARE_INTERVAL_MS = 10;
  private static final int RENDERING_INTERVAL_MS = 10;
  private static final int IDLE_INTERVAL_MS = 1000;
  /** Media that must be buffered ahead of the position before playback starts (1.x's default). */
  private static final long MIN_BUFFER_US = 2500 * 1000L;
  /** The same after playback ran out of media. */
  private static final long MIN_REBUFFER_US = 5000 * 1000L;

  private final Handler handler;
  private final HandlerThread internalPlaybackThread;
  private final Handler eventHandler;
  private final int[] selectedTrackIndices;
  private final List<TrackRenderer> enabledRenderers;
  private final AtomicInteger pendingSeekCount;

  private TrackRenderer[] renderers;
  private MediaFormat[][] trackFormats;
  private boolean released;
  private boolean playWhenReady;
  private boolean rebuffering;
  private int state;
  private int customMessagesSent;
  private int customMessagesProcessed;
  /** Elapsed realtime at which the clock was started, or -1 while it is stopped. */
  private long clockStartElapsedUs;
  private long clockStartPositionUs;

  private volatile long positionUs;
  private volatile long bufferedPositionUs;
  private volatile long durationUs;
  private volatile long lastSeekPositionMs;

  /**
   * @param selectedTrackIndices The selected track of each renderer (-1 disables it), shared with
   *     the caller; its length is the number of renderer slots reported when prepared.
   */
  public ExoPlayerImplInternal(Handler eventHandler, boolean playWhenReady,
      int[] selectedTrackIndices) {
    this.eventHandler = eventHandler;
    this.playWhenReady = playWhenReady;
    this.selectedTrackIndices = selectedTrackIndices;
    this.state = ExoPlayer.STATE_IDLE;
    this.durationUs = TrackRenderer.UNKNOWN_TIME_US;
    this.bufferedPositionUs = TrackRenderer.UNKNOWN_TIME_US;
    this.clockStartElapsedUs = -1;
    enabledRenderers = new ArrayList<>();
    pendingSeekCount = new AtomicInteger();
    internalPlaybackThread = new HandlerThread("ExoPlayerImplInternal:Handler",
        Process.THREAD_PRIORITY_AUDIO);
    internalPlaybackThread.start();
    handler = new Handler(internalPlaybackThread.getLooper(), this);
  }

  public Looper getPlaybackLooper() {
    return internalPlaybackThread.getLooper();
  }

  public long getCurrentPosition() {
    return pendingSeekCount.get() > 0 ? lastSeekPositionMs : (positionUs / 1000);
  }

  public long getBufferedPosition() {
    return bufferedPositionUs == TrackRenderer.UNKNOWN_TIME_US ? ExoPlayer.UNKNOWN_TIME
        : bufferedPositionUs / 1000;
  }

  public long getDuration() {
    return durationUs == TrackRenderer.UNKNOWN_TIME_US ? ExoPlayer.UNKNOWN_TIME
        : durationUs / 1000;
  }

  public void prepare(TrackRenderer... renderers) {
    handler.obtainMessage(MSG_PREPARE, renderers).sendToTarget();
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    handler.obtainMessage(MSG_SET_PLAY_WHEN_READY, playWhenReady ? 1 : 0, 0).sendToTarget();
  }

  public void seekTo(long positionMs) {
    lastSeekPositionMs = positionMs;
    pendingSeekCount.incrementAndGet();
    handler.obtainMessage(MSG_SEEK_TO, positionMs).sendToTarget();
  }

  public void stop() {
    handler.sendEmptyMessage(MSG_STOP);
  }

  public void setRendererSelectedTrack(int rendererIndex, int trackIndex) {
    handler.obtainMessage(MSG_SET_RENDERER_SELECTED_TRACK, rendererIndex, trackIndex).sendToTarget();
  }

  public synchronized void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
    if (released) {
      Log.w(TAG, "Sent message(" + messageType + ") after release. Message ignored.");
      return;
    }
    customMessagesSent++;
    handler.obtainMessage(MSG_CUSTOM, messageType, 0, Pair.create(target, message)).sendToTarget();
  }

  /** Sends the message and waits until the playback thread has handled it. */
  public synchronized void blockingSendMessage(ExoPlayerComponent target, int messageType,
      Object message) {
    if (released) {
      Log.w(TAG, "Sent message(" + messageType + ") after release. Message ignored.");
      return;
    }
    int messageNumber = customMessagesSent++;
    handler.obtainMessage(MSG_CUSTOM, messageType, 0, Pair.create(target, message)).sendToTarget();
    while (customMessagesProcessed <= messageNumber) {
      try {
        wait();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Releases the renderers and ends the playback thread; waits until that is done. */
  public synchronized void release() {
    if (released) {
      return;
    }
    handler.sendEmptyMessage(MSG_RELEASE);
    while (!released) {
      try {
        wait();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
    internalPlaybackThread.quit();
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean handleMessage(Message msg) {
    try {
      switch (msg.what) {
        case MSG_PREPARE:
          prepareInternal((TrackRenderer[]) msg.obj);
          return true;
        case MSG_INCREMENTAL_PREPARE:
          incrementalPrepareInternal();
          return true;
        case MSG_SET_PLAY_WHEN_READY:
          setPlayWhenReadyInternal(msg.arg1 != 0);
          return true;
        case MSG_DO_SOME_WORK:
          doSomeWork();
          return true;
        case MSG_SEEK_TO:
          seekToInternal((Long) msg.obj);
          return true;
        case MSG_STOP:
          stopInternal();
          return true;
        case MSG_RELEASE:
          releaseInternal();
          return true;
        case MSG_CUSTOM:
          sendMessageInternal(msg.arg1, (Pair<ExoPlayerComponent, Object>) msg.obj);
          return true;
        case MSG_SET_RENDERER_SELECTED_TRACK:
          setRendererSelectedTrackInternal(msg.arg1, msg.arg2);
          return true;
        default:
          return false;
      }
    } catch (ExoPlaybackException e) {
      Log.e(TAG, "Internal track renderer error.", e);
      eventHandler.obtainMessage(MSG_ERROR, e).sendToTarget();
      stopInternal();
      return true;
    } catch (RuntimeException e) {
      Log.e(TAG, "Internal runtime error.", e);
      eventHandler.obtainMessage(MSG_ERROR, new ExoPlaybackException(e)).sendToTarget();
      stopInternal();
      return true;
    }
  }

  private void setState(int state) {
    if (this.state != state) {
      this.state = state;
      eventHandler.obtainMessage(MSG_STATE_CHANGED, state, 0).sendToTarget();
    }
  }

  private void prepareInternal(TrackRenderer[] renderers) throws ExoPlaybackException {
    resetInternal();
    this.renderers = renderers;
    trackFormats = new MediaFormat[Math.max(selectedTrackIndices.length, renderers.length)][];
    durationUs = TrackRenderer.UNKNOWN_TIME_US;
    bufferedPositionUs = TrackRenderer.UNKNOWN_TIME_US;
    setState(ExoPlayer.STATE_PREPARING);
    incrementalPrepareInternal();
  }

  private void incrementalPrepareInternal() throws ExoPlaybackException {
    long operationStartTimeMs = SystemClock.elapsedRealtime();
    boolean prepared = true;
    for (TrackRenderer renderer : renderers) {
      if (renderer.getState() == TrackRenderer.STATE_UNPREPARED
          && renderer.prepare(positionUs) == TrackRenderer.STATE_UNPREPARED) {
        renderer.maybeThrowError();
        prepared = false;
      }
    }
    if (!prepared) {
      scheduleNextOperation(MSG_INCREMENTAL_PREPARE, operationStartTimeMs, PREPARE_INTERVAL_MS);
      return;
    }

    boolean allRenderersEnded = true;
    boolean allRenderersReadyOrEnded = true;
    for (int rendererIndex = 0; rendererIndex < renderers.length; rendererIndex++) {
      TrackRenderer renderer = renderers[rendererIndex];
      int rendererTrackCount = renderer.getTrackCount();
      MediaFormat[] rendererTrackFormats = new MediaFormat[rendererTrackCount];
      for (int trackIndex = 0; trackIndex < rendererTrackCount; trackIndex++) {
        rendererTrackFormats[trackIndex] = renderer.getFormat(trackIndex);
      }
      trackFormats[rendererIndex] = rendererTrackFormats;
      int trackIndex = getSelectedTrack(rendererIndex);
      if (0 <= trackIndex && trackIndex < rendererTrackCount) {
        renderer.enable(trackIndex, positionUs, false);
        enabledRenderers.add(renderer);
        allRenderersEnded = allRenderersEnded && renderer.isEnded();
        allRenderersReadyOrEnded = allRenderersReadyOrEnded && rendererReadyOrEnded(renderer);
      }
    }
    updateDurationUs();
    int newState = allRenderersEnded ? ExoPlayer.STATE_ENDED
        : (allRenderersReadyOrEnded ? ExoPlayer.STATE_READY : ExoPlayer.STATE_BUFFERING);
    state = newState;
    eventHandler.obtainMessage(MSG_PREPARED, state, 0, trackFormats).sendToTarget();
    if (playWhenReady && state == ExoPlayer.STATE_READY) {
      startRenderers();
    }
    handler.sendEmptyMessage(MSG_DO_SOME_WORK);
  }

  private int getSelectedTrack(int rendererIndex) {
    return rendererIndex < selectedTrackIndices.length ? selectedTrackIndices[rendererIndex] : 0;
  }

  private boolean rendererReadyOrEnded(TrackRenderer renderer) {
    if (renderer.isEnded()) {
      return true;
    }
    if (!renderer.isReady()) {
      return false;
    }
    if (state == ExoPlayer.STATE_READY) {
      return true;
    }
    long rendererDurationUs = renderer.getDurationUs();
    long rendererBufferedPositionUs = renderer.getBufferedPositionUs();
    // Both thresholds are fixed in this stub. ExoPlayer 1.x passes the minimum buffer and rebuffer
    // durations into the constructor, from the values given to ExoPlayer.Factory.newInstance,
    // where 2500 ms and 5000 ms are only the defaults.
    long minBufferDurationUs = rebuffering ? MIN_REBUFFER_US : MIN_BUFFER_US;
    return rendererBufferedPositionUs == TrackRenderer.UNKNOWN_TIME_US
        || rendererBufferedPositionUs == TrackRenderer.END_OF_TRACK_US
        || rendererBufferedPositionUs >= positionUs + minBufferDurationUs
        || (rendererDurationUs != TrackRenderer.UNKNOWN_TIME_US
            && rendererBufferedPositionUs >= rendererDurationUs);
  }

  /** The longest duration of the enabled renderers, unknown if one of them does not know it. */
  private void updateDurationUs() {
    long newDurationUs = 0;
    for (TrackRenderer renderer : enabledRenderers) {
      long rendererDurationUs = renderer.getDurationUs();
      if (rendererDurationUs == TrackRenderer.UNKNOWN_TIME_US) {
        newDurationUs = TrackRenderer.UNKNOWN_TIME_US;
        break;
      }
      newDurationUs = Math.max(newDurationUs, rendererDurationUs);
    }
    durationUs = newDurationUs;
  }

  private long elapsedRealtimeUs() {
    return SystemClock.elapsedRealtime() * 1000;
  }

  private void updatePositionUs() {
    if (clockStartElapsedUs != -1) {
      long newPositionUs = clockStartPositionUs + elapsedRealtimeUs() - clockStartElapsedUs;
      long currentDurationUs = durationUs;
      if (currentDurationUs != TrackRenderer.UNKNOWN_TIME_US && newPositionUs > currentDurationUs) {
        newPositionUs = currentDurationUs;
      }
      positionUs = newPositionUs;
    }
  }

  private void startRenderers() throws ExoPlaybackException {
    rebuffering = false;
    clockStartPositionUs = positionUs;
    clockStartElapsedUs = elapsedRealtimeUs();
    for (TrackRenderer renderer : enabledRenderers) {
      renderer.start();
    }
  }

  private void stopRenderers() throws ExoPlaybackException {
    updatePositionUs();
    clockStartElapsedUs = -1;
    for (TrackRenderer renderer : enabledRenderers) {
      ensureStopped(renderer);
    }
  }

  private void ensureStopped(TrackRenderer renderer) throws ExoPlaybackException {
    if (renderer.getState() == TrackRenderer.STATE_STARTED) {
      renderer.stop();
    }
  }

  private void doSomeWork() throws ExoPlaybackException {
    long operationStartTimeMs = SystemClock.elapsedRealtime();
    updatePositionUs();
    long elapsedRealtimeUs = elapsedRealtimeUs();
    updateDurationUs();
    long newBufferedPositionUs = durationUs != TrackRenderer.UNKNOWN_TIME_US ? durationUs
        : Long.MAX_VALUE;
    boolean allRenderersEnded = true;
    boolean allRenderersReadyOrEnded = true;
    for (TrackRenderer renderer : enabledRenderers) {
      renderer.doSomeWork(positionUs, elapsedRealtimeUs);
      allRenderersEnded = allRenderersEnded && renderer.isEnded();
      boolean rendererReadyOrEnded = rendererReadyOrEnded(renderer);
      if (!rendererReadyOrEnded) {
        renderer.maybeThrowError();
      }
      allRenderersReadyOrEnded = allRenderersReadyOrEnded && rendererReadyOrEnded;
      if (newBufferedPositionUs != TrackRenderer.UNKNOWN_TIME_US) {
        long rendererDurationUs = renderer.getDurationUs();
        long rendererBufferedPositionUs = renderer.getBufferedPositionUs();
        if (rendererBufferedPositionUs == TrackRenderer.UNKNOWN_TIME_US) {
          newBufferedPositionUs = TrackRenderer.UNKNOWN_TIME_US;
        } else if (rendererBufferedPositionUs != TrackRenderer.END_OF_TRACK_US
            && (rendererDurationUs == TrackRenderer.UNKNOWN_TIME_US
                || rendererBufferedPositionUs < rendererDurationUs)) {
          newBufferedPositionUs = Math.min(newBufferedPositionUs, rendererBufferedPositionUs);
        }
      }
    }
    bufferedPositionUs = newBufferedPositionUs == Long.MAX_VALUE ? TrackRenderer.UNKNOWN_TIME_US
        : newBufferedPositionUs;

    if (allRenderersEnded
        && (durationUs == TrackRenderer.UNKNOWN_TIME_US || durationUs <= positionUs)) {
      setState(ExoPlayer.STATE_ENDED);
      stopRenderers();
    } else if (state == ExoPlayer.STATE_BUFFERING && allRenderersReadyOrEnded) {
      setState(ExoPlayer.STATE_READY);
      if (playWhenReady) {
        startRenderers();
      }
    } else if (state == ExoPlayer.STATE_READY && !allRenderersReadyOrEnded) {
      rebuffering = playWhenReady;
      setState(ExoPlayer.STATE_BUFFERING);
      stopRenderers();
    }

    handler.removeMessages(MSG_DO_SOME_WORK);
    if ((playWhenReady && state == ExoPlayer.STATE_READY) || state == ExoPlayer.STATE_BUFFERING) {
      scheduleNextOperation(MSG_DO_SOME_WORK, operationStartTimeMs, RENDERING_INTERVAL_MS);
    } else if (!enabledRenderers.isEmpty()) {
      scheduleNextOperation(MSG_DO_SOME_WORK, operationStartTimeMs, IDLE_INTERVAL_MS);
    }
  }

  private void scheduleNextOperation(int operationType, long thisOperationStartTimeMs,
      long intervalMs) {
    long nextOperationDelayMs = thisOperationStartTimeMs + intervalMs
        - SystemClock.elapsedRealtime();
    if (nextOperationDelayMs <= 0) {
      handler.sendEmptyMessage(operationType);
    } else {
      handler.sendEmptyMessageDelayed(operationType, nextOperationDelayMs);
    }
  }

  private void setPlayWhenReadyInternal(boolean playWhenReady) throws ExoPlaybackException {
    try {
      rebuffering = false;
      this.playWhenReady = playWhenReady;
      if (!playWhenReady) {
        stopRenderers();
      } else if (state == ExoPlayer.STATE_READY) {
        startRenderers();
        handler.sendEmptyMessage(MSG_DO_SOME_WORK);
      } else if (state == ExoPlayer.STATE_BUFFERING) {
        handler.sendEmptyMessage(MSG_DO_SOME_WORK);
      }
    } finally {
      eventHandler.obtainMessage(MSG_SET_PLAY_WHEN_READY_ACK).sendToTarget();
    }
  }

  private void seekToInternal(long positionMs) throws ExoPlaybackException {
    try {
      if (positionMs == positionUs / 1000) {
        return;
      }
      rebuffering = false;
      updatePositionUs();
      clockStartElapsedUs = -1;
      positionUs = positionMs * 1000;
      if (state == ExoPlayer.STATE_IDLE || state == ExoPlayer.STATE_PREPARING) {
        return;
      }
      for (TrackRenderer renderer : enabledRenderers) {
        ensureStopped(renderer);
        renderer.seekTo(positionUs);
      }
      setState(ExoPlayer.STATE_BUFFERING);
      handler.sendEmptyMessage(MSG_DO_SOME_WORK);
    } finally {
      pendingSeekCount.decrementAndGet();
    }
  }

  private void stopInternal() {
    resetInternal();
    setState(ExoPlayer.STATE_IDLE);
  }

  private void releaseInternal() {
    resetInternal();
    setState(ExoPlayer.STATE_IDLE);
    synchronized (this) {
      released = true;
      notifyAll();
    }
  }

  private void resetInternal() {
    handler.removeMessages(MSG_DO_SOME_WORK);
    handler.removeMessages(MSG_INCREMENTAL_PREPARE);
    rebuffering = false;
    updatePositionUs();
    clockStartElapsedUs = -1;
    if (renderers == null) {
      return;
    }
    for (TrackRenderer renderer : renderers) {
      try {
        ensureStopped(renderer);
        if (renderer.getState() == TrackRenderer.STATE_ENABLED) {
          renderer.disable();
        }
        renderer.release();
      } catch (ExoPlaybackException | RuntimeException e) {
        // Released anyway: one renderer's failure must not keep the others alive.
        Log.e(TAG, "Stop or release failed.", e);
      }
    }
    renderers = null;
    enabledRenderers.clear();
  }

  private void sendMessageInternal(int what, Pair<ExoPlayerComponent, Object> targetAndMessage)
      throws ExoPlaybackException {
    try {
      targetAndMessage.first.handleMessage(what, targetAndMessage.second);
      if (state != ExoPlayer.STATE_IDLE && state != ExoPlayer.STATE_PREPARING) {
        handler.sendEmptyMessage(MSG_DO_SOME_WORK);
      }
    } finally {
      synchronized (this) {
        customMessagesProcessed++;
        notifyAll();
      }
    }
  }

  private void setRendererSelectedTrackInternal(int rendererIndex, int trackIndex)
      throws ExoPlaybackException {
    if (rendererIndex < selectedTrackIndices.length) {
      selectedTrackIndices[rendererIndex] = trackIndex;
    }
    if (renderers == null || rendererIndex >= renderers.length
        || state == ExoPlayer.STATE_IDLE || state == ExoPlayer.STATE_PREPARING) {
      return;
    }
    TrackRenderer renderer = renderers[rendererIndex];
    int rendererState = renderer.getState();
    if (rendererState == TrackRenderer.STATE_UNPREPARED
        || rendererState == TrackRenderer.STATE_RELEASED || renderer.getTrackCount() == 0) {
      return;
    }
    boolean isEnabled = rendererState == TrackRenderer.STATE_ENABLED
        || rendererState == TrackRenderer.STATE_STARTED;
    boolean shouldEnable = 0 <= trackIndex && trackIndex < trackFormats[rendererIndex].length;
    if (isEnabled) {
      ensureStopped(renderer);
      enabledRenderers.remove(renderer);
      renderer.disable();
    }
    if (shouldEnable) {
      boolean playing = playWhenReady && state == ExoPlayer.STATE_READY;
      renderer.enable(trackIndex, positionUs, !isEnabled && playing);
      enabledRenderers.add(renderer);
      if (playing) {
        renderer.start();
      }
      handler.sendEmptyMessage(MSG_DO_SOME_WORK);
    }
  }
}
