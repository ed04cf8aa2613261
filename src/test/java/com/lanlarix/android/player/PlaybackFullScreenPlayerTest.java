/*
 * Logs alice in, syncs, and starts the free track 101 through a MediaControllerCompat on
 * MusicService's session, with that session hosted by MediaSessionHost. The test then opens the
 * full-screen player from the extras of the service's foreground notification. It checks the
 * title, subtitle, duration and seek progress, and uses the pause and next buttons to change the
 * session's state and track. The service is destroyed after each test.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.SeekBar;
import android.widget.TextView;


import com.lanlarix.android.player.ui.FullScreenPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/**
 * The full-screen player bound to the music service through its media browser, while the
 * free track 101 of album 11 plays for a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaSessionHost.HostMediaController.class)
public class PlaybackFullScreenPlayerTest {
    private StandInServer server;
    private MusicService service;
    private MediaControllerCompat controller;

    @Before
    public void playFreeTrack() throws Exception {
        // Storing the server's URL before logging in sends every API call and media request to
        // this server.
        server = StandInServer.start(0);
        LanlaRixPlayerApplication app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        UserProfile profile = new UserProfile("alice@example.com", "password1", null, null, app.isPortal());
        app.setAuthToken(app.getApiClient().loginRx(profile, app.getDeviceGuid()).toBlocking().first().body().authKey);
        // The sync fills the database that MusicService reads the album and its tracks from.
        app.syncAll(false, null, null);

        // The host must be installed before the service creates its session. Otherwise commands
        // from the controller would never reach the service's callback.
        MediaSessionHost.install(app);
        service = MediaSessionHost.bindMusicService(app);
        controller = new MediaControllerCompat(app, service.getSessionToken());
        // This media id is parsed as album path "__ARTIST__/1/__ALBUM__/11" plus track 101.
        controller.getTransportControls().playFromMediaId("__ARTIST__/1/__ALBUM__/11|101", null);
        waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING);
    }

    @After
    public void stopServer() {
        // The player is released, so that no late load of this test reaches the next one.
        service.onDestroy();
        server.stop();
    }

    /**
     * Polls for up to 15 seconds. Each pass advances the main looper's clock by 10 ms and runs
     * what falls due, so timed work like progress updates can fire, then sleeps 5 ms of real time.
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
     * Before the session publishes any state, the state counts as STATE_NONE.
     */
    private int state() {
        PlaybackStateCompat state = controller.getPlaybackState();
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    @Test
    public void showsTrackAndProgressAndDrivesTheSession() throws Exception {
        // opened from the playback notification, with the description it carries
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The activity is started with the notification's saved extras, as a tap on the
        // notification would start it.
        Intent intent = new Intent(service, FullScreenPlayerActivity.class)
                .putExtras(shadowOf(notification.contentIntent).getSavedIntent().getExtras());
        FullScreenPlayerActivity activity = Robolectric.buildActivity(FullScreenPlayerActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.item_title_1);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Both the title and a progress above 0 are required, so the activity is bound and
        // receiving position updates.
        waitFor(() -> "Open Road".equals(title.getText().toString()) && seekBar.getProgress() > 0);

        assertEquals("The Raven Age - First Flight", ((TextView) activity.findViewById(R.id.item_subtitle_1)).getText().toString());
        // The duration label shows minutes and seconds, "00:01" for this one-second track.
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.duration)).getText().toString());

        // The click goes through the activity's controller into the session's callback, and the
        // state turns to PAUSED.
        activity.findViewById(R.id.play_pause).performClick();
        waitFor(() -> state() == PlaybackStateCompat.STATE_PAUSED);

        // Next skips to the album's following track, and its title replaces the previous one.
        activity.findViewById(R.id.next).performClick();
        waitFor(() -> "Black Feathers".equals(title.getText().toString()));
    }
}
