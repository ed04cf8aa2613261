/*
 * Robolectric tests that drive the player activity against a local server, one started per test,
 * checking both what the screens show and what the server stores. Each test syncs and builds the
 * activity in openPlayer, then moves through screens by clicking views and waits with await. The
 * lambdas given to await return null while a condition is unmet and a value once it holds, and
 * that value is what await returns, as the category list is. rowOf lays the list out before a row
 * is fetched, so its holder exists. Tests that touch favourites call logIn first.
 */
package com.lanlarix.android.player;

import static com.lanlarix.android.player.MainLooper.await;
import static com.lanlarix.android.player.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.android.player.ui.mediabrowserfragment.CategoryListFragment;
import com.lanlarix.android.player.ui.mediabrowserfragment.FavouritesMediaBrowserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;
import unnamed.CategoryChildViewModel;
import unnamed.CategoryViewModel;
import unnamed.GridListSwitchableBrowserFragment;
import unnamed.GridListSwitchableBrowserFragment.ViewMode;
import unnamed.ItemListAdapter;
import unnamed.LoginResponse;
import unnamed.StringUtils;
import unnamed.SyncManager;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/**
 * Audio browsing and favourites from the player after a sync against the stand-in: categories, an album's tracks,
 * the access rule on a tap, the grid/list switch, favourites, pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaSessionHost.HostMediaController.class)
public class BrowseTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;
    private MusicPlayerActivity activity;

    @Before
    public void syncedPlayer() throws Exception {
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        // commit() writes at once, so the server's base URL is stored before the media session is
        // installed and the music service bound.
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        MediaSessionHost.install(app);
        MediaSessionHost.bindMusicService(app);
    }

    @After
    public void stopServer() {
        // Each test starts its own server in syncedPlayer, so stopping it here keeps tests apart.
        server.stop();
    }

    @Test
    public void categoriesThenAlbumTracksInOrderAndPaidTrackRefused() throws Exception {
        openPlayer();
        CategoryListFragment categories = openBrowse();
        // Category items load asynchronously, so getValue() may still be null and the wait goes on
        // until they arrive.
        List<CategoryViewModel> shown = await(() -> categories.findListener().getItems().getValue());
        assertEquals("Music", shown.get(0).getTitle());
        // The first child of the first category is taken as free and the second as paid, which the
        // padlock checks below confirm.
        CategoryChildViewModel free = shown.get(0).getChildren().get(0), paid = shown.get(0).getChildren().get(1);
        assertEquals(View.GONE, free.getPadlockState(categories));
        assertEquals(View.VISIBLE, paid.getPadlockState(categories));

        RecyclerView list = openAlbum(categories, free);
        List<MediaItem> rows = rows(list);
        // trackIds keeps only playable rows, so the album must show exactly these three tracks in
        // this order.
        assertEquals(Arrays.asList(101, 102, 103), trackIds(rows));

        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        // idle() lets the tap's work run first, so the check sees its effect: tapping row 3 must
        // not start playback.
        rowOf(list, 3).performClick();
        idle();
        assertNotEquals(PlaybackStateCompat.STATE_PLAYING, state(controller));
        rowOf(list, 1).performClick();
        // A state other than playing maps to null, so await keeps polling until playback starts.
        await(() -> state(controller) == PlaybackStateCompat.STATE_PLAYING ? true : null);
    }

    @Test
    public void articlesSwitchBetweenGridAndList() throws Exception {
        openPlayer();
        // the channel's one category holds one article collection, so the News tab opens its articles (as a list)
        HomepageTabs.tap(activity, 2, "News");
        GridListSwitchableBrowserFragment articles = (GridListSwitchableBrowserFragment)
                await(() -> current() instanceof GridListSwitchableBrowserFragment ? current() : null);
        RecyclerView grid = articles.requireView().findViewById(R.id.rv_grid);
        // The list must hold rows before the mode is read.
        await(() -> grid.getAdapter().getItemCount() > 0 ? true : null);
        assertEquals(ViewMode.LIST, articles.getViewMode());

        // Each click flips the mode, so two clicks bring it back to LIST.
        shadowOf(activity).clickMenuItem(R.id.action_toggle_grid);
        assertEquals(ViewMode.GRID, articles.getViewMode());
        shadowOf(activity).clickMenuItem(R.id.action_toggle_grid);
        assertEquals(ViewMode.LIST, articles.getViewMode());
        // After toggling back, the list flag reads true and the adapter gives the first row view
        // type 1, so the adapter follows the switch too.
        assertTrue(articles.getIsListModeLiveData().get());
        assertEquals(1, grid.getAdapter().getItemViewType(0));
    }

    @Test
    public void favouritesOpenFromTheBrowseTabAndOpenAFavouritesDetails() throws Exception {
        logIn();
        // The favourite is added through the API before the player opens, so it is already on the
        // server when the favourites list first loads.
        app.getApiClient().addToPlaylist("favourites", 101).execute();
        openPlayer();
        openBrowse();
        RecyclerView favouriteList = openFavouritesWithOneRow();
        // clickableWith finds the text and climbs to the nearest view with a click listener, since
        // the text view itself may not take the tap.
        clickableWith(rowOf(favouriteList, 0), "Details").performClick();
        await(() -> current() instanceof FeedItemDetailFragment ? true : null);
    }

    @Test
    public void favouriteShowsInListAndOnServerUntilUnset() throws Exception {
        logIn();
        openPlayer();
        CategoryListFragment categories = openBrowse();
        List<CategoryViewModel> shown = await(() -> categories.findListener().getItems().getValue());
        RecyclerView list = openAlbum(categories, shown.get(0).getChildren().get(0));

        // heartOf clicks the parent of the favourite icon; row 1 here holds track 101.
        heartOf(list, 1).performClick();
        // serverFavourites gives the playlist as JSON text, so this is a text search; the wait at
        // 832 inverts the mapping to wait until the id is gone.
        await(() -> serverFavourites().contains("101") ? true : null);
        RecyclerView favouriteList = openFavouritesWithOneRow();
        assertEquals(Arrays.asList(101), trackIds(rows(favouriteList)));

        heartOf(favouriteList, 0).performClick();
        await(() -> serverFavourites().contains("101") ? null : true);
    }

    @Test
    public void pullToRefreshRunsAFullSync() throws Exception {
        openPlayer();
        CategoryListFragment categories = openBrowse();
        List<CategoryViewModel> shown = await(() -> categories.findListener().getItems().getValue());
        RecyclerView list = openAlbum(categories, shown.get(0).getChildren().get(0));
        List<SyncManager.SyncStage> stages = new ArrayList<>();
        // stages collects each sync stage the subject emits from here on.
        app.getSyncStateSubject().subscribe(stages::add);

        // The cast requires the list's direct parent to be the SwipeRefreshLayout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) ((View) list.getParent());
        // The listener sits in a private field, read by reflection and called directly in place of
        // a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();

        await(() -> stages.contains(SyncManager.SyncStage.COMPLETED) ? true : null);
        // The refresh spinner must turn off once the sync has completed.
        await(() -> refresh.isRefreshing() ? null : true);
    }

    private void logIn() throws Exception {
        LoginResponse login = app.getApiClient().login(
                new UserProfile("alice@example.com", "password1", null, null, false), "browse-test").execute().body();
        app.setAuthToken(login.authKey);
    }

    /** The favourites list, as the menu item opens it, once its one favourite is there. */
    private RecyclerView openFavouritesWithOneRow() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.menu_channel_favorites);
        FavouritesMediaBrowserFragment favourites = (FavouritesMediaBrowserFragment)
                await(() -> current() instanceof FavouritesMediaBrowserFragment ? current() : null);
        RecyclerView favouriteList = favourites.requireView().findViewById(R.id.list_view);
        // The count must be exactly one before the list is returned.
        await(() -> favouriteList.getAdapter().getItemCount() == 1 ? true : null);
        return favouriteList;
    }

    private void openPlayer() throws Exception {
        // The sync runs before the activity is built, so data is stored when the screens first
        // read it.
        app.syncAll(true, null, null);
        activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // the graph is set once the selected channel arrives from the database
        await(() -> Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination());
    }

    /** The audio categories, as the bottom navigation's Browse item opens them. */
    private CategoryListFragment openBrowse() throws Exception {
        activity.findViewById(R.id.navigation_browse).performClick();
        return (CategoryListFragment) await(() -> current() instanceof CategoryListFragment ? current() : null);
    }

    /** Taps the album's card in the categories list. */
    private RecyclerView openAlbum(CategoryListFragment categories, CategoryChildViewModel album) throws Exception {
        await(() -> clickableWith(categories.requireView(), album.getTitle())).performClick();
        // The album screen is whatever fragment is current once it is no longer the categories
        // fragment.
        Fragment albumFragment = await(() -> current() == categories ? null : current());
        RecyclerView list = albumFragment.requireView().findViewById(R.id.list_view);
        // More than one item is awaited, so the album's rows are present before callers read them.
        await(() -> list.getAdapter().getItemCount() > 1 ? true : null);
        return list;
    }

    private Fragment current() {
        // The primary navigation fragment of the nav host's child manager is the destination on
        // screen.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private View heartOf(RecyclerView list, int position) {
        return (View) rowOf(list, position).findViewById(R.id.imageView_lvi_audio_favouriteStatus).getParent();
    }

    private static View rowOf(RecyclerView list, int position) {
        idle();
        // An explicit measure and layout into a 1000 by 3000 area makes RecyclerView create
        // holders for the rows that fit; a row outside it has no holder, and itemView then fails
        // on null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view that takes the tap for the text shown in it. */
    static View clickableWith(View view, String text) {
        // A TextView with exactly this text returns itself or its nearest ancestor with a click
        // listener.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
                if (up.hasOnClickListeners()) return up;
            }
        }
        // Otherwise the search goes depth first through children and gives the first match, or
        // null when none is found, including a match with no clickable ancestor.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickableWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private String serverFavourites() throws Exception {
        JsonElement playlist = app.getApiClient().getPlaylist("favourites").execute().body();
        return String.valueOf(playlist);
    }

    @SuppressWarnings("unchecked")
    private static List<MediaItem> rows(RecyclerView list) {
        // The cast requires the list's adapter to be an ItemListAdapter of MediaItem.
        return ((ItemListAdapter<MediaItem, ?, ?>) list.getAdapter()).getItems();
    }

    private static List<Integer> trackIds(List<MediaItem> rows) {
        List<Integer> ids = new ArrayList<>();
        for (MediaItem row : rows) {
            // Only playable rows add an id, parsed from the media id by extractTrackId.
            if (row.isPlayable()) ids.add(StringUtils.extractTrackId(row.getMediaId()));
        }
        return ids;
    }

    private static int state(MediaControllerCompat controller) {
        PlaybackStateCompat state = controller.getPlaybackState();
        // With no playback state yet the result is STATE_NONE, so callers compare without null
        // checks.
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }
}
