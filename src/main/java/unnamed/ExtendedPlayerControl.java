package unnamed;

import android.widget.MediaController;

/**
 * Player control that adds nullable millisecond values, so an unknown duration or position can be
 * told apart from zero.
 */
public interface ExtendedPlayerControl extends MediaController.MediaPlayerControl {
    /**
     * @return boolean True if the player will play as soon as it is ready.
     */
    boolean isPlayWhenReady();

    /**
     * Similar to {@link MediaController.MediaPlayerControl#getDuration()}, but only returns a Long if we actually
     * have the duration, returns null if the raw duration is UNKNOWN_TIME.
     *
     * @return The duration of the media in milliseconds, or null if it's not available.
     */
    Long getDurationNullable();

    /**
     * @return The current position in milliseconds, or null if not available.
     * Acts as a long version of the narrower-typed {@link MediaController.MediaPlayerControl#getCurrentPosition()}.
     */
    Long getCurrentPositionNullable();

    /**
     * @return The buffer position in milliseconds, or null if not available.
    */
    Long getBufferPositionNullable();

    /**
     * @return True if we're busy.
     */
    boolean isBusy();

    /**
     * @return True unless the player is idle.
     */
    boolean isPreparedOrPreparing();
}
