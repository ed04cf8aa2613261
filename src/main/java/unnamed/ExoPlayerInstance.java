/*
 * Player contract on top of ExoPlayer: listeners, preparation with renderers, playWhenReady,
 * positions, seeking, messages to components and one selectable track. Factory.create returns an
 * ExoPlayerImpl.
 */
package unnamed;

import android.os.Looper;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TrackRenderer;

public interface ExoPlayerInstance extends ExoPlayer {

	void addListener(EventListener listener);

	void removeListener(EventListener listener);

	void prepare(TrackRenderer... renderer);

	int getPlaybackState();

	void setPlayWhenReady(boolean b);

	boolean getPlayWhenReady();

	/**
	 * In ExoPlayerImpl, true once every playWhenReady change has been acknowledged by the internal
	 * player.
	 */
	boolean isPlayWhenReadyCommitted();

	void release();

	Looper getLooper();

	void sendMessage(ExoPlayerComponent target, int messageType, Object message);

	/**
	 * The implementation waits until the playback thread has handled the message, unlike
	 * sendMessage.
	 */
	void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

	long getBufferedPosition();

	long getCurrentPosition();

	long getDuration();

	void seekTo(long positionMs);

	void stop();

	/**
	 * Buffered position as a percentage of duration: 0 if either value is unknown, 100 if the
	 * duration is zero.
	 */
	int getBufferedPercentage();

	/**
	 * Applies to the first renderer only.
	 */
	void setSelectedTrack(int trackIndex);

	int getSelectedTrack();

	 interface PlayerMessageTarget {

		void handleMessage(int messageType, Object message) throws ExoPlaybackException;
	}

	interface EventListener {

		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlayWhenReadyCommitted();

		void onPlayerError(ExoPlaybackException exoPlaybackException);
	}

	final class Factory {

		public static ExoPlayerInstance create(){
			return new ExoPlayerImpl();
		}
	}

}
