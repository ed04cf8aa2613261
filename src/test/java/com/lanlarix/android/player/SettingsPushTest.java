/*
 * Starts LanlaRixMessagingService with intents shaped like those the messaging host delivers,
 * against a StandInServer whose address is stored as the API base URL. deliver() builds, creates
 * and starts the service with each intent, then drains the main looper. The token test checks that
 * a token received while logged out is kept by the app, and that it is sent to the server only
 * once an auth token is set. The message test checks that a received message becomes a
 * notification on the "push" channel.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import unnamed.LoginResponse;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/** Push notifications: LanlaRixMessagingService as the manifest declares it, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;

    @Before
    public void pointAppAtStandInServer() throws Exception {
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Delivers an intent to the service as the messaging host does. */
    private void deliver(Intent intent) {
        // The action stays as given, and the component now points at the service so the start
        // command reaches it.
        intent.setClass(app, LanlaRixMessagingService.class);
        // Flags 0 and start id 1.
        Robolectric.buildService(LanlaRixMessagingService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newTokenReachesTheDeviceEndpointOnlyWhenLoggedIn() throws Exception {
        // There is no auth token yet, so the app keeps the token and the server receives nothing.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-logged-out"));
        assertEquals("token-logged-out", app.getFcmToken());

        // The synchronous execute() logs in without setting the app's token yet.
        LoginResponse login = app.getApiClient().login(new UserProfile("alice@example.com", "password1", null, null, false), app.getDeviceGuid()).execute().body();
        // Logging in alone registers nothing: the server holds no token for this device.
        assertNull(server.pushToken("alice@example.com", app.getDeviceGuid()));
        app.setAuthToken(login.authKey);

        // This delivery happens after setAuthToken, so this token is the one that must reach the
        // device endpoint.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-1"));
        // Waits up to 30 seconds of wall time for the "FCM_TOKEN" preference to hold the new
        // token, idling the looper between sleeps so work posted back to the main thread runs.
        // Only then is the server's copy checked.
        long end = System.currentTimeMillis() + 30_000;
        while (!"token-1".equals(UserPrefs.getPreferences(app).getString("FCM_TOKEN", null))) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("token-1", server.pushToken("alice@example.com", app.getDeviceGuid()));
    }

    @Test
    public void receivedMessagePostsANotificationOnThePushChannel() {
        // A message intent carrying a sender plus the notification's title and body in the
        // "gcm.notification.*" extras.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "sender").putExtra("gcm.notification.title", "New album")
                .putExtra("gcm.notification.body", "Out now"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("push", notification.getChannelId());
        assertEquals("New album", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Out now", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
