/*
 * Robolectric tests of the application's play checks. Before each test a StandInServer starts, the
 * app's API base URL preference points at it, and a full sync fills the local catalog. Each test
 * then asks isPlayAllowed, and in places checkAudioAllowed and isSubscribedToChannel, about tracks
 * 101 to 103. The checks run anonymously, logged in, subscribed and after logout, and the server
 * stops after each test.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlarix.kit.database.model.Content;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import unnamed.SubscriptionTier;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/**
 * Who may play what: the application's access checks over the synced catalog of the stand-in
 * server (track 101 is on the free bundle, 102 on the members' and the premium bundle, 103 on the
 * premium bundle only).
 */
@RunWith(RobolectricTestRunner.class)
public class AccessRulesTest {
    /**
     * The channel the synced tracks belong to.
     */
    private static final int CHANNEL = 1;
    private StandInServer server;
    private LanlaRixPlayerApplication app;

    @Before
    public void syncFromStandInServer() throws Exception {
        // Port 0 lets the server take any free port, which baseUrl then reports.
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        // Fills the local database that bundlesOf reads.
        app.syncAll(false, null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads the track's bundle names from the synced database; isPlayAllowed decides on these
     * names.
     */
    private Collection<String> bundlesOf(int contentId) throws Exception {
        return Content.getContentById(app.getDaoProvider(), contentId).getBundleUniqueNames();
    }

    /**
     * Logs in with no push token and no agreement answers, stores the returned auth key, then
     * syncs again so the checks see data fetched with that key.
     */
    private void logIn(String email, String password) throws Exception {
        UserProfile profile = new UserProfile(email, password, null, null, app.isPortal());
        String authKey = app.getApiClient().loginRx(profile, app.getDeviceGuid()).toBlocking().first().body().authKey;
        app.setAuthToken(authKey);
        app.syncAll(false, null, null);
    }

    @Test
    public void freeTrackPlaysWithoutLogin() throws Exception {
        assertTrue(LanlaRixPlayerApplication.isPlayAllowed(CHANNEL, bundlesOf(101)));
        // members' content needs a login, paid content a subscription
        assertFalse(LanlaRixPlayerApplication.isPlayAllowed(CHANNEL, bundlesOf(102)));
        assertFalse(LanlaRixPlayerApplication.isPlayAllowed(CHANNEL, bundlesOf(103)));
    }

    @Test
    public void paidTrackIsRefusedWithoutSubscription() throws Exception {
        logIn("alice@example.com", "password1");

        assertTrue(LanlaRixPlayerApplication.isPlayAllowed(CHANNEL, bundlesOf(102)));
        // Logged in but without a subscription: members' content plays, premium does not, and
        // checkAudioAllowed answers null.
        assertFalse(LanlaRixPlayerApplication.isPlayAllowed(CHANNEL, bundlesOf(103)));
        assertNull(app.checkAudioAllowed(null, CHANNEL, 103, "Harbour Lights", bundlesOf(103)));
        assertFalse(app.isSubscribedToChannel(CHANNEL));
    }

    @Test
    public void paidTrackIsAllowedWithSubscription() throws Exception {
        // The subscription end is in epoch seconds: now in milliseconds converted to seconds, plus
        // 30 days (2,592,000 s). It is added before logIn so that login's sync picks it up.
        server.addBundleSubscription("alice@example.com", "theravenage-premium",
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.DAYS.toSeconds(30));
        logIn("alice@example.com", "password1");

        assertTrue(LanlaRixPlayerApplication.isPlayAllowed(CHANNEL, bundlesOf(103)));
        assertEquals(SubscriptionTier.PAID, app.checkAudioAllowed(null, CHANNEL, 103, "Harbour Lights", bundlesOf(103)));
        assertTrue(app.isSubscribedToChannel(CHANNEL));

        // After logout the premium track is refused again.
        app.logout(false, "test");
        assertFalse(LanlaRixPlayerApplication.isPlayAllowed(CHANNEL, bundlesOf(103)));
    }
}
