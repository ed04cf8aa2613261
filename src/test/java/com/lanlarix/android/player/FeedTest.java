/*
 * Robolectric tests drive the player's activity against a local HTTP server that is started fresh
 * for each test. They check comments under an article, the subscriber-only feed and the paged
 * public feed. Setup writes the server's URL into the app's API base URL preference before any
 * test logs in or builds an activity. Tests log in through the app's own API client, open screens,
 * then poll the main looper until the views show the expected text. Assertions cross-check the UI
 * against the server's own state, which is fetched by plain HTTP GET, and recursive helpers search
 * the view trees for text, entries and buttons.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.HomepageFragment;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.android.player.ui.mediabrowserfragment.ContentCursorBindingBrowserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.Observable;
import server.StandInServer;
import unnamed.PagedRxAdapterBase;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/**
 * Item detail with comments and the VIP and social feeds against the stand-in server: an article's detail with its comments (reading,
 * posting a comment and a reply), the VIP feed's subscription gate and the paged social feed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;

    @Before
    public void pointAppAtStandInServer() throws Exception {
        // Started with port argument 0; the address actually in use is read back through baseUrl()
        // below.
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        // commit() persists synchronously, so the URL is stored before any login, sync or activity
        // in the test reads preferences.
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        // Binds the music service on the application before any test builds a MusicPlayerActivity.
        MediaSessionHost.bindMusicService(app);
    }


    @After
    public void stopServer() {
        // Each test stops its own server, so server-side subscriptions and comments added by one
        // test start fresh in the next.
        server.stop();
    }

    @Test
    @Config(qualifiers = "h720dp") // the post with its cover image and all its comments on one screen
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, so the rows have their real heights
    public void articleDetailShowsBodyAndCommentsAndPostsACommentAndAReply() throws Exception {
        // replies are offered to subscribers of the channel
        server.addBundleSubscription("alice@example.com", "theravenage-free",
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(30));
        // The subscription is added on the server before login, so the sync inside logIn sees it.
        // Its expiry is in epoch seconds: now plus 2,592,000 (30 days).
        logIn("alice@example.com", "password1");
        RecyclerView list = openArticle201();
        // Comments load asynchronously after the detail opens, so the test waits until both
        // comment texts are listed.
        waitFor(() -> texts(list).containsAll(Arrays.asList("When is the next show?", "Great to be here!")));
        assertTrue(texts(list).contains("Welcome! New songs every month."));

        // a top-level comment from the entry under the post
        View post = list.getChildAt(0);
        // Row 0 of the list is the post itself, and its entry sends a top-level comment.
        send(post, "Looking forward to it");
        waitFor(() -> texts(list).contains("Looking forward to it"));
        // Reading the server's comment list for the article shows the comment really reached the
        // server, not only the local list.
        assertTrue(get("v1/comments/201").contains("Looking forward to it"));

        // a reply from the entry of a comment without replies
        View comment = rowWith(list, "When is the next show?");
        send(comment, "Next month!");
        waitFor(() -> texts(list).contains("Next month!"));
        // The reply is checked under the commented comment's own path beneath the article.
        assertTrue(get("v1/comments/201/9003").contains("Next month!"));
    }

    @Test
    public void blankCommentIsNotSent() throws Exception {
        logIn("alice@example.com", "password1");
        RecyclerView list = openArticle201();
        waitFor(() -> texts(list).contains("When is the next show?"));
        String before = get("v1/comments/201");

        // Whitespace-only text. Nothing could appear to wait on, so the looper runs a full second
        // to give any request time to go out.
        send(list.getChildAt(0), "   ");
        runLooperFor(1000);

        // An unchanged server body shows that nothing was posted.
        assertEquals(before, get("v1/comments/201"));
    }

    @Test
    public void commentIsRefusedOfflineBeforeTheEmailIsVerifiedAndWithoutAUsername() throws Exception {
        // bob: email not verified, no username, no subscription, so no reply entry under a comment
        logIn("bob@example.com", "password2");
        RecyclerView list = openArticle201();
        waitFor(() -> texts(list).contains("When is the next show?"));
        // No shown EditText in the comment row means this user gets no usable reply entry.
        assertTrue(findAll(rowWith(list, "When is the next show?"), EditText.class).stream().noneMatch(View::isShown));
        String before = get("v1/comments/201");

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see itself offline. The saved info is restored right
        // after the toast check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(list.getChildAt(0), "Hello");
        // The offline refusal is checked straight after send(), with no looper wait.
        assertEquals(app.getString(R.string.msg_toast_failed_comment_post), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        send(list.getChildAt(0), "Hello");
        // With the network back, the unverified email leads to the verification dialog, and
        // exactly one verification request reaches the server.
        waitFor(() -> dialogShows(R.string.verify_email_sent_title));
        assertEquals(1, server.verifyEmailRequests().size());

        // a paid subscription lets an unverified email post, but bob has no username for the channel
        server.addBundleSubscription("bob@example.com", "theravenage-premium",
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(30));
        // Re-syncs so the app learns of the new paid subscription before the next attempt.
        app.syncAll(false, null, null);
        send(list.getChildAt(0), "Hello");
        waitFor(() -> dialogShows(R.string.dialog_title_username_prompt));

        // None of the three attempts added a comment on the server.
        assertEquals(before, get("v1/comments/201"));
    }

    @Test
    public void vipFeedShowsTheSubscribeLayoutToAnUnsubscribedUser() throws Exception {
        logIn("bob@example.com", "password2");
        View feed = show(R.id.vipFragment);

        // A user without a subscription sees the subscribe frame, and the posts list is gone.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.frame_layout).getVisibility());
        assertEquals(View.GONE, feed.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void vipFeedListsItsPostsToASubscriber() throws Exception {
        server.addBundleSubscription("alice@example.com", "theravenage-free",
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(30));
        logIn("alice@example.com", "password1");
        RecyclerView list = show(R.id.vipFragment).findViewById(R.id.recycler_view);

        // three posts, newest first, then the end of the list
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // A count of 4 alone would not prove the posts rendered, so a known post title is also
        // checked.
        assertTrue(texts(list).contains("Photo set"));
    }

    @Test
    public void socialFeedListsAPageOfPostsAndEndsAfterAShortPage() throws Exception {
        // No logIn: this feed is loaded after only a sync, with no auth token set.
        app.syncAll(false, null, null);
        RecyclerView list = show(R.id.socialFragment).findViewById(R.id.recycler_view);

        // newest first; fewer posts than the page limit end the list
        waitFor(() -> texts(list).contains(app.getString(R.string.end_of_list)));
        List<String> texts = texts(list);
        // indexOf gives -1 for a missing text. The check therefore needs both posts present and
        // this one listed above the other.
        int newest = texts.indexOf("See you at the harbour");
        assertTrue(newest >= 0 && newest < texts.indexOf("New single out now"));
    }

    @Test
    public void aLoadingRowWithoutAProgressBarIsNotShown() {
        // A minimal adapter with item_feed_loading as its loading row layout. Every override
        // returns null or nothing, and the load observable is empty.
        PagedRxAdapterBase<Object, Object, Bundle, Object> adapter = new PagedRxAdapterBase<Object, Object, Bundle, Object>(
                "TEST", new HashMap<>(), 1, R.layout.item_feed_loading, null, null, R.id.end_of_list, null, null) {
            protected Bundle sourceModelToViewModel(Object source) { return null; }
            protected void onLoadError(Throwable e) { }
            protected List<Object> extractModels(Object container) { return null; }
            protected UnwrapResult unwrapNextOffset(Object container) { return null; }
            protected Observable<Object> getLoadItemsObservable(int offset) { return Observable.empty(); }
        };
        // Zero items means the loading row is not counted as a visible item.
        assertEquals(0, adapter.getItemCount());
    }

    private void logIn(String email, String password) throws Exception {
        // Logs in through the API client, blocking on the first response, then syncs so the app
        // holds the account's state before any screen opens.
        UserProfile profile = new UserProfile(email, password, null, null, app.isPortal());
        app.setAuthToken(app.getApiClient().loginRx(profile, app.getDeviceGuid()).toBlocking().first().body().authKey);
        app.syncAll(false, null, null);
    }

    /** The detail of article 201 as the channel's News tab, its articles and the article's row open it; returns its comments list. */
    private RecyclerView openArticle201() throws Exception {
        // setup() takes the activity through create, start and resume.
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        waitFor(() -> current(activity) instanceof HomepageFragment);
        // HomepageTabs.tap is given tab index 2 and the label it expects.
        HomepageTabs.tap(activity, 2, "News");
        waitFor(() -> current(activity) instanceof ContentCursorBindingBrowserFragment);
        RecyclerView articles = current(activity).requireView().findViewById(R.id.rv_grid);
        waitFor(() -> texts(articles).contains("Welcome to the channel"));
        rowWith(articles, "Welcome to the channel").performClick();
        waitFor(() -> current(activity) instanceof FeedItemDetailFragment);
        // The comments list of the detail fragment, looked up by its view id.
        return current(activity).requireView().findViewById(R.id.fragment_feed_item_detail_view_6);
    }

    private static Fragment current(MusicPlayerActivity activity) {
        // The nav host's primary navigation fragment is the destination currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The feed as the player's overflow menu opens it. */
    private View show(int destination) {
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // Waits until the nav controller has a current destination before the menu click
        // navigates.
        waitFor(() -> Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination() != null);
        // The menu item id passed here is the same id as the destination.
        shadowOf(activity).clickMenuItem(destination);
        idle();
        return current(activity).getView();
    }

    /** Types the text into the row's comment entry and taps its send button. */
    private static void send(View row, String text) {
        // Takes the first EditText and first ImageButton in depth-first order, so the row's own
        // entry and send button must come first in its view tree.
        findAll(row, EditText.class).get(0).setText(text);
        idle();
        findAll(row, ImageButton.class).get(0).performClick();
        idle();
    }

    private boolean dialogShows(int title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True only when the latest dialog is showing and some TextView in its decor view reads
        // the given title string.
        return dialog != null && dialog.isShowing()
                && findAll(dialog.getWindow().getDecorView(), TextView.class).stream().anyMatch(v -> app.getString(title).equals(v.getText().toString()));
    }

    private static View rowWith(RecyclerView list, String text) {
        // Only children currently attached are scanned, so only rows that are laid out can be
        // found; otherwise an AssertionError is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (TextView view : findAll(list.getChildAt(i), TextView.class)) {
                if (text.equals(view.getText().toString())) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (TextView view : findAll(list, TextView.class)) {
            // EditText is excluded so typed input never counts as shown content. Hidden and empty
            // views are dropped, and texts are trimmed.
            if (view.isShown() && !(view instanceof EditText) && view.getText().length() > 0) texts.add(view.getText().toString().trim());
        }
        return texts;
    }

    private static <T extends View> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order: the view itself is added before its descendants.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private String get(String path) throws Exception {
        // openStream issues a GET, and the response is decoded as UTF-8.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + path).openStream(), StandardCharsets.UTF_8)) {
            StringBuilder body = new StringBuilder();
            char[] buffer = new char[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) body.append(buffer, 0, n);
            return body.toString();
        }
    }

    /** Runs the main looper until the condition holds: the requests run on Rx's io threads. */
    private static void waitFor(BooleanSupplier condition) {
        // 20 second deadline. Each pass runs the looper for about 20 ms between checks.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            runLooperFor(20);
        }
    }

    private static void runLooperFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // do-while runs at least once even for a zero duration. The sleeps give the io threads
        // time to post their results.
        do {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void idle() {
        // Runs every task currently queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
