package unnamed;

import com.google.android.exoplayer.ExoPlaybackException;

/**
 * Renderer with no tracks that reports itself started at once.
 */
public final class StubTrackRenderer extends BaseRenderer {


	@Override
	protected final SampleStream createTrack(int index) {
		// Every other callback throws IllegalStateException, so any call to it fails immediately.
		throw new IllegalStateException();
	}

	@Override
	protected final boolean ensureStarted(long positionUs) throws ExoPlaybackException {
		return true;
	}

	@Override
	protected final int getTrackCount() {
		return 0;
	}

	@Override
	protected final boolean hasReadAhead() {
		throw new IllegalStateException();
	}

	@Override
	protected final boolean isEnded() {
		throw new IllegalStateException();
	}

	@Override
	protected final void seekToInternal(long positionUs) {
		throw new IllegalStateException();
	}

	@Override
	protected final void doWork(long positionUs, long elapsedRealtimeUs) {
		throw new IllegalStateException();
	}

	@Override
	protected final void onDisabled() {
		throw new IllegalStateException();
	}

	@Override
	protected final long getBufferedPositionUs() {
		throw new IllegalStateException();
	}

	@Override
	protected final long getPlaybackPositionUs() {
		throw new IllegalStateException();
	}
}
