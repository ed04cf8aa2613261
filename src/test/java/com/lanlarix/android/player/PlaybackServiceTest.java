/*
 * Drives MusicService end to end through a MediaControllerCompat built on the service's session
 * token, much as the app's screens would. Setup first stores a freshly started StandInServer's
 * address as the API base URL, then logs in and runs a full sync. Only after that are the session
 * host installed and the service created. Each test issues transport-control calls and then polls
 * the controller's state and metadata with waitFor, because playback settles asynchronously.
 * Teardown destroys the service before it stops the server.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/**
 * The music service, logged in and synced against the stand-in server, driven through its
 * media session as the app's screens drive it. Album 11 holds tracks 101 (free), 102 (members)
 * and 103 (premium).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaSessionHost.HostMediaController.class)
public class PlaybackServiceTest {
    /**
     * Media-id prefix for album 11. A track id is appended after the "|", so ALBUM_11 + "101"
     * gives "__ARTIST__/1/__ALBUM__/11|101".
     */
    private static final String ALBUM_11 = "__ARTIST__/1/__ALBUM__/11|";

    private StandInServer server;
    private LanlaRixPlayerApplication app;
    private MusicService service;
    private MediaControllerCompat controller;

    @Before
    public void logInSyncAndStartService() throws Exception {
        // Each test gets its own server instance, which teardown stops again.
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the API client used on the next lines already sees
        // this server's address.
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        UserProfile profile = new UserProfile("alice@example.com", "password1", null, null, app.isPortal());
        // toBlocking().first() waits for the login response, and its auth key becomes the app's
        // token for the sync and for playback requests.
        app.setAuthToken(app.getApiClient().loginRx(profile, app.getDeviceGuid()).toBlocking().first().body().authKey);
        // Sync runs before the service exists, so the service starts over the synced data.
        app.syncAll(false, null, null);

        // The host is installed before the service is built so that the session token handed to
        // the controller below can be reached.
        MediaSessionHost.install(app);
        service = Robolectric.buildService(MusicService.class).create().get();
        controller = new MediaControllerCompat(app, service.getSessionToken());
    }

    @After
    public void stopServer() {
        // The player is released, so that no late load of this test reaches the next one.
        service.onDestroy();
        // The server is stopped only after the service, so the service's teardown still has a
        // server to talk to.
        server.stop();
    }

    /**
     * The condition is tested before any idling, so one that already holds returns at once.
     * Otherwise each round advances the main looper by 10 ms of looper time and sleeps 5 ms of
     * real time, letting background threads progress. The assertion fails once 15 seconds of wall
     * time have passed.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /**
     * Before the session publishes any state the controller returns null, which is mapped to
     * STATE_NONE so polls can compare without a null check.
     */
    private int state() {
        PlaybackStateCompat state = controller.getPlaybackState();
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    /**
     * Null until the first metadata is published.
     */
    private String title() {
        MediaMetadataCompat metadata = controller.getMetadata();
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    /**
     * Scans every playback log entry the server has recorded. Entries without a trackId are
     * skipped, and a match needs both the id and the "x-event" value.
     */
    private boolean serverLogged(int trackId, String event) {
        for (JsonObject log : server.playbackLogs()) {
            if (log.has("trackId") && log.get("trackId").getAsInt() == trackId && event.equals(log.get("x-event").getAsString())) return true;
        }
        return false;
    }

    /**
     * Plays free track 101, checks the title in both session metadata and the foreground
     * notification, then pauses, seeks while paused, resumes and skips. Last, it waits for the
     * server to have recorded the play, pause and seek events for 101.
     */
    @Test
    public void playsFreeTrackFromAlbumWithNotificationPauseSeekSkipAndLogs() throws Exception {
        controller.getTransportControls().playFromMediaId(ALBUM_11 + "101", null);
        waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING);

        assertEquals("Open Road", title());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Open Road", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        controller.getTransportControls().pause();
        waitFor(() -> state() == PlaybackStateCompat.STATE_PAUSED);
        controller.getTransportControls().seekTo(500);
        controller.getTransportControls().play();
        // A position of at least 500 ms after resuming shows that the seek made while paused was
        // kept.
        waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING && controller.getPlaybackState().getPosition() >= 500);

        controller.getTransportControls().skipToNext();
        // The next track comes from the album queue that playing by album media id set up.
        waitFor(() -> "Black Feathers".equals(title()) && state() == PlaybackStateCompat.STATE_PLAYING);

        // Playback logs reach the server asynchronously, so they are polled too rather than
        // checked once.
        waitFor(() -> serverLogged(101, "play") && serverLogged(101, "pause") && serverLogged(101, "seek"));
    }

    /**
     * Premium track 103 with no subscription must end in STATE_ERROR. The error message is the
     * app's no-subscription string, and the toast shows that same string after the app name and ":
     * ".
     */
    @Test
    public void paidTrackWithoutSubscriptionIsRefusedWithTheAppsMessage() throws Exception {
        controller.getTransportControls().playFromMediaId(ALBUM_11 + "103", null);
        waitFor(() -> state() == PlaybackStateCompat.STATE_ERROR);

        String message = app.getString(R.string.error_no_subscription);
        assertEquals(message, controller.getPlaybackState().getErrorMessage().toString());
        assertEquals(app.getString(R.string.app_name) + ": " + message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceSearchPlaysTheMatchingTrack() throws Exception {
        Bundle extras = new Bundle();
        // The audio-entry focus marks the request as a track search, and EXTRA_MEDIA_TITLE carries
        // the lower-case title that must still find "Open Road".
        extras.putString(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE);
        extras.putString(MediaStore.EXTRA_MEDIA_TITLE, "open road");
        controller.getTransportControls().playFromSearch("play open road", extras);

        waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING);
        assertEquals("Open Road", title());
    }

    /**
     * A foreign package under a uid other than the test's own gets no root, while the app's own
     * package under its own uid gets "__ROOT__".
     */
    @Test
    public void browseRootOnlyForAllowedCallers() {
        assertNull(service.onGetRoot("com.example.other", Process.myUid() + 1, null));
        // a car or watch package name claimed by a uid it does not belong to
        assertNull(service.onGetRoot("com.google.android.projection.gearhead", Process.myUid() + 1, null));
        assertEquals("__ROOT__", service.onGetRoot(app.getPackageName(), Process.myUid(), null).getRootId());
    }
}
