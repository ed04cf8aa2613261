/*
 * Sets up an ExoPlayerLocalPlayback for one track URL with null for its other constructor
 * arguments, creates a TaggedLogger for itself, sets readTimeoutMillis to 30000 and disables
 * pauseOnFocusLoss.
 */
package unnamed;

import android.content.Context;

public final class PlayerWithAgent extends ExoPlayerLocalPlayback {
    private final TaggedLogger playbackHelper;
    public PlayerWithAgent(final Context context, String trackUrl) {
        super(
                null,
                context,
                null,
                trackUrl,
                null
                );
        playbackHelper = new TaggedLogger(this);

        readTimeoutMillis = 30000;
        pauseOnFocusLoss = false;
    }
}
