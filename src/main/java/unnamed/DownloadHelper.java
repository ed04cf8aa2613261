/*
 * Keeps an ordered queue of tracks to download and a single low-priority thread that works through
 * it: each track's URL comes from the API client, its bytes go encrypted into a .part file, and
 * the file is renamed to the bare track id once complete. Each state change is pushed to
 * statusChanges, and getTrackOfflineInfo works out a track's state from, in order, the running
 * download, the queue, the errored set and the files on disk. Queue, errored set and
 * running-download fields are guarded by this object's lock. Storage measurements are cached and
 * dropped after every change to the files. initialise should run first so leftover .part files are
 * removed and the database is known.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.networking.download.FreeStorageSpaceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Offline downloads: queues the tracks of the albums kept offline, fetches each one's URL from
 * {@code GET v1/user/download/{trackId}}, downloads the bytes encrypted with the app's cipher into the
 * offline directory of the chosen storage (internal or SD card), and tells of each track's state.
 * Files lie at {@code <storage>/offline/<channel clean name>/<track id>}.
 */
public class DownloadHelper {
    public static final TaggedLogger downloadTrace = new TaggedLogger("trace.download");
    public static final TaggedLogger downloadViewTrace = new TaggedLogger("trace.downloadView");

    /** The settings' switch that puts downloads on the SD card. */
    public static final String PREF_DOWNLOAD_TO_SD_CARD = "DOWNLOAD_TO_SD_CARD";
    /**
     * A separate private preferences file, not the user settings, holds the file key.
     */
    private static final String KEY_PREFS_NAME = "com.lanlarix.android.player.offline";
    private static final String PREF_FILE_KEY = "FILE_KEY";
    /** One key and one IV for every file: the player decrypts each file with the same cipher. */
    private static final String CIPHER = "AES/CTR/NoPadding";
    private static final String OFFLINE_DIR = "offline";
    /**
     * Files being written carry this suffix until renamed; listFiles ignores them because their
     * names are not all digits.
     */
    private static final String PART_SUFFIX = ".part";
    /** Space left free beyond a download's size. */
    private static final long FREE_SPACE_MARGIN = 10L * 1024 * 1024;

    /**
     * The ordinal indexes the arrays in OfflineStorageDirectories (INTERNAL 0, SDCARD 1), so the
     * order of the constants matters.
     */
    public enum StorageType {
        INTERNAL, SDCARD;

        /** The index of this storage's name in R.array.downloadQuota. */
        public int getCode() {
            return ordinal();
        }
    }

    /**
     * OK and the connection reasons come from the connectivity monitor; the SD card and space
     * reasons come from getDisallowDownloadReason's own storage checks.
     */
    public enum DownloadDisallowedReason {
        OK, NO_CONNECTION, CELLULAR_DOWNLOAD_DISALLOWED, SDCARD_NOT_MOUNTED, NOT_ENOUGH_FREE_SPACE
    }

    /** What a SessionProvider resolves. */
    public static final class SessionResult {
    }

    /** A downloaded (encrypted) track file. */
    public static final class OfflineFile {
        public final File file;
        public final int trackId;
        /** The channel's clean name, the file's folder. */
        public final String channel;
        public final StorageType storageType;

        OfflineFile(File file, int trackId, String channel, StorageType storageType) {
            this.file = file;
            this.trackId = trackId;
            this.channel = channel;
            this.storageType = storageType;
        }
    }

    /** A track's offline state; a null trackId tells that any track's state may have changed. */
    public static final class TrackOfflineInfo {
        public final Integer trackId;
        private final Content.DownloadState offlineStatus;
        /**
         * 0 to 100; only a download in progress or a CACHED state carries a non-zero value.
         */
        private final short downloadPercent;

        public TrackOfflineInfo(Integer trackId, Content.DownloadState offlineStatus, short downloadPercent) {
            this.trackId = trackId;
            this.offlineStatus = offlineStatus;
            this.downloadPercent = downloadPercent;
        }

        public TrackOfflineInfo copy() {
            return new TrackOfflineInfo(trackId, offlineStatus, downloadPercent);
        }

        /** Null when the track is neither requested nor downloaded. */
        public Content.DownloadState getOfflineStatus() {
            return offlineStatus;
        }

        public short getDownloadPercent() {
            return downloadPercent;
        }

        @Override
        public String toString() {
            return "TrackOfflineInfo(" + trackId + ", " + offlineStatus + ", " + downloadPercent + "%)";
        }
    }

    /** Progress of a deletion or a move of offline files. */
    public static final class DownloadProgress {
        public final int total;
        /**
         * Not synchronized: the caller that owns the progress increments it and hands the same
         * object to the subscriber each time.
         */
        public int done;

        public DownloadProgress(int total) {
            this.total = total;
        }

        @Override
        public String toString() {
            return done + "/" + total;
        }
    }

    /** The offline directories of both storages, with their free space, size and track count. */
    public static final class OfflineStorageDirectories {
        private final File internalOfflineDir;
        private final File sdCardOfflineDir;
        private final boolean sdCardAvailable;
        /**
         * Each array is indexed by StorageType ordinal; cacheSize uses Long so that null can mark
         * a storage that was not measured.
         */
        private final long[] freeSpace = new long[2];
        private final Long[] cacheSize = new Long[2];
        private final int[] trackCount = new int[2];

        /** includeRemoved: measure a storage that is not available now too. */
        OfflineStorageDirectories(File internalOfflineDir, File sdCardOfflineDir, boolean includeRemoved) {
            this.internalOfflineDir = internalOfflineDir;
            this.sdCardOfflineDir = sdCardOfflineDir;
            this.sdCardAvailable = isMounted(sdCardOfflineDir);
            measure(StorageType.INTERNAL, internalOfflineDir, true);
            // The SD card is measured when mounted, or, with includeRemoved, whenever the device
            // has an SD card directory.
            measure(StorageType.SDCARD, sdCardOfflineDir, sdCardAvailable || (includeRemoved && sdCardOfflineDir != null));
        }

        private void measure(StorageType type, File dir, boolean readable) {
            // An unmeasured storage keeps free space 0, cache size null and track count 0.
            if (!readable) return;
            File volume = dir;
            while (volume != null && !volume.exists()) volume = volume.getParentFile();
            freeSpace[type.ordinal()] = volume == null ? 0 : volume.getUsableSpace();
            List<OfflineFile> files = listFiles(type, dir, null);
            long size = 0;
            for (OfflineFile file : files) size += file.file.length();
            cacheSize[type.ordinal()] = size;
            trackCount[type.ordinal()] = files.size();
        }

        public boolean isSdCardAvailable() {
            return sdCardAvailable;
        }

        /** Null when the device has no SD card; set for a card that is not mounted now. */
        public File getSdCardOfflineDir() {
            return sdCardOfflineDir;
        }

        public File getInternalOfflineDir() {
            return internalOfflineDir;
        }

        public long getFreeSpace(StorageType type) {
            return freeSpace[type.ordinal()];
        }

        public long getInternalFreeSpace() {
            return getFreeSpace(StorageType.INTERNAL);
        }

        public long getSdCardFreeSpace() {
            return getFreeSpace(StorageType.SDCARD);
        }

        /** The bytes of offline files on the storage; 0 when it could not be measured. */
        public long getCacheSize(StorageType type) {
            Long size = cacheSize[type.ordinal()];
            return size == null ? 0 : size;
        }

        /** zeroIfUnknown false: null when the storage could not be measured. */
        public Long getInternalCacheSize(boolean zeroIfUnknown) {
            // Index 0 is INTERNAL.
            return zeroIfUnknown ? Long.valueOf(getCacheSize(StorageType.INTERNAL)) : cacheSize[0];
        }

        public Long getSdCardCacheSize(boolean zeroIfUnknown) {
            return zeroIfUnknown ? Long.valueOf(getCacheSize(StorageType.SDCARD)) : cacheSize[1];
        }

        /**
         * Boxed from the int array, so an unmeasured storage reports 0, not null.
         */
        public Integer getTrackCount(StorageType type) {
            return trackCount[type.ordinal()];
        }

        @Override
        public String toString() {
            return "OfflineStorageDirectories(internal: " + internalOfflineDir + " " + trackCount[0] + " tracks, sdCard: "
                    + sdCardOfflineDir + (sdCardAvailable ? "" : " (unavailable)") + " " + trackCount[1] + " tracks)";
        }
    }

    private final LanlaRixPlayerApplication application;
    /**
     * Serialized so the download thread and callers on other threads can publish at the same time.
     */
    private final Subject<TrackOfflineInfo, TrackOfflineInfo> statusChanges = new SerializedSubject<>(PublishSubject.<TrackOfflineInfo>create());
    /** Tracks waiting for download, in request order; guarded by this. */
    private final LinkedHashMap<Integer, Content> queue = new LinkedHashMap<>();
    /**
     * Guarded by this; a track leaves it when queued again or deleted.
     */
    private final Set<Integer> erroredTrackIds = new HashSet<>();
    /**
     * The track the thread is working on and its last percent, guarded by this and read by
     * getTrackOfflineInfo.
     */
    private Integer downloadingTrackId;
    private short downloadingPercent;
    /**
     * Non-null only while a runner is active; the runner clears it under the lock as it exits.
     */
    private Thread downloadThread;
    private volatile DaoProvider databaseHelper;
    /**
     * Replaced whole by setFileKeys and read without the lock, hence volatile.
     */
    private volatile Map<Integer, String> fileKeys = Collections.emptyMap();
    /**
     * Dropped to null after each download, deletion or move, so the next call measures again.
     */
    private volatile OfflineStorageDirectories offlineStorageDirectories;
    private OkHttpClient httpClient;

    public DownloadHelper(LanlaRixPlayerApplication application) {
        this.application = application;
    }

    // ---- cipher ----

    /** A cipher that decrypts an offline file from its start (the player's EncryptedFileDataSource). */
    public Cipher getCipher() throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException {
        return cipher(Cipher.DECRYPT_MODE);
    }

    private Cipher cipher(int mode) throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException {
        // 32 bytes: the first 16 are the AES key, the last 16 the IV.
        byte[] keyAndIv = keyAndIv();
        Cipher cipher = Cipher.getInstance(CIPHER);
        try {
            cipher.init(mode, new SecretKeySpec(keyAndIv, 0, 16, "AES"), new IvParameterSpec(keyAndIv, 16, 16));
        } catch (InvalidAlgorithmParameterException e) {
            // Rewrapped so callers only deal with the exceptions this method declares.
            throw new InvalidKeyException(e);
        }
        return cipher;
    }

    /** The device's file key, made on first use and kept in the app's private preferences. */
    private synchronized byte[] keyAndIv() {
        SharedPreferences prefs = application.getSharedPreferences(KEY_PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(PREF_FILE_KEY, null);
        if (stored == null) {
            byte[] keyAndIv = new byte[32];
            new SecureRandom().nextBytes(keyAndIv);
            stored = Base64.encodeToString(keyAndIv, Base64.NO_WRAP);
            // commit writes before returning, so the key is stored before any file is encrypted
            // with it.
            prefs.edit().putString(PREF_FILE_KEY, stored).commit();
        }
        // Files written under a key can only be decrypted with that key, so the stored value must
        // stay the same for existing files to be readable.
        return Base64.decode(stored, Base64.NO_WRAP);
    }

    // ---- storage ----

    private File internalRoot() {
        return new File(application.getFilesDir(), OFFLINE_DIR);
    }

    /** The offline directory on the removable volume, or null when the device has none. */
    private File sdCardRoot() {
        // Index 0 is the primary volume, so the search starts at 1 and takes the first removable
        // one; entries can be null for volumes that are not available.
        File[] dirs = ContextCompat.getExternalFilesDirs(application, null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.isExternalStorageRemovable(dirs[i])) return new File(dirs[i], OFFLINE_DIR);
        }
        return null;
    }

    private File root(StorageType type) {
        return type == StorageType.SDCARD ? sdCardRoot() : internalRoot();
    }

    private static boolean isMounted(File dir) {
        return dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir));
    }

    /** The storage the user chose in the settings (DOWNLOAD_TO_SD_CARD). */
    public StorageType getStorageType() {
        return UserPrefs.getPreferences(application).getBoolean(PREF_DOWNLOAD_TO_SD_CARD, false) ? StorageType.SDCARD : StorageType.INTERNAL;
    }

    /** The chosen storage when it can take downloads now; null for an SD card that is not mounted. */
    public StorageType getUserSelectedStorageType() {
        StorageType type = getStorageType();
        // Internal storage is always returned; the SD card only while mounted.
        return type == StorageType.INTERNAL || isMounted(sdCardRoot()) ? type : null;
    }

    public OfflineStorageDirectories getOfflineStorageDirectories(boolean forceLoading, boolean includeRemoved) {
        OfflineStorageDirectories dirs = offlineStorageDirectories;
        // A result made with includeRemoved is never cached, so the cache only ever holds the view
        // of storages as they are now; forceLoading measures again and replaces the cache.
        if (dirs == null || forceLoading || includeRemoved) {
            dirs = new OfflineStorageDirectories(internalRoot(), sdCardRoot(), includeRemoved);
            if (!includeRemoved) offlineStorageDirectories = dirs;
        }
        return dirs;
    }

    public OfflineStorageDirectories getOfflineStorageDirectories2(boolean forceLoading, boolean includeRemoved) {
        return getOfflineStorageDirectories(forceLoading, includeRemoved);
    }

    /** Why a download can't run now (connection, cellular setting, storage), or OK. */
    public DownloadDisallowedReason getDisallowDownloadReason() {
        // Connection checks come first: with no connection, NO_CONNECTION is returned without
        // touching storage.
        DownloadDisallowedReason reason = application.getConnectivityMonitor().getDownloadStatus();
        if (reason != DownloadDisallowedReason.OK) return reason;
        StorageType type = getUserSelectedStorageType();
        if (type == null) return DownloadDisallowedReason.SDCARD_NOT_MOUNTED;
        File volume = root(type);
        while (volume != null && !volume.exists()) volume = volume.getParentFile();
        // Only the fixed 10 MB margin is checked here; download checks each file's own length
        // against free space.
        if (volume == null || volume.getUsableSpace() < FREE_SPACE_MARGIN) return DownloadDisallowedReason.NOT_ENOUGH_FREE_SPACE;
        return DownloadDisallowedReason.OK;
    }

    // ---- offline files ----

    static List<OfflineFile> listFiles(StorageType type, File root, String channel) {
        List<OfflineFile> files = new ArrayList<>();
        // Layout is root/channel/trackId; a missing root or unreadable directory gives an empty
        // list.
        File[] channelDirs = root == null ? null : root.listFiles(File::isDirectory);
        if (channelDirs == null) return files;
        for (File dir : channelDirs) {
            if (channel != null && !channel.equals(dir.getName())) continue;
            File[] tracks = dir.listFiles();
            if (tracks == null) continue;
            for (File file : tracks) {
                // Only names made entirely of digits count as tracks, so .part files and other
                // files are skipped.
                if (file.isFile() && file.getName().matches("\\d+")) {
                    files.add(new OfflineFile(file, Integer.parseInt(file.getName()), dir.getName(), type));
                }
            }
        }
        return files;
    }

    /** The offline files of a channel (null: of all channels) on both storages. */
    public List<OfflineFile> getOfflineFiles(String channel) {
        List<OfflineFile> files = listFiles(StorageType.INTERNAL, internalRoot(), channel);
        files.addAll(listFiles(StorageType.SDCARD, sdCardRoot(), channel));
        return files;
    }

    /**
     * Searches every channel folder on both storages, so a track stored twice gives two entries;
     * null gives an empty list.
     */
    public List<OfflineFile> getExistingOfflineFiles(Integer trackId) {
        List<OfflineFile> found = new ArrayList<>();
        if (trackId == null) return found;
        for (StorageType type : StorageType.values()) {
            File root = root(type);
            File[] channelDirs = root == null ? null : root.listFiles(File::isDirectory);
            if (channelDirs == null) continue;
            for (File dir : channelDirs) {
                File file = new File(dir, String.valueOf(trackId));
                if (file.isFile()) found.add(new OfflineFile(file, trackId, dir.getName(), type));
            }
        }
        return found;
    }

    // ---- state ----

    public Observable<TrackOfflineInfo> getOfflineStatusChanges() {
        return statusChanges.asObservable();
    }

    public Observable<TrackOfflineInfo> getTrackOfflineInfoAsync(Integer trackId, Boolean refresh) {
        // fromCallable defers the work until subscription, so the state is computed on the
        // subscriber's scheduler.
        return Observable.fromCallable(() -> getTrackOfflineInfo(trackId));
    }

    /**
     * Order of precedence: downloading, then queued, then errored (only when not queued), then a
     * file on disk, else null. A null trackId matches none of these and yields a null state.
     */
    public TrackOfflineInfo getTrackOfflineInfo(Integer trackId) {
        boolean queued;
        synchronized (this) {
            if (trackId != null && trackId.equals(downloadingTrackId)) {
                return new TrackOfflineInfo(trackId, Content.DownloadState.DOWNLOADING, downloadingPercent);
            }
            queued = queue.containsKey(trackId);
            if (!queued && erroredTrackIds.contains(trackId)) return new TrackOfflineInfo(trackId, Content.DownloadState.ERRORED, (short) 0);
        }
        // queuedState is called outside the lock because it checks connectivity and disk space.
        if (queued) return new TrackOfflineInfo(trackId, queuedState(), (short) 0);
        boolean cached = !getExistingOfflineFiles(trackId).isEmpty();
        return new TrackOfflineInfo(trackId, cached ? Content.DownloadState.CACHED : null, (short) 0);
    }

    private Content.DownloadState queuedState() {
        return getDisallowDownloadReason() == DownloadDisallowedReason.OK
                ? Content.DownloadState.REQUESTED_QUEUED : Content.DownloadState.REQUESTED_DOWNLOADS_PAUSED;
    }

    private void publish(TrackOfflineInfo info) {
        if (downloadTrace.isFineEnabled()) downloadTrace.fine("publish()", String.valueOf(info));
        statusChanges.onNext(info);
    }

    /** Tells every view to read its track's state again. */
    public void publishQueueStatus() {
        publish(new TrackOfflineInfo(null, null, (short) 0));
    }

    // ---- queue ----

    /** The database the queued tracks and the channels come from; leftovers of cut downloads go. */
    public void initialise(DaoProvider databaseHelper) {
        // Stored before the thread check, so a new database is taken even while a download runs.
        this.databaseHelper = databaseHelper;
        synchronized (this) {
            // While the thread runs, its current .part file is in use, so leftovers are not swept.
            if (downloadThread != null) return;
        }
        for (StorageType type : StorageType.values()) {
            File[] channelDirs = root(type) == null ? null : root(type).listFiles(File::isDirectory);
            if (channelDirs == null) continue;
            for (File dir : channelDirs) {
                File[] parts = dir.listFiles((d, name) -> name.endsWith(PART_SUFFIX));
                if (parts != null) for (File part : parts) part.delete();
            }
        }
    }

    /** The channels' clean names by artist id, the folders of their files. */
    public void setFileKeys(Map<Integer, String> cleanNamesByArtistId) {
        // Copied so later changes to the caller's map have no effect here.
        fileKeys = new HashMap<>(cleanNamesByArtistId);
    }

    /** @return true when the track was queued: not downloaded and not queued yet */
    public boolean initiateDownloadIfRequired2(Content track) {
        Integer trackId = track.getId();
        // A file on either storage counts as downloaded, so the track is not queued.
        if (trackId == null || !getExistingOfflineFiles(trackId).isEmpty()) return false;
        synchronized (this) {
            if (queue.containsKey(trackId)) return false;
            queue.put(trackId, track);
            // Queuing again clears an earlier error, so the track reads as queued.
            erroredTrackIds.remove(trackId);
        }
        publish(new TrackOfflineInfo(trackId, queuedState(), (short) 0));
        return true;
    }

    /**
     * Queues the tracks that are not downloaded yet and starts downloading.
     * @return true when tracks were queued and can download now
     */
    public boolean initiateDownloadsIfRequired(List<Content> tracks) {
        boolean queued = false;
        for (Content track : tracks) {
            // Every track is tried; one being queued does not stop the rest.
            if (initiateDownloadIfRequired2(track)) queued = true;
        }
        if (!queued) return false;
        startDownloadThread();
        // For example, tracks queued with no connection: no thread starts, they stay queued, and
        // false is returned.
        return getDisallowDownloadReason() == DownloadDisallowedReason.OK;
    }

    /** Starts the download thread when tracks are queued and downloads are allowed. */
    public void startDownloadThread() {
        if (getDisallowDownloadReason() != DownloadDisallowedReason.OK) return;
        synchronized (this) {
            // At most one thread at a time; it is not started for an empty queue.
            if (downloadThread != null || queue.isEmpty()) return;
            downloadThread = new Thread(this::runDownloads, "DownloadHelper");
            downloadThread.setPriority(Thread.MIN_PRIORITY);
            downloadThread.start();
        }
    }

    public void onConnectivityChanged() {
        startDownloadThread();
        publishQueueStatus();
    }

    /** After a settings change: resumes the queue, or queues what the offline albums still lack. */
    public void updateDownloadState(String caller) {
        if (downloadTrace.isFineEnabled()) downloadTrace.fine("updateDownloadState()", "called from " + caller);
        boolean queueEmpty;
        synchronized (this) {
            queueEmpty = queue.isEmpty();
        }
        // An empty queue with a signed-in user and downloads allowed asks the application to queue
        // outstanding tracks; otherwise the existing queue is resumed.
        if (queueEmpty && application.isUserLoggedIn() && getDisallowDownloadReason() == DownloadDisallowedReason.OK) {
            application.downloadOutstandingTracks();
        } else {
            startDownloadThread();
        }
        publishQueueStatus();
    }

    private void runDownloads() {
        while (true) {
            Content track;
            // Computed outside the lock because it checks connectivity and disk.
            boolean allowed = getDisallowDownloadReason() == DownloadDisallowedReason.OK;
            synchronized (this) {
                if (queue.isEmpty() || !allowed) {
                    // Cleared under the same lock that startDownloadThread checks, so a later
                    // start can always launch a new thread.
                    downloadThread = null;
                    break;
                }
                // The oldest entry stays queued during the download, so a deletion meanwhile
                // removes it and marks it unwanted.
                track = queue.values().iterator().next();
                downloadingTrackId = track.getId();
                downloadingPercent = 0;
            }
            Integer trackId = track.getId();
            publish(new TrackOfflineInfo(trackId, Content.DownloadState.DOWNLOADING, (short) 0));
            File file = null;
            Throwable failure = null;
            try {
                file = download(track);
            } catch (Throwable e) {
                failure = e;
                if (downloadTrace.isSevereEnabled()) downloadTrace.severe("runDownloads()", "download of track " + trackId + " failed", e);
            }
            Content.DownloadState state;
            // For example, a connection lost mid-download fails the track while downloads are
            // disallowed; it stays queued as paused and the next loop pass exits.
            boolean paused = failure != null && getDisallowDownloadReason() != DownloadDisallowedReason.OK;
            synchronized (this) {
                downloadingTrackId = null;
                // A track deleted while it downloaded is no longer queued: its file goes too.
                boolean wanted = queue.containsKey(trackId);
                if (wanted && paused) {
                    state = Content.DownloadState.REQUESTED_DOWNLOADS_PAUSED;
                } else {
                    queue.remove(trackId);
                    if (failure != null && wanted) erroredTrackIds.add(trackId);
                    if (file != null && !wanted) file.delete();
                    // Unwanted gives null, success CACHED, failure ERRORED.
                    state = !wanted ? null : failure == null ? Content.DownloadState.CACHED : Content.DownloadState.ERRORED;
                }
            }
            // Set outside the lock; the field is volatile.
            offlineStorageDirectories = null;
            // Only CACHED carries 100 percent; every other state carries 0.
            publish(new TrackOfflineInfo(trackId, state, (short) (state == Content.DownloadState.CACHED ? 100 : 0)));
        }
        // After the thread ends, every view re-reads its track's state.
        publishQueueStatus();
    }

    /** Downloads one track through its download URL into its encrypted file. */
    private File download(Content track) throws Exception {
        int trackId = track.getId();
        // Storage is chosen per track, so a change of setting affects the next track in the queue.
        StorageType type = getUserSelectedStorageType();
        if (type == null) throw new IOException("the SD card is not mounted");
        // The channel name picks both the download link and the folder the file goes in.
        String channel = channelOf(track.getArtistId());
        String url = application.getApiClientManager().getDownloadLink(trackId, channel);
        if (url == null) throw new IOException("no download URL for track " + trackId);

        File dir = new File(root(type), channel);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("could not create " + dir);
        File part = new File(dir, trackId + PART_SUFFIX);
        File file = new File(dir, String.valueOf(trackId));
        Request request = new Request.Builder().url(url).header("User-Agent", application.getUserAgent()).build();
        try (Response response = httpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " for " + url);
            long length = body.contentLength();
            // An unknown length (-1) counts as 0, so only the margin is needed; a 50 MB body needs
            // 60 MB usable.
            long required = Math.max(length, 0) + FREE_SPACE_MARGIN;
            long available = dir.getUsableSpace();
            if (required > available) throw new FreeStorageSpaceException(dir.getPath(), type, required, available);
            try (InputStream in = body.byteStream();
                 OutputStream out = new CipherOutputStream(new FileOutputStream(part), cipher(Cipher.ENCRYPT_MODE))) {
                byte[] buffer = new byte[16384];
                long done = 0;
                short percent = 0;
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    // For example, 5,000,000 of 20,000,000 bytes gives 25; an event goes out only
                    // when the whole percent changes, and an unknown length stays at 0.
                    short now = length > 0 ? (short) (done * 100 / length) : 0;
                    if (now != percent) {
                        percent = now;
                        synchronized (this) {
                            downloadingPercent = now;
                        }
                        publish(new TrackOfflineInfo(trackId, Content.DownloadState.DOWNLOADING, now));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including the space check, removes the part file before the exception
            // is rethrown.
            part.delete();
            throw e;
        }
        // The final name appears only once the whole file is written and closed, so listFiles
        // never sees a partial track.
        if (!part.renameTo(file)) throw new IOException("could not rename " + part + " to " + file);
        return file;
    }

    private synchronized OkHttpClient httpClient() {
        // Created lazily once and reused by all downloads.
        if (httpClient == null) httpClient = new OkHttpClient();
        return httpClient;
    }

    /** The channel's clean name: from the last sync, else from the database. */
    private String channelOf(Integer artistId) {
        // The names from setFileKeys come first; the database is read only for an artist not in
        // them.
        String name = artistId == null ? null : fileKeys.get(artistId);
        if (name == null && artistId != null) {
            try {
                // Uses the database from initialise when set, else the application's.
                Artist artist = Artist.getArtistById(databaseHelper != null ? databaseHelper : application.getDaoProvider(), artistId);
                if (artist != null) name = artist.cleanName;
            } catch (Exception e) {
                if (downloadTrace.isSevereEnabled()) downloadTrace.severe("channelOf()", "no artist " + artistId, e);
            }
        }
        // With no name the artist id becomes the folder name: 42 gives "42", and a null id gives
        // "null".
        return name != null ? name : String.valueOf(artistId);
    }

    // ---- deleting and moving ----

    /**
     * Deletes the files of the tracks and takes them off the queue, counting each deleted track in
     * progress and handing it to the subscriber; stops when the subscriber unsubscribes.
     */
    public void deleteEncryptedDownloads2(List<ContentKey> contentKeys, Subscriber<? super DownloadProgress> subscriber, DownloadProgress progress) {
        for (ContentKey key : contentKeys) {
            // The unsubscribe check runs before each track, so a track already started is
            // finished.
            if (subscriber != null && subscriber.isUnsubscribed()) return;
            int trackId = key.getContentId();
            boolean wasQueued;
            synchronized (this) {
                // Removing the track here makes runDownloads treat a running download of it as
                // unwanted and delete its file.
                wasQueued = queue.remove(trackId) != null;
                erroredTrackIds.remove(trackId);
            }
            List<OfflineFile> files = getExistingOfflineFiles(trackId);
            for (OfflineFile file : files) {
                if (!file.file.delete() && downloadTrace.isSevereEnabled()) {
                    downloadTrace.severe("deleteEncryptedDownloads2()", "could not delete " + file.file, new Throwable());
                }
            }
            // A track neither on disk nor queued is not counted or published, so done can end
            // below total.
            if (files.isEmpty() && !wasQueued) continue;
            offlineStorageDirectories = null;
            publish(new TrackOfflineInfo(trackId, null, (short) 0));
            if (progress != null) {
                progress.done++;
                if (subscriber != null) subscriber.onNext(progress);
            }
        }
    }

    /**
     * Moves the offline files (of the given tracks; null: all) from one storage to the other, telling
     * of each moved file; then queues what the offline albums still lack.
     */
    public Observable<DownloadProgress> moveFiles(StorageType from, StorageType to, List<ContentKey> contentKeys, LanlaRixPlayerApplication application) {
        return Observable.create(subscriber -> {
            // All files on the source storage are listed, then narrowed to the given tracks.
            List<OfflineFile> files = listFiles(from, root(from), null);
            if (contentKeys != null) {
                List<OfflineFile> chosen = new ArrayList<>();
                for (OfflineFile file : files) if (ContentKey.containsContentId(contentKeys, file.trackId)) chosen.add(file);
                files = chosen;
            }
            // total counts the files after filtering.
            DownloadProgress progress = new DownloadProgress(files.size());
            try {
                File toRoot = root(to);
                if (toRoot == null) throw new IOException("no " + to + " storage");
                for (OfflineFile file : files) {
                    if (subscriber.isUnsubscribed()) break;
                    File dir = new File(toRoot, file.channel);
                    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("could not create " + dir);
                    File dest = new File(dir, file.file.getName());
                    // A rename does not work across volumes, so the file is copied instead and the
                    // source is deleted afterwards.
                    if (!file.file.renameTo(dest)) {
                        copy(file.file, dest);
                        file.file.delete();
                    }
                    progress.done++;
                    subscriber.onNext(progress);
                }
                offlineStorageDirectories = null;
                // Downloads then resume for the new storage; this only runs after all files were
                // moved.
                if (application.isUserLoggedIn()) application.downloadOutstandingTracks();
                subscriber.onCompleted();
            } catch (IOException e) {
                // Files moved before the error stay moved, and progress for them has already been
                // sent.
                offlineStorageDirectories = null;
                subscriber.onError(e);
            }
        });
    }

    private static void copy(File source, File dest) throws IOException {
        // Written under a .part name and renamed at the end, so the destination name only exists
        // once the copy is complete.
        File part = new File(dest.getPath() + PART_SUFFIX);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[65536];
            for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
        }
        if (!part.renameTo(dest)) throw new IOException("could not rename " + part + " to " + dest);
    }
}
