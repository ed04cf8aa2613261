/*
 * Acts as the entry activity and chooses between opening the music player directly and sending the
 * user through LoginSignupSyncActivity. It finishes itself in every branch, so it never stays in
 * the back stack. When the application is already ready, it goes straight to the player. Otherwise
 * it inspects persisted database, sync, analytics and token state. Only when all of those are
 * usable does it start a low-priority background sync thread and open the player at the same time.
 */
package com.lanlarix.android.player.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.networking.AuthenticationRESTException;
import com.lanlarix.kit.networking.InternetUnavailableException;
import com.lanlarix.kit.networking.RESTException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;

import unnamed.AppDatabaseHelper;
import unnamed.FatalCatchingRunnable;
import unnamed.TaggedLogger;
import unnamed.UiUtils;

public final class LaunchCheckActivity extends Activity {

    private static final TaggedLogger classLogger = new TaggedLogger(LaunchCheckActivity.class);
    private final TaggedLogger logger = new TaggedLogger(LaunchCheckActivity.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (this.logger.isInfoEnabled()) {
            // Paired with timingEnd at the end of onCreate; both are guarded by the same INFO
            // check.
            this.logger.timingStart(Level.INFO, "onCreate()", "called, calling super.onCreate()...");
        }
        super.onCreate(savedInstanceState);
        LanlaRixPlayerApplication application = UiUtils.getPlayerApplication(this);
        if (application.isReady()) {
            UiUtils.startMusicPlayer(this);
        } else {
            boolean hasSpDbFile = application.hasSpdataFile();
            // Boolean rather than boolean: only an explicit FALSE lets the background path run, so
            // a null result counts as needing an upgrade.
            Boolean bool = AppDatabaseHelper.isDatabaseNeedsUpgrade(getApplicationContext(), "spdata");
            boolean hasLastSyncDate = application.hasLastSyncDate();
            boolean hasSyncExpired = application.isSyncExpired();
            Boolean bool2 = application.getAnalyticsOptIn();
            if (this.logger.isFineEnabled()) {
                StringBuilder append = new StringBuilder("new process started, checking persisted data: isPortalApp: ");
                append.append(application.isPortal());
                append.append(", dbAlreadyExists: ");
                append.append(hasSpDbFile);
                append.append(", dbNeedsUpgrade: ");
                append.append(bool);
                append.append(", lastSuccessfulSyncDateSet: ");
                append.append(hasLastSyncDate);
                append.append(", offlineAccessExpired: ");
                append.append(hasSyncExpired);
                append.append(", userOptedInToAnalytics: ");
                append.append(bool2);
                append.append(", hasAuthToken: ");
                append.append(application.hasAuthToken());
            }

            // All four must hold: the database file exists, no upgrade is needed, a last sync date
            // is recorded, and offline access has not expired. For example, an expired sync forces
            // the login/sync screen even when the database is current.
            boolean canSyncInBackground = hasSpDbFile && Boolean.FALSE.equals(bool) && application.hasLastSyncDate() && !hasSyncExpired;
            // Non-portal apps never need a login here; portal apps need a stored auth token.
            boolean loginExistsOrRequired = !application.isPortal() || application.hasAuthToken();
            // A null analytics opt-in, meaning the user has not answered, also routes to
            // LoginSignupSyncActivity.
            if (!canSyncInBackground || !loginExistsOrRequired || bool2 == null) {
                // loginRequired is isPortal, so a portal app is sent with the login flag even when
                // the failing check was about the database or sync.
                launchLoginSignupSync(application.isPortal());
            } else {
                syncInBackground(application);
                UiUtils.startMusicPlayer(this);
            }
        }
        finish();
        if (this.logger.isInfoEnabled()) {
            this.logger.timingEnd("onCreate()", "done.");
        }
    }

    /**
     * Runs on its own thread and only syncs when the connectivity check passes at start. An
     * authentication failure logs the user out. Network, REST, SQL and IO failures end the thread
     * with no further action.
     */
    private static void syncInBackground(final LanlaRixPlayerApplication application) {

        new Thread(new FatalCatchingRunnable() {
            final TaggedLogger logger = new TaggedLogger("backgroundSyncFromLaunchCheckActivity");

            @Override
            public void doRun() {
                if (application.getInternetAvailabilityChecker2().isInternetAvailable3()) {
                    try {
                        Thread.currentThread().setName("backgroundSyncFromLaunchCheckActivity");
                        // Priority 1 is Thread.MIN_PRIORITY, which keeps the sync behind UI work.
                        Thread.currentThread().setPriority(1);
                        application.syncAll(false, null, null);
                    } catch (InternetUnavailableException e) {
                    } catch (AuthenticationRESTException e2) {
                        this.logger.severe2("syncAsync(): backgroundSyncOnStartup failed auth", e2);
                        application.logout2(false, "auth fail during sync from launchcheckactivity");
                    } catch (RESTException e3) {
                    } catch (SQLException e4) {
                    } catch (IOException e5) {
                    }
                }
            }
        }).start();
    }

    /**
     * The login-required extra is added only when true; the activity is always asked to open the
     * music player on success.
     */
    private void launchLoginSignupSync(boolean loginRequired) {
        Intent loginSignupSyncIntent = new Intent(this, LoginSignupSyncActivity.class);
        if (loginRequired) {
            loginSignupSyncIntent.putExtra("LOGIN_SYNC_EXTRA_LOGIN_REQUIRED", true);
        }
        loginSignupSyncIntent.putExtra("LAUNCH_MUSIC_PLAYER_ACTIVITY_ON_SUCCESS", true);
        if (this.logger.isFineEnabled()) {
            StringBuilder append = new StringBuilder("launching LoginSignupSyncActivity with loginRequired: ");
            append.append(loginRequired);
            append.append("...");
        }
        startActivity(loginSignupSyncIntent);
    }
}
