/*
 * Walks the app from launch through login, the homepage, settings, the homepage tabs, the overflow
 * items, bottom navigation and an album, checking each screen along the way. check walks the view
 * tree and asserts that each shown control or non-empty text has a size and lies inside the root,
 * except inside scrolling containers. tap uses takerAt to find which view a touch at the target's
 * centre reaches, asserts that it belongs with the target, then sends real down and up events.
 * next turns the most recently started intent into a running activity, and open waits until the
 * nav destination changes.
 */
package com.lanlarix.android.player;

import static com.lanlarix.android.player.BrowseTest.clickableWith;
import static com.lanlarix.android.player.MainLooper.await;
import static com.lanlarix.android.player.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.ui.LaunchCheckActivity;
import com.lanlarix.android.player.ui.MusicPlayerActivity;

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

import java.time.Duration;
import java.util.function.Predicate;

import server.StandInServer;
import unnamed.UserPrefs;

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp with text measured as on
 * a device: every control and text shown has a size and lies on its window (or in a list that
 * scrolls), and a tap at a control's centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = MediaSessionHost.HostMediaController.class)
public class ScreenWalkTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;
    /**
     * Kept so stopServer can destroy the service after the test.
     */
    private MusicService service;

    @Before
    public void pointAppAtStandInServer() throws Exception {
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        // The install comes before the bind, as the code calls them in that order.
        MediaSessionHost.install(app);
        service = MediaSessionHost.bindMusicService(app);
    }

    @After
    public void stopServer() {
        // The player is released, so that no late load of this test reaches the next one.
        service.onDestroy();
        server.stop();
    }

    @Test
    public void screensWithinThreeTouchesShowTheirControlsOnTheScreenAndTakeTheirTaps() throws Exception {
        Robolectric.buildActivity(LaunchCheckActivity.class).setup();
        Activity login = next();
        check(login);
        tap(login.findViewById(R.id.signup_button));
        // The signup button reveals the repeat-password field, so the login screen is checked
        // again with that field in place.
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_repeat_layout).getVisibility());
        check(login);

        tap(login.findViewById(R.id.login_signup_skip));
        MusicPlayerActivity player = (MusicPlayerActivity) next();
        NavController nav = Navigation.findNavController(player, R.id.nav_host_fragment);
        // Waits for the Music tab to have its media id, so the homepage is loaded before it is
        // checked.
        HomepageTabs.button(player, 0, "Music");
        check(player);

        tap(player.findViewById(R.id.settings_item));
        Activity settings = next();
        check(settings);
        tap(clickableWith(settings.findViewById(R.id.preferences_fragment), "Theme"));
        // The dialog has its own window, so its decor view is checked separately; dismissing it
        // lets the walk go on to the homepage.
        check(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();

        String[] tabs = {"Music", "Videos"};
        for (int i = 0; i < tabs.length; i++) {
            open(player, nav, HomepageTabs.button(player, i, tabs[i]));
            // Popping back returns to the homepage, where the next tab's button is found again.
            nav.popBackStack();
            idle();
        }
        // More, the list of pages, has no media id to wait for
        open(player, nav, await(() -> clickableWith(player.findViewById(R.id.fragment_homepage_view_5), "More")));
        nav.popBackStack();
        idle();
        String overflow = player.getString(androidx.appcompat.R.string.abc_action_menu_overflow_description);
        for (String item : new String[] {"About", "Social", "Subscriptions"}) {
            // The overflow button is found by its content description rather than by an id.
            tap(find(player.findViewById(R.id.toolbar), v -> overflow.contentEquals(String.valueOf(v.getContentDescription()))));
            View menu = shadowOf(app).getLatestPopupWindow().getContentView().getRootView();
            check(menu);
            // Picks the popup's row: a direct child of the AbsListView that contains the item's
            // text.
            open(player, nav, find(menu, v -> v.getParent() instanceof AbsListView && find(v, text(item)) != null));
            nav.popBackStack();
            idle();
        }
        // Bottom navigation items are opened one after another without popping back, each one
        // changing the destination.
        for (int item : new int[] {R.id.navigation_tracks, R.id.navigation_browse, R.id.navigation_albums}) {
            open(player, nav, player.findViewById(item));
        }

        // an album of the albums list, and a track of it playing in the mini player
        tap(await(() -> clickableWith(player.findViewById(R.id.nav_host_fragment), "First Flight")));
        tap(await(() -> clickableWith(player.findViewById(R.id.nav_host_fragment), "Open Road")));
        View playPause = await(() -> player.findViewById(R.id.mini_player_play_pause));
        // await returns once the supplier gives non-null; the height check keeps waiting until the
        // mini player has been laid out.
        await(() -> playPause.getHeight() > 0 ? true : null);
        check(player);
    }

    /** The activity the last one started, once it is started. */
    private Activity next() throws Exception {
        // Polls until the app records a started activity.
        Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Built with the intent so the new activity receives its extras; setup drives it through
        // create, start and resume.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the view, waits till the player shows another destination, and checks that screen. */
    private static void open(MusicPlayerActivity player, NavController nav, View view) throws Exception {
        // Compares destination ids; if the tap does not navigate, await keeps polling until it
        // gives up.
        int before = nav.getCurrentDestination().getId();
        tap(view);
        await(() -> nav.getCurrentDestination().getId() != before ? true : null);
        check(player);
    }

    private static void check(Activity activity) {
        check(activity.getWindow().getDecorView());
    }

    /** Each control and text shown in the window has a size and, outside scrolling lists, lies in the window. */
    private static void check(View root) {
        // Idles first so pending layout is done before sizes and positions are read.
        idle();
        check(root, root, false);
    }

    private static void check(View root, View view, boolean inList) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) return;
        // A control is a clickable, enabled view or any TextView with text.
        boolean control = view.isClickable() && view.isEnabled()
                || view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            String where = describe(view) + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
            assertTrue(where + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
            // Bounds are relative to the root's window, e.g. a 100x50 view at 300,100 in a
            // 360-wide root ends at 400 and fails; inside a scrolling container only the size is
            // required.
            assertTrue(where + " lies off the screen", inList || at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        }
        boolean scrolls = view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // inList stays true for every descendant once a scrolling container is passed.
            check(root, ((ViewGroup) view).getChildAt(i), inList || scrolls);
        }
    }

    /** Touches the middle of the view; the view (or the list or row holding it) takes the touch. */
    private static void tap(View view) {
        assertNotNull(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        View taker = takerAt(root, x, y);
        assertTrue(describe(view) + " is not reached by a touch at " + x + "," + y + ": " + (taker == null ? "nothing" : describe(taker)) + " takes it",
                taker != null && (contains(taker, view) || contains(view, taker)));
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up comes 50 ms after it, as in a real tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list takes the tap as a click once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** The view that a touch at the point goes to: the topmost clickable one, as views hand a touch on. */
    private static View takerAt(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Half-open bounds: a 100-wide view at x 0 takes x 99.5 but not x 100.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        // Children are tried from last to first, because later children draw on top and get the
        // touch first.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View taker = takerAt(((ViewGroup) view).getChildAt(i), x, y);
            if (taker != null) return taker;
        }
        // Returns the view itself only if it is clickable and no child took the point.
        return view.isClickable() ? view : null;
    }

    private static boolean contains(View outer, View inner) {
        // Climbs the parent chain from inner up, so a view also contains itself.
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) return true;
        }
        return false;
    }

    /** The first view of the tree, depth first, that the condition holds for. */
    private static View find(View view, Predicate<View> condition) {
        // Pre-order and depth-first: the first match stops the search.
        if (condition.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), condition);
            if (found != null) return found;
        }
        return null;
    }

    private static Predicate<View> text(String text) {
        // contentEquals compares characters, so styled or spanned text matches too.
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    private static String describe(View view) {
        // The id is printed in hex, e.g. 255 gives " #ff".
        String id = view.getId() == View.NO_ID ? "" : " #" + Integer.toHexString(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }
}
