/*
 * Drives the video player UI under Robolectric against a StandInServer, along two paths.
 * openPlayer puts VideoExoPlayerFragment alone in a bare AppCompatActivity; tapVideoInCollection
 * walks MusicPlayerActivity from its homepage through the Videos tab to a video's detail screen.
 * connectTo sets the active network through the ConnectivityManager shadow before each scenario,
 * because whether streaming is allowed depends on the network type. All waiting goes through
 * waitUntil, and the SurfaceView shadow registered in @Config gives the player a Surface where
 * Robolectric would give none.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.HomepageFragment;
import com.lanlarix.android.player.ui.LanlaRixMediaControllerWidget;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.android.player.ui.mediabrowserfragment.VideoCollectionsGridAndListCursorBindingBrowserFragment;
import com.lanlarix.android.player.ui.mediabrowserfragment.VideosCursorBindingBrowserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import unnamed.DownloadHelper;
import unnamed.UserPrefs;
import unnamed.VideoExoPlayerFragment;
import unnamed.YouTubeVideoFragment;

/**
 * The video player: VideoExoPlayerFragment in a plain activity, streaming from the REST stand-in on the
 * ExoPlayer 1.x stand-in, with LanlaRixMediaControllerWidget's controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayerTest.ShadowSurfaceViewWithSurface.class)
public class VideoPlayerTest {
    /**
     * The host's part of a SurfaceView: on a device its holder has a Surface from the start, which
     * the player hands to the renderer and releases when it swaps the view; Robolectric's has none.
     */
    @Implements(SurfaceView.class)
    public static class ShadowSurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * There is one holder per shadowed SurfaceView. Its Surface is created once with the
         * holder, so every getSurface call on that view returns the same object.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        /**
         * Replaces the shadow's default holder, so any code asking the view for its holder gets
         * the one above, which has a Surface.
         */
        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private StandInServer server;
    private LanlaRixPlayerApplication app;

    @Before
    public void pointAppAtStandInServer() throws Exception {
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void onMobileDataThePlayerAsksFirstThenPlays() throws Exception {
        // On mobile data, streaming is refused unless the second argument is true, and then it is
        // OK. The player below starts in the refused state.
        connectTo(ConnectivityManager.TYPE_MOBILE);
        assertEquals(DownloadHelper.DownloadDisallowedReason.CELLULAR_DOWNLOAD_DISALLOWED,
                VideoExoPlayerFragment.getVideoStreamingAvailability(app, false));
        assertEquals(DownloadHelper.DownloadDisallowedReason.OK,
                VideoExoPlayerFragment.getVideoStreamingAvailability(app, true));

        VideoExoPlayerFragment player = openPlayer(server.baseUrl() + "media/video/301.wav");
        View controls = player.requireView().findViewById(R.id.ui_comps);
        View refusal = controls.findViewById(R.id.error_container);
        // The refusal is shown in error_container inside the controls. Its message must be the
        // tap-to-play-on-cellular text.
        waitUntil(() -> refusal.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.error_streaming_tap_to_play_on_cellular), text(controls, R.id.tv_error_message));

        // Tapping the refusal must set the forced-cellular flag that the later playback relies on.
        refusal.performClick();

        assertTrue(player.isCellularDataForced());
        ImageView playPause = controls.findViewById(R.id.exo_play);
        // The play button showing ic_pause means playback is running. The drawable's resource id
        // is checked through its shadow, since the view itself gives no id.
        waitUntil(() -> playPause.getVisibility() == View.VISIBLE
                && shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.ic_pause);
        // the controls hide while playing; shown again, they read the position the player reached
        LanlaRixMediaControllerWidget widget = (LanlaRixMediaControllerWidget) controls;
        SeekBar seekBar = controls.findViewById(R.id.exo_progress);
        // showBriefly runs on every poll because the controls hide while playing. A progress above
        // 0 shows the position moved on as looper time advanced.
        waitUntil(() -> {
            widget.showBriefly();
            return seekBar.getProgress() > 0;
        });
    }

    @Test
    public void aMissingStreamShowsNotFoundWithRetry() throws Exception {
        connectTo(ConnectivityManager.TYPE_WIFI);

        // No video 999 is served, so the player must show the 404 title together with the
        // tap-to-retry message.
        VideoExoPlayerFragment player = openPlayer(server.baseUrl() + "media/video/999.wav");
        View controls = player.requireView().findViewById(R.id.ui_comps);

        waitUntil(() -> controls.findViewById(R.id.error_container).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.error_streaming_404_not_found), text(controls, R.id.tv_error_title));
        assertEquals(app.getString(R.string.error_streaming_tap_to_retry), text(controls, R.id.tv_error_message));
    }

    @Test
    public void theVideoTabOpensACollectionWhoseFreeVideoPlays() throws Exception {
        // Collection 0 is "Live" and its video 0 is "Live at the Harbour". The pause icon
        // appearing means that free video started playing.
        MusicPlayerActivity activity = tapVideoInCollection(0, "Live", 0, "Live at the Harbour");
        View controls = current(activity).requireView().findViewById(R.id.ui_comps);
        ImageView playPause = controls.findViewById(R.id.exo_play);
        waitUntil(() -> playPause.getVisibility() == View.VISIBLE
                && shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.ic_pause);
    }

    @Test
    public void aYouTubeVideoPlaysInTheYouTubePlayer() throws Exception {
        // Collection 1 is "Studio" and its video 1 is "Studio tour". That video must open a
        // YouTubeVideoFragment under the tag FRAGMENT_TAG_VIDEO in the detail screen.
        MusicPlayerActivity activity = tapVideoInCollection(1, "Studio", 1, "Studio tour");
        // the stand-in player shows the id it loaded, with a play mark while playing
        waitUntil(() -> current(activity).getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_VIDEO") instanceof YouTubeVideoFragment);
        ViewGroup player = (ViewGroup) current(activity).getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_VIDEO").requireView();
        waitUntil(() -> "St4dio_Tour \u25B6".equals(((TextView) player.getChildAt(0)).getText().toString()));
    }

    /** From the player's homepage: the Video tab, a collection, one of its videos, to its detail screen. */
    private MusicPlayerActivity tapVideoInCollection(int collection, String collectionTitle, int video, String videoTitle) throws Exception {
        connectTo(ConnectivityManager.TYPE_WIFI);
        MediaSessionHost.install(app);
        MediaSessionHost.bindMusicService(app);
        // The sync fills the catalog first, so the Videos tab has collections to list.
        app.syncAll(true, null, null);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        waitUntil(() -> current(activity) instanceof HomepageFragment);
        HomepageTabs.tap(activity, 1, "Videos");
        waitUntil(() -> current(activity) instanceof VideoCollectionsGridAndListCursorBindingBrowserFragment);
        RecyclerView collections = current(activity).requireView().findViewById(R.id.rv_grid);
        // The grid must show exactly two collections. The wait also gives the RecyclerView time to
        // lay out, since findViewHolderForAdapterPosition returns null for a position that has no
        // view yet.
        waitUntil(() -> collections.getChildCount() == 2);
        ViewGroup collectionRow = (ViewGroup) collections.findViewHolderForAdapterPosition(collection).itemView;
        // The row's third child, index 2, is read as its title. A change to the row layout's child
        // order breaks this lookup.
        assertEquals(collectionTitle, ((TextView) collectionRow.getChildAt(2)).getText().toString());
        collectionRow.performClick();
        waitUntil(() -> current(activity) instanceof VideosCursorBindingBrowserFragment);
        RecyclerView videos = current(activity).requireView().findViewById(R.id.rv_grid);
        waitUntil(() -> videos.getChildCount() == 2);
        ViewGroup videoRow = (ViewGroup) videos.findViewHolderForAdapterPosition(video).itemView;
        assertEquals(videoTitle, ((TextView) videoRow.getChildAt(2)).getText().toString());
        videoRow.performClick();

        waitUntil(() -> current(activity) instanceof FeedItemDetailFragment);
        return activity;
    }

    /**
     * The screen on show is the primary navigation fragment in the child manager of the fragment
     * at nav_host_fragment.
     */
    private static Fragment current(MusicPlayerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void connectTo(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected, available network of the given type with subtype 0. The player
        // reads this when it decides whether it may stream.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The player in a plain activity that holds it and the fullscreen container it looks up. */
    private VideoExoPlayerFragment openPlayer(String url) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout host = new FrameLayout(activity);
        // The host needs an id so that the fragment transaction can add the player into it.
        host.setId(View.generateViewId());
        root.addView(host);
        FrameLayout fullscreen = new FrameLayout(activity);
        // These two ids belong to containers the fragment looks up by id, so they are added even
        // though no test here goes fullscreen.
        fullscreen.setId(R.id.video_exo_player_fragment_fullscreen_container);
        FrameLayout fullscreenRoot = new FrameLayout(activity);
        fullscreenRoot.setId(R.id.video_exo_player_fragment_fullscreen_root);
        fullscreen.addView(fullscreenRoot);
        root.addView(fullscreen);
        activity.setContentView(root);

        VideoExoPlayerFragment player = new VideoExoPlayerFragment();
        player.setPublicUrl(url);
        // The ratio 0.5625 equals 9 / 16, the height-to-width ratio of a 16:9 frame.
        player.setRatio(0.5625f);
        player.setVideoTitle("Live at the Harbour");
        // commitNow attaches the fragment synchronously, so requireView works for the caller.
        // Idling the main looper then runs the work the fragment posted while it started.
        activity.getSupportFragmentManager().beginTransaction().add(host.getId(), player).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (and with it the stand-in player's clock) until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, so a condition that already holds costs
        // nothing. At most 300 steps of 100 ms give 30 s of looper time. Each 10 ms real sleep
        // lets background threads, such as the playback thread and the server, run between steps.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // If the condition still fails after the last step, this assert fails the test instead of
        // letting it go on.
        assertTrue(condition.getAsBoolean());
    }
}
