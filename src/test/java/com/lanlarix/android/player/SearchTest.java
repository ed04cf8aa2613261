/*
 * Searches the catalogue from MusicPlayerActivity's toolbar after setup has logged in, added a
 * premium bundle subscription on the server and synced. Each test calls search(word), which
 * expands the SearchView, waits for the SearchFragment and its RecyclerView, then waits for the
 * unfiltered first load before it submits the word. Assertions read section headers through the
 * StickyHeaderAdapter, row texts by walking each row's view tree, and playback through the
 * activity's media controller. The await conditions return null until they hold, and await hands
 * back the first non-null value.
 */
package com.lanlarix.android.player;

import static com.lanlarix.android.player.MainLooper.await;
import static com.lanlarix.android.player.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.lanlarix.android.player.ui.MusicPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import unnamed.SearchFragment;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/**
 * Search from the toolbar's search item after login and sync against the stand-in: the merged result
 * sections under their headers, a tap on a found track plays it, no match shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaSessionHost.HostMediaController.class)
public class SearchTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;
    private MusicPlayerActivity activity;

    @Before
    public void loggedInAndSynced() throws Exception {
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        // "Harbour Lights" is premium content: alice holds the premium bundle
        server.addBundleSubscription("alice@example.com", "theravenage-premium",
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(30));
        UserProfile profile = new UserProfile("alice@example.com", "password1", null, null, app.isPortal());
        app.setAuthToken(app.getApiClient().loginRx(profile, app.getDeviceGuid()).toBlocking().first().body().authKey);
        app.syncAll(false, null, null);
        // the host's part of the player's bind to its media browser service
        MediaSessionHost.install(app);
        MediaSessionHost.bindMusicService(app);
        // setup() takes the activity through create, start and resume, so its menu and fragments
        // exist.
        activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // the player's channel comes from the synced database
        await(() -> activity.getChannelViewModel().getSelectedChannelLiveData().getValue());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void wordFindsAlbumTrackAndVideoUnderTheirHeadersAndTheTrackPlays() throws Exception {
        // "li" occurs, ignoring case, in "First Flight", "Harbour Lights" and "Live at the
        // Harbour", so exactly three rows are expected, one per section.
        RecyclerView list = search("li");
        await(() -> list.getAdapter().getItemCount() == 3 ? true : null);

        // albums, tracks, videos: the merge order of the section loaders
        assertEquals(Arrays.asList("Albums", "Songs", "Videos"), headers(list));
        // Row positions follow the section order just checked: row 0 is the album, row 1 the
        // track, row 2 the video.
        assertEquals(true, texts(row(list, 0)).contains("First Flight"));
        assertEquals(true, texts(row(list, 1)).contains("Harbour Lights"));
        assertEquals(true, texts(row(list, 2)).contains("Live at the Harbour"));

        // The controller attached to the activity once its media browser has connected.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        // the track row takes its click once its album is found
        View track = await(() -> row(list, 1).hasOnClickListeners() ? row(list, 1) : null);
        // The click must start playback in the music service bound during setup.
        track.performClick();
        await(() -> controller.getPlaybackState() != null
                && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING ? true : null);
    }

    /**
     * With no match the adapter holds no rows and the empty view, a sibling of the list, becomes
     * visible.
     */
    @Test
    public void wordMatchingNothingShowsTheEmptyView() throws Exception {
        RecyclerView list = search("zzzz");
        View empty = ((View) list.getParent()).findViewById(R.id.emptyView);
        await(() -> empty.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * The apostrophe is taken as part of the text, so "harbour's" matches no title instead of
     * matching "Harbour" or failing.
     */
    @Test
    public void wordWithAnApostropheIsSearchedAsText() throws Exception {
        RecyclerView list = search("harbour's");
        View empty = ((View) list.getParent()).findViewById(R.id.emptyView);
        await(() -> empty.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Opens the search item of the toolbar and submits the word. */
    private RecyclerView search(String word) throws Exception {
        // The SearchView is the action view of the toolbar menu's search item.
        SearchView searchView = (SearchView) shadowOf(activity).getOptionsMenu()
                .findItem(R.id.mediaSearch).getActionView();
        // Expanding the view is what the results fragment is awaited after.
        searchView.setIconified(false);
        SearchFragment results = await(() -> (SearchFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FRAGMENT_TAG_SEARCH_RESULTS"));
        RecyclerView list = await(() -> results.getView() == null ? null : results.getView()
                .findViewById(R.id.lanlarixPlayerRecyclerViewWithProgressBarRecyclerView));
        // the unfiltered first load, then the search
        await(() -> list.getAdapter().getItemCount() > 3 ? true : null);
        // The second argument submits the query, and idle() runs the posted submission before the
        // caller starts waiting.
        searchView.setQuery(word, true);
        idle();
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> headers(RecyclerView list) {
        StickyHeaderAdapter adapter = (StickyHeaderAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(list);
            adapter.onBindHeaderViewHolder(holder, i);
            titles.add(((TextView) holder.itemView).getText().toString());
        }
        return titles;
    }

    private static View row(RecyclerView list, int position) {
        // Idles first so pending layout has bound a holder at that position.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first: a view's own text comes before those of its children, in child order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
