/*
 * Tests offline downloads of album 11 for alice, who holds a premium bundle subscription on the
 * test server. Setup logs her in and runs a full sync. requestAlbumOffline then drives the
 * player's Tracks tab and presses the album's offline switch. The first test follows the album on
 * Wi-Fi: files are downloaded and stored encrypted, played from the file without a network,
 * expired after the last sync date is reset, and deleted. The second test shows cellular downloads
 * paused until the settings allow them. Polling runs the main looper, where background work
 * delivers its results.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.android.exoplayer.upstream.DataSpec;
import com.lanlarix.android.player.ui.ManageOfflineTracksActivity;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.android.player.ui.listviewitem.OfflineStateViewGroup;
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import server.StandInServer;
import unnamed.DownloadHelper;
import unnamed.EncryptedFileDataSource;
import unnamed.LanlaRixDBMusicProvider;
import unnamed.UserPrefs;
import unnamed.UserProfile;

/**
 * Offline downloads against the stand-in server: album 11 of channel 1 holds track 101
 * (free), 102 (members) and 103 (premium). The album's offline switch is for paid subscribers, as
 * alice is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaSessionHost.HostMediaController.class)
public class OfflineDownloadsTest {
    private StandInServer server;
    private LanlaRixPlayerApplication app;

    @Before
    public void logInAndSync() throws Exception {
        // Each test gets its own server so that one test's subscription and download state do not
        // reach another.
        server = StandInServer.start(0);
        // The expiry is in epoch seconds, one day ahead: currentTimeMillis()/1000 + 86400.
        server.addBundleSubscription("alice@example.com", "theravenage-premium", System.currentTimeMillis() / 1000 + 86400);
        app = (LanlaRixPlayerApplication) RuntimeEnvironment.getApplication();
        UserPrefs.getPreferences(app).edit()
                .putString(LanlaRixPlayerApplication.PREF_API_BASE_URL, server.baseUrl()).commit();
        UserProfile profile = new UserProfile("alice@example.com", "password1", null, null, app.isPortal());
        // The blocking call waits for the first login response, and its auth key becomes the app's
        // token.
        app.setAuthToken(app.getApiClient().loginRx(profile, app.getDeviceGuid()).toBlocking().first().body().authKey);
        // The sync fills the local database with channel 1's albums and tracks, which the UI and
        // the download helper read.
        app.syncAll(false, null, null);
    }

    @After
    public void stopServer() {
        // The first test stops the server itself and sets the field to null, so it is stopped here
        // only if still running.
        if (server != null) server.stop();
    }

    /**
     * null leaves no active network. Any other value makes a connected and available network of
     * that type, with subtype 0.
     */
    private void network(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The user turns album 11's offline switch on in the Tracks tab's list of albums. */
    private void requestAlbumOffline() throws Exception {
        // install comes first so that MusicService's session is built on the hosting proxy. The
        // bind lets the activity's media browser connect to that service.
        MediaSessionHost.install(app);
        MediaSessionHost.bindMusicService(app);
        MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        // The navigation view appears only after the activity's asynchronous setup, so it is
        // polled for.
        await(() -> activity.findViewById(R.id.navigation_tracks) != null);
        activity.findViewById(R.id.navigation_tracks).performClick();
        // The album list fills once the media browser has answered, so the test waits for at least
        // one group.
        await(() -> activity.findViewById(R.id.expandable_list_view) != null && ((ExpandableListView) activity
                .findViewById(R.id.expandable_list_view)).getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListView albums = activity.findViewById(R.id.expandable_list_view);
        // The groups are scanned until one has a media id ending in ALBUM_11, which gives its
        // group index.
        int group = 0;
        while (!((MediaBrowserCompat.MediaItem) albums.getExpandableListAdapter().getGroup(group)).getMediaId().endsWith("ALBUM_11")) group++;
        // Row views exist only after the list is measured and laid out. A 1000 by 3000 frame lays
        // the rows out from the top, so the flat position can serve as the child index.
        albums.measure(0, 0);
        albums.layout(0, 0, 1000, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        albums.getChildAt(albums.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))).findViewById(R.id.offline).performClick();
    }

    /**
     * Polls for up to 20 seconds, running the main looper and then sleeping 20 ms between checks.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Content.DownloadState state(int trackId) {
        return app.getDownloadHelper().getTrackOfflineInfo(trackId).getOfflineStatus();
    }

    /**
     * Opens from offset 0 with length -1, meaning the whole file. It reads 4096-byte chunks until
     * read returns 0 or less, and closes the source before returning the decrypted bytes.
     */
    private static byte[] readAll(EncryptedFileDataSource source, String path) throws Exception {
        source.open(new DataSpec(Uri.parse(path), 0, -1, null));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = source.read(buffer, 0, buffer.length)) > 0; ) out.write(buffer, 0, read);
        source.close();
        return out.toByteArray();
    }

    @Test
    public void albumDownloadsEncryptedPlaysOfflineAndIsDeleted() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        requestAlbumOffline();
        DownloadHelper helper = app.getDownloadHelper();
        // All three tracks, including the members and premium ones, must reach CACHED, since
        // alice's subscription covers them.
        await(() -> state(101) == Content.DownloadState.CACHED && state(102) == Content.DownloadState.CACHED
                && state(103) == Content.DownloadState.CACHED);

        byte[] plain;
        // The same track is fetched directly from the server as the unencrypted reference.
        try (InputStream in = new URL(server.baseUrl() + "media/download/101.wav").openStream()) {
            plain = in.readAllBytes();
        }
        File file = helper.getExistingOfflineFiles(101).get(0).file;
        byte[] stored = Files.readAllBytes(file.toPath());
        // The stored file has the plain file's length but different bytes, so it was stored
        // encrypted with a cipher that keeps the length.
        assertEquals(plain.length, stored.length);
        assertFalse(Arrays.equals(plain, stored));

        // The track row's badge must show the cached icon for a cached track.
        OfflineStateViewGroup badge = new OfflineStateViewGroup(app);
        badge.setOfflineState(helper.getTrackOfflineInfo(101));
        assertEquals(View.VISIBLE, badge.findViewById(R.id.img_offline_cached).getVisibility());

        // Network off: the track plays from its file, decrypted with the service's cipher.
        server.stop();
        // Clearing the field keeps @After from stopping the server a second time.
        server = null;
        network(null);
        // The provider resolves playback sources from the local database, so it works with no
        // network.
        LanlaRixDBMusicProvider provider = new LanlaRixDBMusicProvider(app, app.getDaoProvider());
        // The media id is the album path, then "|", then track id 101; the same path is passed as
        // the parent.
        MediaMetadataCompat track = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "__ARTIST__/1/__ALBUM__/11|101").build();
        String source = provider.populateMetadataSource(track, "__ARTIST__/1/__ALBUM__/11").getString("__SOURCE__");
        assertEquals(file.getAbsolutePath(), source);
        // Decrypting the file with the helper's cipher must return exactly the bytes the server
        // served.
        assertArrayEquals(plain, readAll(new EncryptedFileDataSource(helper.getCipher()), source));

        // Offline access ends a while after the last sync.
        UserPrefs.getPreferences(app).edit().putLong("LAST_SUCCESSFUL_SYNC_DATE", 0L).commit();
        // With the last sync date reset to 0, the source is no longer given, so the cached file
        // cannot be played.
        assertNull(provider.populateMetadataSource(track, "__ARTIST__/1/__ALBUM__/11").getString("__SOURCE__"));

        // The manage screen lists the 3 cached tracks, and delete-all must remove every row.
        ActivityController<ManageOfflineTracksActivity> screen = Robolectric.buildActivity(ManageOfflineTracksActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.offline_tracks);
        await(() -> list.getAdapter().getCount() == 3);
        screen.get().findViewById(R.id.offline_delete_all).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        // Deleting removes the files and also clears the album's offline request, so the album is
        // not downloaded again.
        assertTrue(helper.getOfflineFiles(null).isEmpty());
        assertFalse(ContentCollection.getContentCollectionById(app.getDaoProvider(), 11).getOfflineSyncRequested());
    }

    @Test
    public void cellularDownloadIsRefusedWithItsReason() throws Exception {
        // Cellular is the only network, and the stored prefs do not yet allow downloading over it.
        network(ConnectivityManager.TYPE_MOBILE);
        requestAlbumOffline();
        String refusal = app.getString(R.string.error_download_cellular_disallowed);
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(refusal));
        // The refusal is also kept as the application's current reason, and the track stays
        // requested but paused, with no file written.
        assertEquals(DownloadHelper.DownloadDisallowedReason.CELLULAR_DOWNLOAD_DISALLOWED, app.getDisallowDownloadReason());
        assertEquals(Content.DownloadState.REQUESTED_DOWNLOADS_PAUSED, state(101));
        assertTrue(app.getDownloadHelper().getOfflineFiles(null).isEmpty());

        // The settings' switch lets the waiting tracks download.
        UserPrefs.getPreferences(app).edit().putBoolean("DOWNLOAD_OVER_CELLULAR", true).commit();
        // After the setting changes, updateDownloadState re-evaluates the paused requests, and the
        // waiting track then downloads.
        app.getDownloadHelper().updateDownloadState("test");
        await(() -> state(101) == Content.DownloadState.CACHED);
    }
}
