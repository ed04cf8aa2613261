/*
 * Client side of a player: commands pass straight to an ExoPlayerImplInternal, which reports back
 * as messages to a Handler. handleEvent updates the cached playback state and track formats from
 * those messages and fans each event out to the registered listeners. Playback state,
 * playWhenReady and the selected track are answered from local fields, while position and duration
 * come from the internal player.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayerImplInternal;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TrackRenderer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

final class ExoPlayerImpl implements ExoPlayerInstance {
	private boolean playWhenReady;
	/**
	 * Starts at 1 and afterwards takes arg1 of messages 1 and 2.
	 */
	private int playbackState;
	private int pendingOperations;
	private final CopyOnWriteArraySet<EventListener>
			listeners;
	/**
	 * Formats for the four renderer slots; prepare clears them and message 1 refills them.
	 */
	private final MediaFormat[][] sampleStreams;
	/**
	 * The selected track of each renderer; setSelectedTrack sets index 0. The array is shared with
	 * the internal player.
	 */
	private final int[] positions;
	private final Handler eventHandler;
	private final ExoPlayerImplInternal
			internalPlayer;

	@SuppressLint("HandlerLeak")
	public ExoPlayerImpl() {
		this.playWhenReady = false;
		this.playbackState = 1;
		// A copy-on-write set lets a listener add or remove listeners during a callback without
		// disturbing the loop in progress. Adding the same listener twice has no effect.
		this.listeners = new CopyOnWriteArraySet();
		this.sampleStreams = new MediaFormat[4][];
		this.positions = new int[4];
		// Created without a Looper, the Handler binds to the constructing thread's Looper. The
		// constructor must therefore run on a thread that has one, and every listener callback
		// arrives on that thread.
		this.eventHandler = new Handler() {
			@Override
			public final void handleMessage(Message message) {
				ExoPlayerImpl.this.handleEvent(message);
			}
		};
		this.internalPlayer = new ExoPlayerImplInternal(this.eventHandler, this.playWhenReady,
				this.positions);
	}

	@Override
	public final Looper getLooper() {
		return this.internalPlayer.getPlaybackLooper();
	}

	@Override
	public final void addListener(EventListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public final void removeListener(EventListener listener) {
		this.listeners.remove(listener);
	}

	@Override
	public final int getPlaybackState() {
		return this.playbackState;
	}

	@Override
	public final void prepare(TrackRenderer... renderers) {
		Arrays.fill(this.sampleStreams, null);
		this.internalPlayer.prepare(renderers);
	}

	@Override
	public final void setSelectedTrack(int trackIndex) {
		// Only the first renderer's track can be chosen here; setting the current value again
		// sends nothing.
		if (this.positions[0] != trackIndex) {
			this.positions[0] = trackIndex;
			this.internalPlayer.setRendererSelectedTrack(0, trackIndex);
		}

	}

	@Override
	public final int getSelectedTrack() {
		return this.positions[0];
	}

	@Override
	public final void setPlayWhenReady(boolean playWhenReady) {
		if (this.playWhenReady != playWhenReady) {
			this.playWhenReady = playWhenReady;
			// Balanced by message 3. isPlayWhenReadyCommitted and onPlayWhenReadyCommitted depend
			// on the count returning to zero.
			++this.pendingOperations;
			this.internalPlayer.setPlayWhenReady(playWhenReady);
			// Listeners hear the new value at once, with the current playbackState, before the
			// internal player acknowledges it.
			Iterator iterator = this.listeners.iterator();

			while (iterator.hasNext()) {
				ExoPlayerImpl.EventListener listener =
						(EventListener) iterator.next();
				listener.onPlayerStateChanged(playWhenReady, this.playbackState);
			}

		}
	}

	@Override
	public final boolean getPlayWhenReady() {
		return this.playWhenReady;
	}

	@Override
	public final boolean isPlayWhenReadyCommitted() {
		return this.pendingOperations == 0;
	}

	@Override
	public final void seekTo(long positionMs) {
		this.internalPlayer.seekTo(positionMs);
	}

	@Override
	public final void stop() {
		this.internalPlayer.stop();
	}

	@Override
	public final void release() {
		this.internalPlayer.release();
		// Dropping queued handler messages means no listener callback follows release.
		this.eventHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public final void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
		this.internalPlayer.sendMessage(target, messageType, message);
	}

	@Override
	public final void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
		this.internalPlayer.blockingSendMessage(target, messageType, message);
	}

	@Override
	public final long getDuration() {
		return this.internalPlayer.getDuration();
	}

	@Override
	public final long getBufferedPosition() {
		return this.internalPlayer.getBufferedPosition();
	}

	@Override
	public final long getCurrentPosition() {
		return this.internalPlayer.getCurrentPosition();
	}

	@Override
	public final int getBufferedPercentage() {
		long position = this.getBufferedPosition();
		long duration = this.getDuration();
		// Example: 30,000 ms buffered of a 120,000 ms duration gives 25. A zero duration gives
		// 100, and an unknown (-1) position or duration gives 0.
		return position != -1L && duration != -1L ? (int) (duration == 0L ? 100L
				: position * 100L / duration) : 0;
	}

	final void handleEvent(Message message) {
		// Message codes: 1 is prepared (obj holds the formats, arg1 the state), 2 is a state
		// change (arg1), 3 is one playWhenReady acknowledgement, and 4 is an error (obj). Any
		// other code is ignored.
		switch (message.what) {
			case 1:
				Object streams = message.obj;
				// Copies four entries; System.arraycopy throws if obj is not a compatible array or
				// is shorter than that.
				System.arraycopy(streams, 0, this.sampleStreams, 0,
						this.sampleStreams.length);
				this.playbackState = message.arg1;
				Iterator preparedIterator = this.listeners.iterator();

				while (preparedIterator.hasNext()) {
					EventListener listener = (EventListener) preparedIterator.next();
					listener.onPlayerStateChanged(this.playWhenReady, this.playbackState);
				}

				return;
			case 2:
				this.playbackState = message.arg1;
				Iterator stateIterator = this.listeners.iterator();

				while (stateIterator.hasNext()) {
					EventListener listener = (EventListener) stateIterator.next();
					listener.onPlayerStateChanged(this.playWhenReady, this.playbackState);
				}

				return;
			// One playWhenReady change acknowledged. onPlayWhenReadyCommitted fires only when none
			// remain.
			case 3:
				--this.pendingOperations;
				if (this.pendingOperations == 0) {
					Iterator endedIterator = this.listeners.iterator();

					while (endedIterator.hasNext()) {
						EventListener listener = (EventListener) endedIterator.next();
						listener.onPlayWhenReadyCommitted();
					}
				}
				break;
			case 4:
				ExoPlaybackException error = (ExoPlaybackException) message.obj;
				Iterator errorIterator = this.listeners.iterator();

				while (errorIterator.hasNext()) {
					EventListener listener = (EventListener) errorIterator.next();
					listener.onPlayerError(error);
				}
		}

	}

}
