/*
 * Robolectric tests of subscribing with billing unavailable. Setup logs in through the API client,
 * stores the email, syncs from a StandInServer, binds the music service and starts
 * MusicPlayerActivity. One test opens the bundles tab, expects three bundles, opens Premium's
 * plans and taps the monthly plan, which must show the billing-not-available error and leave track
 * 103 unplayable. The other follows a padlocked track from browsing to SubscribeActivity and
 * checks the bundle it asks for. The await helper gets suppliers that return null until their
 * condition holds.
 */
package com.lanlarix.android.player;

import static com.lanlarix.android.player.MainLooper.await;
import static com.lanlarix.android.player.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.ui.BundlesListTabbedFragment;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.android.player.ui.SubscribeActivity;
import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;
import com.lanlarix.android.player.ui.mediabrowserfragment.CategoryListFragment;
import com.lanlarix.kit.database.model.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import server.StandInServer;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/**
 * Subscriptions and in-app purchases after login and sync against the stand-in, with Play Billing answering unavailable (no Play
 * Store here): the bundles tab, a bundle's plans, buying refused, the padlock's way to subscribe.
 */
@RunWith(RobolectricTestRunner.class)
public class IapTest {
    private static final int CHANNEL = 1;
    private StandInServer server;
    private LanlaRixPlayerApplication app;
    private MusicPlayerActivity player;

    @Before
    public void loggedInSyncedPlayer() throws Exception {
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        UserProfile alice = new UserProfile("alice@example.com", "password1", null, null, app.isPortal());
        // The login response's authKey becomes the app's auth token before the sync, so the sync
        // runs as the logged-in user.
        app.setAuthToken(app.getApiClient().loginRx(alice, app.getDeviceGuid()).toBlocking().first().body().authKey);
        UserPrefs.setEmail(app, "alice@example.com");
        app.syncAll(false, null, null);
        MediaSessionHost.bindMusicService(app);
        // setup runs the activity through create, start and resume.
        player = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // Waits until the navigation controller has a current destination before any test taps the
        // UI.
        await(() -> Navigation.findNavController(player, R.id.nav_host_fragment).getCurrentDestination());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bundlesTabThenPlansThenBuyingNeedsBilling() throws Exception {
        shadowOf(player).clickMenuItem(R.id.bundlesFragment);
        Fragment tab = await(() -> current() instanceof BundlesListTabbedFragment ? current() : null);
        RecyclerView list = tab.requireView().findViewById(R.id.bundles_list);
        // The ternary yields null until the adapter holds three items.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 ? true : null);
        // A RecyclerView creates no view holders until it is measured and laid out. A 1000×3000
        // area is tall enough for every row, so findViewHolderForAdapterPosition does not return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> titles = new ArrayList<>();
        // Each row's first visible non-empty text is taken as its title.
        for (int i = 0; i < 3; i++) titles.add(texts(list.findViewHolderForAdapterPosition(i).itemView).get(0));
        assertEquals(List.of("Free", "Members", "Premium"), titles);

        // Position 2 is Premium, per the titles just checked.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // getNextStartedActivity removes and returns the next started intent, or null when there
        // is none.
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
        // Building the activity with the intent gives it the intent's extras.
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, next).setup().get();
        idle();
        View monthly = subscribe.findViewById(R.id.plan_button);
        assertTrue(((TextView) monthly).getText().toString().contains("4.99"));

        monthly.performClick();
        // getLatestDialog stays null until a dialog has been shown.
        Dialog refused = await(ShadowDialog::getLatestDialog);
        assertTrue(texts(refused.getWindow().getDecorView()).contains(app.getString(R.string.error_billing_not_available)));
        Collection<String> premium = Content.getContentById(app.getDaoProvider(), 103).getBundleUniqueNames();
        // The refused purchase leaves premium content unplayable.
        assertFalse(LanlaRixPlayerApplication.isPlayAllowed(CHANNEL, premium));
    }

    @Test
    public void padlockedTrackLeadsToSubscribeForItsBundle() throws Exception {
        player.findViewById(R.id.navigation_browse).performClick();
        CategoryListFragment categories = (CategoryListFragment) await(() -> current() instanceof CategoryListFragment ? current() : null);
        await(() -> BrowseTest.clickableWith(categories.requireView(), "First Flight")).performClick();
        // Waits for navigation to leave the category list and takes the new fragment's list.
        RecyclerView tracks = await(() -> current() == categories ? null : current()).requireView().findViewById(R.id.list_view);
        await(() -> tracks.getAdapter().getItemCount() > 3 ? true : null);
        tracks.measure(0, 0);
        tracks.layout(0, 0, 1000, 3000);

        tracks.findViewHolderForAdapterPosition(3).itemView.performClick(); // Harbour Lights, premium
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the locked track's ProductDetails, which names the bundle to
        // subscribe to.
        InAppPurchaseUtils.ProductDetails details = next.getParcelableExtra("productDetails");
        assertEquals(List.of("theravenage-premium"), details.getBundleUniqueNames());
    }

    /**
     * The nav host's primary navigation fragment is the destination currently shown.
     */
    private Fragment current() {
        return player.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Collects text depth-first in child order. Only the TextView's own visibility is checked, so
     * text inside a hidden parent still counts.
     */
    private static List<String> texts(View v) {
        List<String> found = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            found.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return found;
    }
}
