/*
 * Tests the settings screen after a real login and sync against a StandInServer. Setup stores the
 * token and email, syncs, builds the player, clicks its settings menu item and builds
 * SettingsActivity from the intent that click started, keeping the controller. Tests find
 * preferences by key in SettingsPreferenceFragment and drive them with performClick or
 * callChangeListener, then check the app state, the server, the intents started or the recreated
 * activity. waitFor polls, with sleeps and looper idles, for work that finishes off the main
 * thread.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.ui.LaunchCheckActivity;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.android.player.ui.OpenSourceLicensesActivity;
import com.lanlarix.android.player.ui.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import unnamed.DownloadHelper;
import unnamed.LoginResponse;
import unnamed.UserCredentials;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/** Logout, settings and themes, licences: after login and sync against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;
    /**
     * The controller is kept rather than the activity, because a theme change recreates the
     * activity and controller.get() then returns the new instance.
     */
    private ActivityController<SettingsActivity> controller;

    @Before
    public void logInSyncAndOpenSettings() throws Exception {
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        // execute() runs the login synchronously on the test thread.
        LoginResponse login = app.getApiClient().login(new UserProfile("alice@example.com", "password1", null, null, false), app.getDeviceGuid()).execute().body();
        app.setAuthToken(login.authKey);
        UserPrefs.setEmail(app, "alice@example.com");
        app.syncAll(false, null, null);

        // opened from the settings item of the channel homepage's menu
        MediaSessionHost.bindMusicService(app);
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        NavController nav = Navigation.findNavController(player, R.id.nav_host_fragment);
        // Up to 200 rounds of 25 ms, about 5 s, for the nav graph to get a destination; if none
        // appears the loop just ends and the menu click goes ahead.
        for (int i = 0; i < 200 && nav.getCurrentDestination() == null; i++) {
            idle();
            Thread.sleep(25);
        }
        shadowOf(player).clickMenuItem(R.id.settings_item);
        // The activity is built from the intent the player started, so it gets the same extras.
        controller = Robolectric.buildActivity(SettingsActivity.class, shadowOf(player).getNextStartedActivity()).setup();
        idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            // Fails after 30 s; otherwise sleeps before idling, so background results have time to
            // be posted.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private SettingsActivity.SettingsPreferenceFragment settings() {
        // Found in the preferences_fragment container of whichever activity the controller
        // currently holds.
        return (SettingsActivity.SettingsPreferenceFragment)
                controller.get().getSupportFragmentManager().findFragmentById(R.id.preferences_fragment);
    }

    private <T extends Preference> T preference(String key) {
        // The type is inferred at each call site; a preference of another type fails there with a
        // ClassCastException, and a missing key gives null.
        return settings().findPreference(key);
    }

    @Test
    public void showsThePreferencesOfTheLoggedInUserAndChannel() throws Exception {
        // the channel comes from the synced database, off the main thread
        waitFor(() -> preference("PREF_CHANNEL_MARKETING").getSummary() != null);
        assertEquals(UserCredentials.getAccountSummary(app).toString(), preference("PREF_BTN_LOGOUT").getTitle().toString());
        assertEquals("News and offers from The Raven Age", preference("PREF_CHANNEL_MARKETING").getSummary().toString());
        assertNotNull(preference("PREF_LANLARIX_MARKETING"));
        assertNotNull(preference("THEME"));
        assertEquals("2.0", preference("PREF_APP_VERSION").getTitle().toString());
        assertEquals(app.getString(R.string.pref_manage_offline_title_default), preference("PREF_BTN_MANAGE_OFFLINE").getTitle().toString());
    }

    @Test
    public void contactSupportStartsAMailToTheChannelsSupportAddress() throws Exception {
        preference("PREF_BTN_CONTACT_SUPPORT").performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda store the intent, since a lambda can only capture
        // effectively final locals.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The started intent wraps the mail intent in EXTRA_INTENT.
        Intent mail = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@theravenage.example", mail.getDataString());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Android: "));
    }

    @Test
    public void marketingSwitchesShowTheUsersOptInsOnTheFirstOpening() {
        // alice is opted in to the channel's news on the stand-in, not to LanlaRix's
        assertTrue(this.<TwoStatePreference>preference("PREF_CHANNEL_MARKETING").isChecked());
        assertFalse(this.<TwoStatePreference>preference("PREF_LANLARIX_MARKETING").isChecked());
    }

    @Test
    public void channelMarketingSwitchReachesTheUserOnTheServer() throws Exception {
        // The click turns the channel opt-in off, so the test polls until the server's user no
        // longer lists the channel.
        preference("PREF_CHANNEL_MARKETING").performClick();
        waitFor(() -> {
            try {
                return !app.getApiClient().getUser().execute().body().user.channelMarketingOptIns.contains("theravenage");
            } catch (Exception e) {
                // Request failures fail the test at once instead of being polled again.
                throw new AssertionError(e);
            }
        });
    }

    /** Each visible row of the settings list, with its summary. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        addRows(settings().getPreferenceScreen(), rows);
        return rows;
    }

    private static void addRows(PreferenceGroup group, List<String> rows) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference row = group.getPreference(i);
            // Rows that are not visible are skipped, together with their children.
            if (!row.isVisible()) continue;
            // the theme's summary is the theme chosen
            rows.add(row.getTitle() + ("THEME".equals(row.getKey()) ? "" : ": " + row.getSummary()));
            if (row instanceof PreferenceGroup) addRows((PreferenceGroup) row, rows);
        }
    }

    @Test
    public void choosingTheDarkThemeRecreatesTheActivityInItAndKeepsTheRows() throws Exception {
        // the channel's options and the storage arrive off the main thread; no SD card here
        waitFor(() -> preference("PREF_CHANNEL_MARKETING").getSummary() != null && preference("DOWNLOAD_TO_SD_CARD") == null);
        List<String> first = rows();
        Activity before = controller.get();
        // callChangeListener only calls the preference's change listener; the activity is
        // recreated by what that listener does.
        preference("THEME").callChangeListener("Dark");
        idle();
        // A different instance shows that the activity was recreated.
        assertNotSame(before, controller.get());
        TypedValue background = new TypedValue();
        // The resolved attribute comes from the new activity's theme.
        controller.get().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertEquals(0xFF121212, background.data);
        // the player, with its bottom navigation, opens in it too
        Robolectric.buildActivity(MusicPlayerActivity.class).setup();

        preference("THEME").callChangeListener("Light");
        // Returns to Light and waits until the rows match the first snapshot again.
        waitFor(() -> rows().equals(first));
    }

    @Test
    public void downloadOverCellularSwitchChangesTheDownloadStatus() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network as the active one, so cellular rules apply.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(DownloadHelper.DownloadDisallowedReason.CELLULAR_DOWNLOAD_DISALLOWED, app.getConnectivityMonitor().getDownloadStatus());

        this.<TwoStatePreference>preference("DOWNLOAD_OVER_CELLULAR").performClick();
        // The switch takes effect at once: the status reads OK right after the click, without
        // waiting.
        assertEquals(DownloadHelper.DownloadDisallowedReason.OK, app.getConnectivityMonitor().getDownloadStatus());
    }

    @Test
    public void logoutAfterConfirmationEndsTheSessionAndRestarts() {
        // what the profile and the login stored for this user
        UserPrefs.setUsernamesByChannelUniqueName(app, Collections.singletonMap("theravenage", "alice"));
        UserPrefs.setEmailVerified(app, true);
        preference("PREF_BTN_LOGOUT").performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog's positive button carries out the logout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(app.hasAuthToken());
        assertNull(UserPrefs.lookup(app, "theravenage"));
        assertFalse(UserPrefs.isEmailVerified(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        // After logout the app starts LaunchCheckActivity.
        assertEquals(LaunchCheckActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void licencesScreenListsItsEntries() {
        preference("PREF_BTN_LICENSES").performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // Built from the intent that the licences row started.
        Activity licences = Robolectric.buildActivity(OpenSourceLicensesActivity.class, open).setup().get();
        RecyclerView list = licences.findViewById(R.id.list_licenses);
        assertEquals(27, list.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED specs; the layout at a fixed size creates the view
        // holders, without which findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Android SDK", ((TextView) ((ViewGroup) first.itemView).getChildAt(0)).getText().toString());
    }
}
