package unnamed;

import android.os.Looper;

import com.google.android.exoplayer.ExoPlaybackException;

/**
 * Player facade. Factory.create returns a new ExoPlayerImpl on each call.
 */
public interface ExoPlayerInstance {

	void addListener(EventListener listener);

	void removeListener(EventListener listener);

	void prepare(BaseRenderer... renderer);

	int getPlaybackState();

	void setPlayWhenReady(boolean b);

	boolean getPlayWhenReady();

	/**
	 * In ExoPlayerImpl, true once every setPlayWhenReady change has been acknowledged.
	 */
	boolean isIdle();

	void release();

	Looper getLooper();

	void sendMessage(PlayerMessageTarget player,Object parcelable);

	/**
	 * The implementation routes this to blockingSendMessage, unlike sendMessage.
	 */
	void sendMessageAndWait(PlayerMessageTarget player,Object parcelable);

	long getBufferedPosition();

	long getCurrentPosition();

	long getDuration();

	void seekTo(long positionMs);

	void stop();

	int getBufferedPercentage();

	void setRepeatMode(int repeatMode);

	int getRepeatMode();

	 interface PlayerMessageTarget {

		void handleMessage(int messageType, Object message) throws ExoPlaybackException;
	}

	interface EventListener {

		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlaybackEnded();

		void onPlayerError(ExoPlaybackException exoPlaybackException);
	}

	final class Factory {

		public static ExoPlayerInstance create(){
			return new ExoPlayerImpl();
		}
	}

}
