/*
 * Track renderer with no tracks: doPrepare succeeds on the first call and getTrackCount reports
 * zero. Every other overridden method throws IllegalStateException, so any attempt to read a
 * format, readiness, position or duration, to seek, or to do work fails at once.
 */
package unnamed;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TrackRenderer;

public final class StubTrackRenderer extends TrackRenderer {


	@Override
	protected final MediaFormat getFormat(int index) {
		throw new IllegalStateException();
	}

	@Override
	protected final boolean doPrepare(long positionUs) throws ExoPlaybackException {
		// Returning true marks preparation complete without waiting.
		return true;
	}

	@Override
	protected final int getTrackCount() {
		return 0;
	}

	@Override
	protected final boolean isReady() {
		throw new IllegalStateException();
	}

	@Override
	protected final boolean isEnded() {
		throw new IllegalStateException();
	}

	@Override
	protected final void seekTo(long positionUs) {
		throw new IllegalStateException();
	}

	@Override
	protected final void doSomeWork(long positionUs, long elapsedRealtimeUs) {
		throw new IllegalStateException();
	}

	@Override
	protected final void maybeThrowError() {
		throw new IllegalStateException();
	}

	@Override
	protected final long getBufferedPositionUs() {
		throw new IllegalStateException();
	}

	@Override
	protected final long getDurationUs() {
		throw new IllegalStateException();
	}
}
