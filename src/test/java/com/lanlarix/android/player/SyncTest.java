/*
 * Runs the application's sync against a StandInServer and checks what lands in the app's database,
 * in its auth state and on the server. setUp stores the server's base URL in the user preferences
 * before each test, and stopServer shuts that server down after it. Most tests log in through the
 * app's API client and set the returned authKey as the auth token before syncing; one sets a token
 * the server never issued, on purpose. The database checks pass their rows through ids(), which
 * sorts the ids, so query order never matters.
 */
package com.lanlarix.android.player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.lanlarix.android.player.ui.LaunchCheckActivity;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;
import com.lanlarix.kit.database.model.ContentInCollection;
import com.lanlarix.kit.database.model.PlaybackLog;
import com.lanlarix.kit.database.model.Video;
import com.lanlarix.kit.sync.PlaybackLogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import rx.Observer;
import server.StandInServer;
import unnamed.DaoProvider;
import unnamed.LoginResponse;
import unnamed.SyncManager.SyncStage;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/**
 * Catalog sync and playback log upload, through the application against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;

    /**
     * Each test gets a fresh server. commit() writes the base URL synchronously, so the preference
     * is stored before the test body runs.
     */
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

    @Test
    public void syncAllFillsTheDatabaseInTheCodesOrder() throws Exception {
        LoginResponse login = app.getApiClient()
                .login(new UserProfile("alice@example.com", "password1", null, null, false), app.getDeviceGuid())
                .execute().body();
        // The authKey from logging in as alice becomes the app's token, so the sync that follows
        // runs as a user the server knows.
        app.setAuthToken(login.authKey);
        List<SyncStage> stages = new ArrayList<>();

        // The stages are compared as soon as syncAll returns, so every stage must have reached
        // onNext by then. An error sent to onError fails the test through the AssertionError.
        app.syncAll(false, null, new Observer<SyncStage>() {
            @Override public void onNext(SyncStage stage) { stages.add(stage); }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onCompleted() { }
        });

        // The expected list holds exactly these eleven stages in this order, each once. A missing,
        // repeated or reordered stage fails the equality.
        assertEquals(asList(SyncStage.INITING, SyncStage.CALLED_USER, SyncStage.FETCHED_ARTISTS, SyncStage.FETCHED_BUNDLES,
                SyncStage.FETCHED_CATEGORIES, SyncStage.FETCHED_ALBUMS_AND_TRACKS, SyncStage.FETCHED_VIDEOS,
                SyncStage.FETCHED_CONTENT, SyncStage.FETCHED_USER_PLAYLISTS, SyncStage.INITIATED_DOWNLOADS, SyncStage.COMPLETED), stages);
        DaoProvider db = app.getDaoProvider();
        assertEquals("theravenage", db.<Dao<Artist, Integer>, Artist>getDao(Artist.class).queryForId(1).cleanName);
        // The data served for artist 1 is audio collections 11 and 12, tracks 101, 102 and 103 in
        // collection 11, articles 201 and 202, and videos 301 to 303.
        assertEquals(asList(11, 12), ids(ContentCollection.getContentCollectionsForArtistWithContentType(db, 1, Content.MediaType.AUDIO), ContentCollection::getId));
        assertEquals(asList(101, 102, 103), ids(ContentInCollection.getAllContentWithinCollectionForCollectionId(db, 11, false), Content::getId));
        assertEquals(asList(201, 202), ids(Content.getContentsForArtistOfContentType(db, 1, Content.MediaType.ARTICLE), Content::getId));
        assertEquals(asList(301, 302, 303), ids(Video.getVideosForArtist(db.getDao(Video.class), 1), video -> video.id));
        assertTrue(app.hasLastSyncDate());
    }

    @Test
    public void aSyncKeptToOneChannelKeepsTheUsersOtherChannels() throws Exception {
        LoginResponse login = app.getApiClient()
                .login(new UserProfile("bob@example.com", "password2", null, null, false), app.getDeviceGuid())
                .execute().body();
        app.setAuthToken(login.authKey);
        // With null as the third argument, the first sync fills the database, and the
        // assertNotNull checks that artist 2 is among the rows.
        app.getSyncManager().runSync(null, app.getDownloadHelper(), null, null, null);
        Dao<Artist, Integer> artists = app.getDaoProvider().getDao(Artist.class);
        assertNotNull(artists.queryForId(2));

        // The second sync passes "theravenage", the clean name the first test reads for artist 1.
        // Artist 2, stored by the first sync, must still be there under its own name afterwards.
        app.getSyncManager().runSync(null, app.getDownloadHelper(), "theravenage", null, null);

        assertEquals("lumenfield", artists.queryForId(2).cleanName);
    }

    @Test
    public void authFailureDuringLaunchSyncLogsOut() throws Exception {
        app.syncAll(false, null, null);
        app.setAnalyticsOptInAndPersist(true, true);
        app.setAuthToken("a-token-the-server-never-issued");
        // The future is subscribed before the activity starts, so the change the launch causes is
        // not missed. first() takes only that one change.
        Future<Boolean> authState = app.getAuthStateChanged().first().toBlocking().toFuture();

        // setup() runs the activity through create, start and resume, and the launch check inside
        // it is expected to meet the unissued token.
        Robolectric.buildActivity(LaunchCheckActivity.class).setup();

        // false is the logged-out state. The 30 s timeout makes the test fail instead of hanging
        // when no change arrives.
        assertFalse(authState.get(30, TimeUnit.SECONDS));
        assertFalse(app.hasAuthToken());
    }

    @Test
    public void playbackLogStoredAfterASyncIsUploadedAndDeleted() throws Exception {
        app.syncAll(false, null, null);
        Dao<PlaybackLog, Integer> rows = app.getDaoProvider().getDao(PlaybackLog.class);

        // Stores a play event for track 101, stamped 5000 ms before now, after the sync has run.
        app.getSyncManager().getPlaybackLogManager().storePlaybackLog("play-1", 101, System.currentTimeMillis() - 5000,
                PlaybackLog.EventType.play, 0, PlaybackLogManager.SourceType.ONLINE);

        // The loop polls for up to 100 × 100 ms = 10 s. It stops once the server holds at least
        // one log and the local table is empty; the asserts below then demand exactly one upload
        // and no rows left.
        for (int i = 0; i < 100 && (server.playbackLogs().isEmpty() || rows.countOf() > 0); i++) Thread.sleep(100);
        assertEquals(1, server.playbackLogs().size());
        JsonObject sent = server.playbackLogs().get(0);
        assertEquals(101, sent.get("trackId").getAsInt());
        assertEquals("play", sent.get("x-event").getAsString());
        assertEquals(0, rows.countOf());
    }

    /**
     * Maps each row to its id and sorts the result ascending, so comparisons against asList do not
     * depend on query order. An empty rows list gives an empty list.
     */
    private static <T> List<Integer> ids(List<T> rows, Function<T, Integer> id) {
        List<Integer> ids = new ArrayList<>();
        for (T row : rows) ids.add(id.apply(row));
        Collections.sort(ids);
        return ids;
    }
}
