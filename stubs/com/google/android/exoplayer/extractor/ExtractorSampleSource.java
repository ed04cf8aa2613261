package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.upstream.Allocation;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for ExoPlayer 1.x's {@code ExtractorSampleSource} (ExoPlayer 1.x is not served by any
 * registry). It decodes and parses nothing: a loader thread opens the {@link DataSource} at the
 * playback position and reads its bytes into allocations of the {@link Allocator}, at most
 * requestedBufferSize bytes ahead of playback; the bytes that playback has passed are released.
 * Without decoding, media time is reckoned from the byte count at a nominal 128 kbit/s
 * (16,000 bytes a second): that gives the duration (from the source's length) and the buffered
 * position. A load error is thrown from {@link #maybeThrowError()} and reported to the
 * {@link EventListener} on the event handler.
 */
public final class ExtractorSampleSource implements SampleSource, SampleSource.SampleSourceReader {

  /** Interface definition for a callback to be notified of {@link ExtractorSampleSource} events. */
  public interface EventListener {

    void onLoadError(int sourceId, IOException e);
  }

  private static final int BYTES_PER_SECOND = 16000;

  private final Uri uri;
  private final DataSource dataSource;
  private final Allocator allocator;
  private final int requestedBufferSize;
  private final Handler eventHandler;
  private final EventListener eventListener;
  private final int eventSourceId;
  private final Object lock = new Object();
  private final ArrayDeque<Allocation> buffer = new ArrayDeque<>();
  private final ArrayDeque<Integer> bufferLengths = new ArrayDeque<>();

  private ExecutorService loader;
  private int remainingReleaseCount;
  private int enabledTrackCount;
  private boolean prepared;
  // Guarded by lock.
  private int loadGeneration;
  private boolean loadCanceled;
  private boolean opened;
  private boolean loadingFinished;
  private IOException loadError;
  private long length = C.LENGTH_UNBOUNDED;
  private long bufferStartPosition;
  private long loadPosition;

  public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator,
      int requestedBufferSize, Extractor... extractors) {
    this(uri, dataSource, allocator, requestedBufferSize, null, null, 0, extractors);
  }

  public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator,
      int requestedBufferSize, Handler eventHandler, EventListener eventListener,
      int eventSourceId, Extractor... extractors) {
    // The extractors are ignored in this stub; ExoPlayer 1.x tries each on the stream to find the
    // one that reads it.
    this.uri = uri;
    this.dataSource = dataSource;
    this.allocator = allocator;
    this.requestedBufferSize = requestedBufferSize;
    this.eventHandler = eventHandler;
    this.eventListener = eventListener;
    this.eventSourceId = eventSourceId;
  }

  @Override
  public SampleSourceReader register() {
    remainingReleaseCount++;
    return this;
  }

  @Override
  public boolean prepare(long positionUs) {
    if (prepared) {
      return true;
    }
    if (loader == null) {
      loader = Executors.newSingleThreadExecutor(
          runnable -> new Thread(runnable, "Loader:ExtractorSampleSource"));
      restartLoading(bytesAt(positionUs));
    }
    synchronized (lock) {
      prepared = opened && (length != C.LENGTH_UNBOUNDED || loadingFinished
          || allocator.getTotalBytesAllocated() >= requestedBufferSize);
    }
    return prepared;
  }

  @Override
  public void maybeThrowError() throws IOException {
    synchronized (lock) {
      if (loadError != null) {
        // Throws on the first failed load; ExoPlayer 1.x retries the load and throws only once its
        // retry count is passed.
        throw loadError;
      }
    }
  }

  @Override
  public int getTrackCount() {
    // One track once prepared, whatever the stream holds; ExoPlayer 1.x gives one per track its
    // extractor finds.
    return prepared ? 1 : 0;
  }

  @Override
  public MediaFormat getFormat(int track) {
    long durationUs;
    synchronized (lock) {
      durationUs = length == C.LENGTH_UNBOUNDED ? C.UNKNOWN_TIME_US : timeUsAt(length);
    }
    // The MIME type is just the track index here; ExoPlayer 1.x reports the format its extractor
    // reads.
    return MediaFormat.createFormatForMimeType(String.valueOf(track), null, BYTES_PER_SECOND * 8,
        durationUs);
  }

  @Override
  public void enable(int track, long positionUs) {
    enabledTrackCount++;
    seekToUs(positionUs);
  }

  @Override
  public boolean continueBuffering(int track, long positionUs) {
    synchronized (lock) {
      releaseBufferBefore(bytesAt(positionUs));
      return loadingFinished || loadPosition > bytesAt(positionUs);
    }
  }

  @Override
  public void seekToUs(long positionUs) {
    long position = bytesAt(positionUs);
    synchronized (lock) {
      if (length != C.LENGTH_UNBOUNDED) {
        position = Math.min(position, length);
      }
      if (!loadCanceled && loadError == null && bufferStartPosition <= position
          && position <= loadPosition) {
        // Already buffered: loading goes on from where it is.
        releaseBufferBefore(position);
        return;
      }
    }
    restartLoading(position);
  }

  @Override
  public long getBufferedPositionUs() {
    synchronized (lock) {
      return loadingFinished ? TrackRenderer.END_OF_TRACK_US : timeUsAt(loadPosition);
    }
  }

  @Override
  public void disable(int track) {
    enabledTrackCount--;
    if (enabledTrackCount == 0) {
      cancelLoading();
    }
  }

  @Override
  public void release() {
    remainingReleaseCount--;
    if (remainingReleaseCount == 0 && loader != null) {
      cancelLoading();
      loader.shutdown();
      loader = null;
    }
  }

  private static long bytesAt(long timeUs) {
    return timeUs * BYTES_PER_SECOND / 1000000L;
  }

  private static long timeUsAt(long bytes) {
    return bytes * 1000000L / BYTES_PER_SECOND;
  }

  /** Frees the buffered bytes before position (those playback has passed). */
  private void releaseBufferBefore(long position) {
    boolean released = false;
    while (!buffer.isEmpty() && bufferStartPosition + bufferLengths.peek() <= position) {
      allocator.release(buffer.poll());
      bufferStartPosition += bufferLengths.poll();
      released = true;
    }
    if (released) {
      lock.notifyAll();
    }
  }

  /** Drops the buffer and stops the running load, which ends after its current read. */
  private void cancelLoading() {
    synchronized (lock) {
      loadGeneration++;
      loadCanceled = true;
      while (!buffer.isEmpty()) {
        allocator.release(buffer.poll());
      }
      bufferLengths.clear();
      lock.notifyAll();
    }
  }

  private void restartLoading(long position) {
    cancelLoading();
    final int generation;
    synchronized (lock) {
      generation = loadGeneration;
      loadCanceled = false;
      bufferStartPosition = position;
      loadPosition = position;
      loadError = null;
      loadingFinished = length != C.LENGTH_UNBOUNDED && position >= length;
      if (loadingFinished) {
        return;
      }
    }
    if (loader != null) {
      loader.execute(() -> load(generation, position));
    }
  }

  /** Runs on the loader thread: reads the source from position until the end or a new load. */
  private void load(int generation, long position) {
    try {
      long openedLength = dataSource.open(new DataSpec(uri, position, C.LENGTH_UNBOUNDED, null));
      synchronized (lock) {
        if (generation != loadGeneration) {
          return;
        }
        if (openedLength != C.LENGTH_UNBOUNDED) {
          length = position + openedLength;
        }
        opened = true;
      }
      while (true) {
        synchronized (lock) {
          while (generation == loadGeneration
              && allocator.getTotalBytesAllocated() >= requestedBufferSize) {
            lock.wait();
          }
          if (generation != loadGeneration) {
            return;
          }
        }
        Allocation allocation = allocator.allocate();
        int bytesRead = dataSource.read(allocation.data, allocation.offset,
            allocator.getIndividualAllocationLength());
        synchronized (lock) {
          if (generation != loadGeneration || bytesRead <= 0) {
            allocator.release(allocation);
          }
          if (generation != loadGeneration) {
            return;
          }
          if (bytesRead == -1) {
            loadingFinished = true;
            length = loadPosition;
            opened = true;
            return;
          }
          if (bytesRead > 0) {
            buffer.add(allocation);
            bufferLengths.add(bytesRead);
            loadPosition += bytesRead;
          }
        }
      }
    } catch (IOException e) {
      synchronized (lock) {
        if (generation != loadGeneration) {
          return;
        }
        loadError = e;
      }
      if (eventHandler != null && eventListener != null) {
        eventHandler.post(() -> eventListener.onLoadError(eventSourceId, e));
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } finally {
      try {
        dataSource.close();
      } catch (IOException e) {
        // The data has been read or dropped; a failed close changes nothing.
      }
    }
  }
}
