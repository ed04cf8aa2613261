/*
 * Robolectric tests run login, signup, logout and the first sync from the launcher activity
 * against a local server started fresh for each test, checking both screen state and what the
 * server stores. Setup writes the server's URL into preferences. launch() builds the launcher,
 * asserts that it forwards to the login activity, and builds that activity from the forwarded
 * intent. Typing and clicking each idle the main looper afterwards, and waitFor polls while REST
 * calls and the sync run off the main thread.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lanlarix.android.player.ui.LaunchCheckActivity;
import com.lanlarix.android.player.ui.LoginSignupActivityModel;
import com.lanlarix.android.player.ui.LoginSignupSyncActivity;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.kit.database.model.Artist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import server.StandInServer;
import unnamed.UserPrefs;

/**
 * Login and signup with the first sync, and logout, from the launcher on a clean install,
 * against the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSignupSyncTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;

    @Before
    public void pointAppAtStandInServer() throws Exception {
        // Port argument 0; the address actually in use comes from baseUrl().
        server = StandInServer.start(0);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        // Committed synchronously before any activity is built, so the launcher and login screens
        // read this URL.
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher's route on a clean install: the login screen. */
    private Activity launch() {
        Activity launcher = Robolectric.buildActivity(LaunchCheckActivity.class).setup().get();
        // Robolectric records the started intent but does not start the activity, so start()
        // builds it from that intent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginSignupSyncActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    private static Activity start(Intent intent) {
        // The intent is passed to the controller, so its extras reach the activity as its launch
        // intent.
        ActivityController<LoginSignupSyncActivity> controller = Robolectric.buildActivity(LoginSignupSyncActivity.class, intent);
        return controller.setup().get();
    }

    private static void type(Activity activity, int fieldId, String text) {
        TextView field = activity.findViewById(fieldId);
        // Focuses the field before setting its text, as a user would when typing.
        field.requestFocus();
        field.setText(text);
        idle();
    }

    private static void click(Activity activity, int viewId) {
        // Asserts the view is enabled first, so a disabled button fails the test instead of being
        // clicked.
        assertTrue(activity.findViewById(viewId).isEnabled());
        activity.findViewById(viewId).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the REST calls and the sync run on io threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 30 second deadline. Each pass sleeps 20 ms and then runs the main looper.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.login_signup_message)).getText().toString();
    }

    private static void signup(Activity activity, String email, String password) {
        type(activity, R.id.email_input, email);
        type(activity, R.id.password_input, password);
        // The first signup click must reveal the repeat-password field. The second click, after
        // the boxes are ticked, submits.
        click(activity, R.id.signup_button);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_repeat_layout).getVisibility());
        type(activity, R.id.password_repeat_input, password);
        ((CheckBox) activity.findViewById(R.id.eula_checkbox)).setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.channel_marketing_checkbox).getVisibility());
        ((CheckBox) activity.findViewById(R.id.channel_marketing_checkbox)).setChecked(true);
        click(activity, R.id.signup_button);
    }

    private static void login(Activity activity, String email, String password) {
        type(activity, R.id.email_input, email);
        type(activity, R.id.password_input, password);
        click(activity, R.id.login_button);
    }

    @Test
    public void signupLogsInSyncsTheCatalogAndOpensThePlayer() throws Exception {
        Activity login = launch();
        assertFalse(app.hasAuthToken());
        // a fresh install: the channel's terms come from the server
        TextView terms = login.findViewById(R.id.eula_label);
        // Waits for the terms text fetched from the server to reach the label.
        waitFor(() -> terms.getText().toString().contains("The Raven Age"));

        signup(login, "dave@example.com", "password4");
        // The login activity finishes once signup, login and the first sync are done.
        waitFor(login::isFinishing);

        assertTrue(app.hasAuthToken());
        assertTrue(app.hasLastSyncDate());
        // The sync stored an artist whose clean name equals the app's subdomain.
        assertNotNull(Artist.getArtistByCleanName(app.getDaoProvider(), app.getSubdomain()));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dave@example.com", UserPrefs.getUserEmail(app));
        // A fresh getUser call shows the channel opt-in stored on the server.
        assertTrue(app.getApiClient().getUser().execute().body().user.channelMarketingOptIns.contains(app.getSubdomain()));
    }

    @Test
    public void aLoginAskedForTheAgreementsStoresTheChannelOptInTickedWithThem() throws Exception {
        Activity login = launch();
        login(login, "carol@example.com", "password3");
        View channelOptIn = login.findViewById(R.id.channel_marketing_checkbox);
        // This account's login shows the agreement boxes instead of completing, and no token is
        // set yet.
        waitFor(() -> channelOptIn.getVisibility() == View.VISIBLE);
        assertFalse(app.hasAuthToken());

        ((CheckBox) login.findViewById(R.id.eula_checkbox)).setChecked(true);
        ((CheckBox) channelOptIn).setChecked(true);
        // The second login click, made with both boxes ticked, completes the login.
        click(login, R.id.login_button);
        waitFor(login::isFinishing);

        assertTrue(app.getApiClient().getUser().execute().body().user.channelMarketingOptIns.contains(app.getSubdomain()));
    }

    @Test
    public void anOptedInUsersLoginWritesItsAnalyticsLineToLogcat() throws Exception {
        app.setAnalyticsOptInAndPersist(true, true);
        Activity login = launch();

        login(login, "alice@example.com", "password1");

        // ShadowLog captures android.util.Log calls. The test waits for an INFO line under the tag
        // "analytics" that starts with the login event.
        waitFor(() -> ShadowLog.getLogsForTag("analytics").stream()
                .anyMatch(line -> line.type == Log.INFO && line.msg.startsWith("analytics: login")));
    }

    @Test
    public void theLoginModelsInternetStatusIsTheConnectionNotTheAnalyticsOptIn() {
        app.setAnalyticsOptInAndPersist(false, true);
        // Analytics are opted out, yet the model still reports the internet as available.
        assertEquals(Boolean.TRUE, new LoginSignupActivityModel().getInternet().getValue());
    }

    @Test
    public void signupWithAnExistingEmailShowsTheConflict() throws Exception {
        Activity login = launch();

        signup(login, "alice@example.com", "password1");
        String exists = app.getString(R.string.signup_email_address_exists);
        waitFor(() -> exists.equals(message(login)));

        // The same conflict text also appears as the email field's error.
        assertEquals(exists, ((TextInputLayout) login.findViewById(R.id.email_layout)).getError().toString());
        assertFalse(app.hasAuthToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEmailEditedIntoAMalformedOneDisablesTheLogin() {
        Activity login = launch();
        type(login, R.id.email_input, "alice@example.com");
        type(login, R.id.password_input, "password1");
        assertTrue(login.findViewById(R.id.login_button).isEnabled());

        type(login, R.id.email_input, "alice.example.com");

        // Editing a valid email into a malformed one disables the login button again.
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void emptyOrMalformedEmailIsRefusedBeforeAnyRequest() {
        Activity login = launch();
        TextInputLayout emailLayout = login.findViewById(R.id.email_layout);

        type(login, R.id.email_input, "alice.example.com");
        type(login, R.id.password_input, "password1");
        assertEquals(app.getString(R.string.login_error_email), emailLayout.getError().toString());
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
        type(login, R.id.email_input, "");
        // performClick is called directly, bypassing click()'s enabled check.
        login.findViewById(R.id.login_button).performClick();
        idle();

        assertEquals(app.getString(R.string.login_error_email), emailLayout.getError().toString());
        // An empty status message means no login result was shown.
        assertEquals("", message(login));
        assertFalse(app.hasAuthToken());
    }

    @Test
    public void wrongPasswordShowsTheIncorrectLoginMessage() throws Exception {
        Activity login = launch();

        login(login, "alice@example.com", "not-her-password");
        String incorrect = app.getString(R.string.login_status_incorrect);
        waitFor(() -> incorrect.equals(message(login)));

        assertFalse(app.hasAuthToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginAskedForByAnAccessCheckReturnsItsThenCodeAndExtras() throws Exception {
        Bundle then = new Bundle();
        then.putInt("EXTRA_CHANNEL_ID", 1);
        Intent intent = new Intent(app, LoginSignupSyncActivity.class)
                .putExtra("LOGIN_SYNC_EXTRA_LOGIN_REQUIRED", true)
                .putExtra("ACTIVITY_EXTRA_ON_RESULT_THEN_CODE", LanlaRixPlayerApplication.THEN_CHECK_ACCESS)
                .putExtra("ACTIVITY_EXTRA_ON_RESULT_THEN_EXTRAS", then);
        Activity login = start(intent);
        // The skip control is hidden when login is required.
        assertEquals(View.GONE, login.findViewById(R.id.login_signup_skip).getVisibility());

        login(login, "alice@example.com", "password1");
        waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals(LanlaRixPlayerApplication.THEN_CHECK_ACCESS, result.getIntExtra("ACTIVITY_EXTRA_ON_RESULT_THEN_CODE", -1));
        assertEquals(1, result.getExtras().getBundle("ACTIVITY_EXTRA_ON_RESULT_THEN_EXTRAS").getInt("EXTRA_CHANNEL_ID"));
        // No next activity: the screen returns its result instead of opening the player.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(app.hasAuthToken());
    }

    @Test
    public void logoutClearsTheTokenAndReturnsToLogin() throws Exception {
        Activity login = launch();
        login(login, "alice@example.com", "password1");
        waitFor(login::isFinishing);
        assertTrue(app.hasAuthToken());

        // Logout with its first argument true and a reason string.
        app.logout(true, "test");

        assertFalse(app.hasAuthToken());
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        // Skips any started intents until the launcher's, since other activities may be started
        // before it.
        while (relaunch != null && !LaunchCheckActivity.class.getName().equals(relaunch.getComponent().getClassName())) {
            relaunch = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(relaunch);
        // Launching again asserts that the launcher routes back to the login screen.
        launch();
    }
}
