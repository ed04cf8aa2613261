/*
 * Checks where the launch activity sends the user, using the application that Robolectric creates
 * from the manifest. Before each test, the application's API base URL is pointed at a fresh test
 * server, which is stopped afterwards. A fresh install must lead to the login and sync screen
 * without touching the database. A state that has already been synced must open the player
 * straight away while a sync runs in the background.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanlarix.android.player.ui.LaunchCheckActivity;
import com.lanlarix.android.player.ui.LoginSignupSyncActivity;
import com.lanlarix.android.player.ui.MusicPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import unnamed.SyncManager;
import unnamed.UserPrefs;

/**
 * The application the manifest creates, and LaunchCheckActivity's two routes.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;

    @Before
    public void pointAppAtStandInServer() throws Exception {
        // A new server for each test keeps one test's server-side state out of the next.
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the URL is stored before the application or the
        // activity reads it.
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void freshInstallGoesToLoginSignupSync() {
        // setup() drives the activity through create, start and resume, and it picks its route
        // during those callbacks.
        Activity launch = Robolectric.buildActivity(LaunchCheckActivity.class).setup().get();

        // Robolectric records started intents instead of launching them, so the route is read from
        // the next one it recorded.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginSignupSyncActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("LAUNCH_MUSIC_PLAYER_ACTIVITY_ON_SUCCESS", false));
        // a single-channel build does not demand a login
        assertFalse(next.hasExtra("LOGIN_SYNC_EXTRA_LOGIN_REQUIRED"));
        // The launch activity finishes itself after routing, so Back cannot return to it.
        assertTrue(launch.isFinishing());
        // deciding the route neither opens nor creates the database
        assertFalse(app.hasSpdataFile());
    }

    @Test
    public void syncedStateSyncsInBackgroundAndOpensPlayer() throws Exception {
        // One full sync plus the stored analytics choice give the launch check a database file and
        // a last sync date, which is what it treats as a synced install.
        app.syncAll(false, null, null);
        app.setAnalyticsOptInAndPersist(true, true);
        assertTrue(app.hasSpdataFile());
        assertTrue(app.hasLastSyncDate());
        // The subscription is made before the activity starts, so the end of the background sync
        // cannot be missed. skip(1) ignores the first stage emitted, and the future completes on
        // the first later COMPLETED or FAILED.
        Future<SyncManager.SyncStage> backgroundSync = app.getSyncStateSubject().skip(1)
                .filter(stage -> stage == SyncManager.SyncStage.COMPLETED || stage == SyncManager.SyncStage.FAILED)
                .first().toBlocking().toFuture();

        Activity launch = Robolectric.buildActivity(LaunchCheckActivity.class).setup().get();

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MusicPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // The background sync must end in COMPLETED, and the test waits at most 30 seconds for it.
        assertEquals(SyncManager.SyncStage.COMPLETED, backgroundSync.get(30, TimeUnit.SECONDS));
        // Running the main looper delivers whatever the sync posted back, before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
