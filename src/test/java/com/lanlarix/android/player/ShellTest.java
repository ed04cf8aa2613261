/*
 * Checks MusicPlayerActivity's shell screens after a sync: homepage tabs built from synced
 * ContentTab rows, the list of pages, the channel info screen with its promo video, bottom
 * navigation, the error bar on lost connectivity, and the portal for a user with several channels.
 * Setup stores the server address as the API base URL and binds the music service before any
 * activity is built. Most tests then sync, build the activity and wait in homepageTabs until the
 * station screen shows its tabs. Helpers find the current navigation destination's fragment and
 * walk view trees, and all waits go through waitFor.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.google.gson.JsonParser;
import com.lanlarix.android.player.ui.ListOfPagesFragment;
import com.lanlarix.android.player.ui.LoginSignupSyncActivity;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.ContentTab;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import unnamed.UserPrefs;

/**
 * The player shell after a sync against the stand-in server: homepage tabs, bottom
 * navigation, error bar, portal, list of pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;

    @Before
    public void pointAppAtStandInServer() throws Exception {
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        // Bound before any test builds an activity, so the activity's media browser has a service
        // to connect to.
        MediaSessionHost.bindMusicService(app);
    }


    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The expected titles are channel 1's ContentTab rows ordered by sortOrder, followed by
     * "More". With n synced rows the list must reach n + 1 children, and tab n, the last, must
     * open the list of pages.
     */
    @Test
    public void homepageTabsComeFromSyncedContentTabsAndATabOpensItsScreen() throws Exception {
        app.syncAll(false, null, null);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        RecyclerView tabs = homepageTabs(activity, nav);

        List<String> expected = new ArrayList<>();
        for (ContentTab row : app.getDaoProvider().getDao(ContentTab.class).queryBuilder()
                .orderBy("sortOrder", true).where().eq("channelId", 1).query()) {
            expected.add(row.getTitle());
        }
        expected.add("More"); // the LIST tab of res/raw/app_config.json
        // Tabs are bound asynchronously, so the count is awaited before titles are compared.
        waitFor(() -> tabs.getChildCount() == expected.size());
        assertEquals(expected, tabTitles(tabs));
        // The toolbar shows the selected channel's name.
        assertEquals("The Raven Age", activity.toolbar.getTitle().toString());

        tabButton(tabs, expected.size() - 1).performClick();
        idle();
        assertEquals(R.id.listOfPagesFragment, nav.getCurrentDestination().getId());
    }

    /**
     * Opens the list of pages from the homepage and expects two rows. The first opens a child web
     * fragment on its page. The second is locked and, since this test never logs in, starts
     * LoginSignupSyncActivity instead.
     */
    @Test
    public void listOfPagesOpensAPageAndAsksForALoginForALockedOne() throws Exception {
        app.syncAll(false, null, null);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        homepageTabs(activity, nav);
        nav.navigate(R.id.action_home_to_list_of_pages);
        idle();
        Fragment pages = currentFragment(activity);
        assertTrue(pages instanceof ListOfPagesFragment);
        // The first RecyclerView found depth-first inside the fragment's view.
        RecyclerView list = findFirst(pages.getView(), RecyclerView.class);
        waitFor(() -> list.getChildCount() == 2);

        // The click goes to the row's ConstraintLayout, the first one found inside the row.
        findFirst(list.getChildAt(0), ConstraintLayout.class).performClick();
        idle();
        Fragment web = pages.getChildFragmentManager().findFragmentByTag("LIST_OF_PAGES_FRAGMENT_CHILD_FRAGMENT");
        assertNotNull(web);
        WebView webView = (WebView) web.getView();
        assertEquals("https://www.music-service.example/theravenage", shadowOf(webView).getLastLoadedUrl());

        // the members' page is locked: a user who is not logged in is asked to log in
        findFirst(list.getChildAt(1), ConstraintLayout.class).performClick();
        idle();
        assertEquals(LoginSignupSyncActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = VideoPlayerTest.ShadowSurfaceViewWithSurface.class)
    public void overflowMenuOpensTheChannelsInfo() throws Exception {
        app.syncAll(false, null, null);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        homepageTabs(activity, Navigation.findNavController(activity, R.id.nav_host_fragment));

        shadowOf(activity).clickMenuItem(R.id.infoFragment);
        idle();
        ViewGroup info = (ViewGroup) ((ViewGroup) currentFragment(activity).getView()).getChildAt(0);
        TextView text = (TextView) info.getChildAt(info.getChildCount() - 1);
        waitFor(() -> "A rock band from the harbour town.".equals(text.getText().toString()));

        // the promo video plays from its DASH manifest, on every visit
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // On the second pass the screen is left with back and reopened from the menu, so the URL
        // check also covers a fresh visit.
        for (int visit = 0; visit < 2; visit++) {
            if (visit > 0) {
                activity.onBackPressed();
                shadowOf(activity).clickMenuItem(R.id.infoFragment);
                idle();
            }
            Fragment screen = currentFragment(activity);
            ((ViewGroup) screen.getView().findViewById(R.id.info_player_frame)).getChildAt(2).performClick();
            idle();
            Fragment video = screen.getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_VIDEO");
            // The video fragment is identified by its tag and checked through its public-URL
            // argument.
            assertEquals(server.baseUrl() + "media/video/promo.mpd", video.getArguments().getString("ARG_VIDEO_PUBLIC_URL"));
        }
    }

    @Test
    public void bottomNavigationClickChangesDestination() throws Exception {
        app.syncAll(false, null, null);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        homepageTabs(activity, nav);

        activity.findViewById(R.id.navigation_albums).performClick();
        idle();
        assertEquals(R.id.albumFragment, nav.getCurrentDestination().getId());

        // the tracks tab: the channel's albums, each opening onto its track rows
        activity.findViewById(R.id.navigation_tracks).performClick();
        idle();
        ExpandableListView albums = findFirst(currentFragment(activity).getView(), ExpandableListView.class);
        waitFor(() -> albums.getExpandableListAdapter().getGroupCount() == 2);
        albums.expandGroup(0);
        // A measure spec of 0 is UNSPECIFIED with size 0, and the explicit layout bounds give the
        // list room to create its rows.
        albums.measure(0, 0);
        albums.layout(0, 0, 1000, 3000); // binds the track rows
        idle();
        assertEquals(2, albums.getExpandableListAdapter().getChildrenCount(0));
    }

    /**
     * Publishes metadata for a streamed track (offline status "false") and checks that the error
     * bar is hidden. It then removes the active network and broadcasts the connectivity change,
     * after which the bar must be visible with the no-connection text.
     */
    @Test
    public void errorBarShowsWhenConnectivityDropsUnderAStreamedTrack() throws Exception {
        app.syncAll(false, null, null);
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class).setup();
        MusicPlayerActivity activity = controller.get();
        idle();
        // MusicService's session (the activity's controller once its browser connects) plays a
        // streamed (not offline) track, as MusicService publishes it
        MediaControllerCompat sessionController = MediaControllerCompat.getMediaController(activity);
        MediaMetadataCompat track = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "__ARTIST__/1|101")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Track")
                .putString("__OFFLINE_STATUS__", "false").build();
        // Fires the metadata callbacks registered on the framework controller behind the compat
        // one, as a change published by the session would.
        shadowOf((MediaController) sessionController.getMediaController()).executeOnMetadataChanged((MediaMetadata) track.getMediaMetadata());
        idle();
        View errorBar = activity.findViewById(R.id.errorbar);
        assertEquals(View.GONE, errorBar.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the manager's active network and the broadcast's no-connectivity extra report the
        // loss.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle();

        assertEquals(View.VISIBLE, errorBar.getVisibility());
        assertEquals(app.getString(R.string.errorbar_no_connection),
                ((TextView) activity.findViewById(R.id.errorbar_text)).getText().toString());
    }

    @Test
    public void portalListsTheUsersChannelsFirst() throws Exception {
        // bob has a role on lumenfield (channel 2) and registered with both channels
        app.setAuthToken(login("bob@example.com", "password2"));
        // the portal syncs every channel of the user (no restriction to one channel)
        app.getSyncManager().runSync(null, app.getDownloadHelper(), null, null, null);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        homepageTabs(activity, nav);
        nav.navigate(R.id.portalFragment);
        idle();

        RecyclerView list = activity.findViewById(R.id.list);
        // Four rows: two headers, each followed by one channel.
        waitFor(() -> list.getChildCount() == 4);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(findFirst(list.getChildAt(i), TextView.class).getText().toString());
        }
        Dao<Artist, Integer> artists = app.getDaoProvider().getDao(Artist.class);
        Artist lumenfield = artists.queryForId(2);
        Artist ravenAge = artists.queryForId(1);
        List<String> expected = new ArrayList<>();
        expected.add(app.getString(R.string.portal_header_my_apps));
        expected.add(lumenfield.name);
        expected.add(app.getString(R.string.portal_header_my_signups));
        expected.add(ravenAge.name);
        assertEquals(expected, rows);

        // tapping a channel selects it and opens its homepage
        list.getChildAt(3).performClick();
        idle();
        assertEquals(R.id.stationFragment, nav.getCurrentDestination().getId());
        assertEquals("theravenage", activity.getChannelViewModel().getSelectedChannelLiveData().getValue().getArtist().cleanName);
    }

    /**
     * First waits until the station screen is the destination and its tab list exists, then until
     * that list has bound at least one tab.
     */
    private RecyclerView homepageTabs(MusicPlayerActivity activity, NavController nav) {
        waitFor(() -> nav.getCurrentDestination() != null && nav.getCurrentDestination().getId() == R.id.stationFragment
                && activity.findViewById(R.id.fragment_homepage_view_5) != null);
        RecyclerView tabs = activity.findViewById(R.id.fragment_homepage_view_5);
        waitFor(() -> tabs.getChildCount() > 0);
        return tabs;
    }

    private static List<String> tabTitles(RecyclerView tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(tabButton(tabs, i).getText().toString());
        }
        return titles;
    }

    private static TextView tabButton(RecyclerView tabs, int position) {
        return findFirst(tabs.getChildAt(position), TextView.class);
    }

    /**
     * The nav host's primary navigation fragment is the destination currently shown.
     */
    private static Fragment currentFragment(MusicPlayerActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Pre-order depth-first search that may return the given view itself. It returns null when
     * neither the view nor any descendant has the type.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Posts the email and password as JSON to the login endpoint with the device GUID header,
     * bypassing the app's API client, and returns the response's authKey.
     */
    private String login(String email, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "v1/user/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("X-DEVICE-GUID", app.getDeviceGuid());
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("authKey").getAsString();
        }
    }

    /** Runs the main looper until the condition holds: the database loads run on Rx's io threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Idles before every check so posted work is reflected in it, and gives up after 20
        // seconds of wall time. An interrupt is rethrown as AssertionError, so callers such as
        // homepageTabs declare no checked exceptions.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs every task already queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
