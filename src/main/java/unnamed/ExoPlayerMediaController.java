package unnamed;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;

import java.lang.ref.WeakReference;

/**
 * Player control for a weakly referenced player that also exposes nullable duration and position values.
 */
public final class ExoPlayerMediaController extends PlayerControl implements ExtendedPlayerControl {
    /**
     * Instance logger tagged with this controller.
     */
    protected TaggedLogger logger = new TaggedLogger(this);

    /**
     * The player is held weakly, so every method has to cope with it being gone and falls back to
     * null, false or 0.
     */
    protected final WeakReference<ExoPlayer> playerRef;

    private ExoPlayer getExoPlayer() {
        return playerRef != null ? playerRef.get() : null;
    }

    public ExoPlayerMediaController(ExoPlayer exoPlayer) {
        super(exoPlayer);
        playerRef = new WeakReference<ExoPlayer>(exoPlayer);

        if (logger.isFineEnabled()) {
            new StringBuilder("created with exoPlayer: ").append(exoPlayer);
        }
    }

    /**
     * @return boolean True if the base control reports playing and the player is in the ready state.
     */
    @Override
    public final boolean isPlaying() {
        final ExoPlayer exoPlayer = getExoPlayer();
        boolean isPlaying = false;
        if (exoPlayer != null) {
            // playback state 4: ready
            isPlaying = super.isPlaying() && exoPlayer.getPlaybackState() == 4;
        }
        else {
            if (logger.isFineEnabled()) {
                new Throwable();
            }
        }
        return isPlaying;
    }

    /**
     * @return The current position in milliseconds, or null if not available.
     * Acts as the long version of the narrower-typed {@link MediaPlayerControl#getCurrentPosition()}.
     */
    @Override
    public final Long getCurrentPositionNullable() {
        final ExoPlayer exoPlayer = getExoPlayer();
        if (exoPlayer != null) {
            // Value getCurrentPosition() is compared with -1 as the unknown marker, and the same
            // value is returned when it is known.
            final long currentPosition = exoPlayer.getCurrentPosition();
            return currentPosition == -1L ? null : currentPosition;
        }
        else {
            if (logger.isSevereEnabled()) {
                logger.severe("getCurrentPositionLong()", "getExoPlayer() returned null, no current position available.");
            }
            return null;
        }
    }

    /**
     * @return The current position in milliseconds.
     */
    @Override
    @Deprecated
    public final int getCurrentPosition() {
        Long longValue = getCurrentPositionNullable();
        // Values past Integer.MAX_VALUE milliseconds, about 24.8 days, wrap when narrowed to int.
        return longValue == null? 0: longValue.intValue();
    }

    @Override
    public final int getDuration() {
        Long duration = getDurationNullable();
        // Unknown duration becomes 0, so callers of this int form cannot tell it apart from empty
        // media.
        return duration == null? 0: duration.intValue();
    }

    /**
     * Similar to {@link MediaPlayerControl#getDuration()}, but only returns a Long if we actually
     * have the duration, returns null if the raw duration is UNKNOWN_TIME.
     *
     * @return The duration of the media in milliseconds, or null if it's not available.
     */
    @Override
    public final Long getDurationNullable() {
        final ExoPlayer exoPlayer = getExoPlayer();
        if (exoPlayer != null) {
            final long duration = exoPlayer.getDuration();
            // -1 is treated as UNKNOWN_TIME; any other value, 0 included, is returned as the
            // duration.
            if (duration != -1L) {
                return duration;
            }
            else {
                if (logger.isFineEnabled()) {
                    new StringBuilder("exoplayer is set, super.getDuration() returned: ").append(duration)
                            .append(" which is UNKNOWN_TIME, returning null.");
                }
                return null;
            }
        }
        else {
            if (logger.isSevereEnabled()) {
                logger.severe("getDurationNullable()", "getExoPlayer() returned null, no duration available.");
            }
            return null;
        }
    }

    @Override
    public final Long getBufferPositionNullable() {
        final ExoPlayer exoPlayer = getExoPlayer();
        if (exoPlayer != null) {
            // Null is returned only when the player is gone, never for an unknown buffer position.
            return exoPlayer.getBufferedPosition();
        }
        else {
            if (logger.isSevereEnabled()) {
                logger.severe("getBufferPosition()", "getExoPlayer() returned null, no duration available.");
            }
            return null;
        }
    }

    /**
     * @return boolean True if the player has been prepared or is preparing.
     */
    @Override
    public final boolean isPreparedOrPreparing() {
        boolean result = false;
        final ExoPlayer exoPlayer = getExoPlayer();
        if (exoPlayer != null) {
            final int exoPlayerState = exoPlayer.getPlaybackState();

            if (logger.isFineEnabled()) {
                new StringBuilder("exoPlayerState: ").append(exoPlayerState).append(" (")
                        .append(ExoPlayerLocalPlayback.stateNamesForStates()).append(")");
            }

            // playback state 1: idle
            result = exoPlayerState != 1;
        }
        return result;
    }

    @Override
    public final void start() {
        final ExoPlayer exoPlayer = getExoPlayer();
        if (exoPlayer == null) {
            if (logger.isSevereEnabled()) {
                logger.severe("start()", "getExoPlayer() returned null, cannot start.", new Throwable());
            }
            return;
        }
        else if (logger.isFineEnabled()) {
            new StringBuilder("getExoPlayer() returned: ").append(exoPlayer);
        }
        // Starting an idle player is refused, so prepare has to come before start.
        if (!isPreparedOrPreparing()) {
            if (logger.isSevereEnabled()) {
                logger.severe("start()", "isPreparedOrPreparing() returned false, cannot start.", new Throwable());
            }
            return;
        }

        super.start();
    }

    /**
     * @return True if we're busy.
     */
    @Override
    public final boolean isBusy() {
        boolean isBusy = false;
        final ExoPlayer exoPlayer = getExoPlayer();
        if (exoPlayer != null) {
            final int exoPlayerState = exoPlayer.getPlaybackState();
            if (logger.isFineEnabled()) {
                new StringBuilder("exoPlayer.getPlaybackState(): ").append(exoPlayerState).append(" (")
                        .append(ExoPlayerLocalPlayback.stateNamesForStates()).append(")");
            }
            // Ready, ended and any other state fall through as not busy.
            switch (exoPlayerState) {
                // playback states 2 and 3: preparing and buffering
                case 2:
                case 3:
                {
                    isBusy = true;
                    break;
                }
                // playback state 1: idle
                case 1:
                {
                    // Idle while set to play when ready counts as busy.
                    if (exoPlayer.getPlayWhenReady()) {
                        // Play-when-ready is already set while idle, so playback is expected to
                        // begin and the player is reported busy.
                        isBusy = true;
                        if (logger.isFineEnabled()) {
                            new StringBuilder("exoPlayerState: STATE_IDLE (").append(exoPlayerState)
                                    .append("), getPlayWhenReady() returned true so returning busy: true");
                        }
                    }
                    break;
                }
            }
        }
        else if (logger.isFineEnabled()) {
            new Throwable();
        }

        return isBusy;
    }

    /**
     * @return True if the player will play as soon as it is ready.
     */
    @Override
    public final boolean isPlayWhenReady() {
        final ExoPlayer exoPlayer = getExoPlayer();
        if (exoPlayer != null) {
            return exoPlayer.getPlayWhenReady();
        }
        if (logger.isFineEnabled()) {
            new Throwable();
        }
        return false;
    }
}
