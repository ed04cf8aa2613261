/*
 * Logs bob in against a test server, then opens the settings activity for channel "theravenage"
 * and clicks its profile entry. This leaves the profile views on screen for each test. The tests
 * type usernames and press save, or press the verification button. They then poll for results that
 * arrive on the main looper after background requests: toasts, stored prefs, the server's recorded
 * requests and button labels.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanlarix.android.player.ui.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StandInServer;
import unnamed.LoginResponse;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/**
 * The user profile (channel username) and email verification, as the settings' profile
 * screen reaches them, against the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginProfileTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;
    private Activity profile;

    @Before
    public void logInAndOpenTheProfile() throws Exception {
        // Storing the server's URL before any API call makes the login below go to this server.
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        // bob's email is not verified yet
        LoginResponse login = app.getApiClient().login(new UserProfile("bob@example.com", "password2", null, null, false), app.getDeviceGuid()).execute().body();
        // execute() runs the login on the test thread, and its auth key becomes the app's token
        // for the profile requests that follow.
        app.setAuthToken(login.authKey);
        // The stored email is the one the verification request is expected to send.
        UserPrefs.setEmail(app, "bob@example.com");

        // The channel clean name given here is the key under which the saved username is later
        // looked up.
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("channelCleanName", "theravenage");
        profile = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // the profile entry of the settings
        SettingsActivity.SettingsPreferenceFragment settings = (SettingsActivity.SettingsPreferenceFragment)
                ((SettingsActivity) profile).getSupportFragmentManager().findFragmentById(R.id.preferences_fragment);
        // The profile entry's click listener is attached later, once the fragment is ready, so
        // clicking before it exists would do nothing.
        waitFor(() -> settings.findPreference("PREF_BTN_PROFILE").getOnPreferenceClickListener() != null);
        settings.findPreference("PREF_BTN_PROFILE").performClick();
        // Running the looper applies the click, so the profile views exist before any test looks
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 30 seconds. Between checks it sleeps 20 ms and runs the main looper, because
     * background work posts its results there; the condition would never turn true without that.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Types the name and runs the looper so the save button's enabled state follows the text. The
     * assertion makes sure a click is not silently ignored by a disabled button.
     */
    private void save(String username) {
        ((TextView) profile.findViewById(R.id.username_input)).setText(username);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.findViewById(R.id.save_username_button).isEnabled());
        profile.findViewById(R.id.save_username_button).performClick();
    }

    @Test
    public void savesAUsernameAndRefusesOneWithInvalidCharacters() throws Exception {
        // The space and "!" make this name invalid, and the refusal toast is checked after a
        // single looper pass, with no polling.
        save("bob rocks!");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.username_invalid), ShadowToast.getTextOfLatestToast());

        // An underscore is accepted. The success toast comes only after the request completes, so
        // it is polled for.
        save("bob_rocks");
        String saved = app.getString(R.string.username_saved);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The saved name is stored under the channel clean name passed to the activity.
        assertEquals("bob_rocks", UserPrefs.lookup(app, "theravenage"));
    }

    @Test
    public void sendsTheVerificationEmail() throws Exception {
        TextView send = profile.findViewById(R.id.send_verification_button);
        // Before any request is made, the button shows the send label.
        assertEquals(app.getString(R.string.send_verification_email), send.getText().toString());

        send.performClick();
        // The server records each verify-email request it receives, so the test waits until it has
        // at least one.
        waitFor(() -> !server.verifyEmailRequests().isEmpty());

        // The request body carries the email stored in setup.
        assertEquals("bob@example.com", server.verifyEmailRequests().get(0).get("email").getAsString());
        // The label changes to the sent text only after the request has completed.
        waitFor(() -> app.getString(R.string.verification_email_sent).equals(send.getText().toString()));
    }
}
