/*
 * Keeps the bar's three views in step with at most one MediaControllerCompat at a time. The
 * controller is taken from the host activity in onControllerConnected, which runs on each onStart
 * and again whenever MiniPlayerBaseActivity sets up a new session controller. A callback
 * registered on that controller redraws the views through updateViews on each playback or metadata
 * change. onStop drops the controller, so while the fragment is stopped no callbacks arrive and
 * clicks do nothing until the next onStart.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanlarix.android.player.R;

/**
 * The mini player bar: the title of what plays, the channel's artist name and a play/pause button,
 * bound to the host activity's MediaControllerCompat (set by MiniPlayerBaseActivity once the media
 * browser has connected).
 */
public final class MiniPlayerFragment extends Fragment {
    private static final TaggedLogger LOG = new TaggedLogger(MiniPlayerFragment.class.getSimpleName());

    /**
     * Fallback for the artist line, shown only when the current metadata has no subtitle.
     */
    private String artistName;
    private String channelId;

    private TextView titleView;
    private TextView artistView;
    private Button playPauseButton;

    /**
     * The controller that controllerCallback is registered on, or null. Each path that replaces or
     * drops it unregisters the old one first, so the callback is not left on a stale controller.
     */
    private MediaControllerCompat controller;

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateViews();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            updateViews();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mini_player, container, false);
        titleView = root.findViewById(R.id.mini_player_title);
        artistView = root.findViewById(R.id.mini_player_artist);
        playPauseButton = root.findViewById(R.id.mini_player_play_pause);
        playPauseButton.setOnClickListener(this::onPlayPauseClicked);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        onControllerConnected();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
            controller = null;
        }
    }

    /**
     * Binds to the activity's current media controller; called again by the activity when the
     * session has connected.
     */
    final void onControllerConnected() {
        // With no activity attached, the current controller counts as null, which unbinds any old
        // one.
        MediaControllerCompat current = getActivity() != null ? MediaControllerCompat.getMediaController(getActivity()) : null;
        // Comparing by identity leaves the registration as it is when the activity still holds the
        // same controller, so repeated calls do not touch it.
        if (current != controller) {
            if (controller != null) controller.unregisterCallback(controllerCallback);
            controller = current;
            if (controller != null) controller.registerCallback(controllerCallback);
        }
        updateViews();
    }

    public final void setArtistName(String artistName) {
        this.artistName = artistName;
        updateViews();
    }

    /** The media id of the channel the user chose ("__ARTIST__/<id>"). */
    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    private void updateViews() {
        // The views exist only after onCreateView, so earlier calls such as setArtistName just
        // keep the state for a later updateViews to draw.
        if (titleView == null) return;
        MediaMetadataCompat metadata = controller != null ? controller.getMetadata() : null;
        PlaybackStateCompat state = controller != null ? controller.getPlaybackState() : null;
        CharSequence title = metadata != null ? metadata.getDescription().getTitle() : null;
        CharSequence artist = metadata != null ? metadata.getDescription().getSubtitle() : null;
        titleView.setText(title);
        artistView.setText(artist != null ? artist : artistName);
        // Any state other than playing (including a missing state, paused or buffering) labels the
        // button "play". onPlayPauseClicked uses the same test, so the label matches the action a
        // tap sends.
        boolean playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        playPauseButton.setText(playing ? R.string.mini_player_pause : R.string.mini_player_play);
        if (LOG.isFineEnabled()) LOG.fine("updateViews()", "title: " + title + ", playing: " + playing);
    }

    private void onPlayPauseClicked(View v) {
        if (controller == null) return;
        PlaybackStateCompat state = controller.getPlaybackState();
        if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            controller.getTransportControls().pause();
        } else {
            controller.getTransportControls().play();
        }
    }
}
