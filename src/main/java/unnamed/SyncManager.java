/*
 * Pulls a user's channels and their content tabs, bundles, categories, audio, video and article
 * content from the REST API into the local ORMLite database, deleting rows the server no longer
 * returns, and then queues downloads for albums marked for offline use. runSync drives the stages
 * in a fixed order under a static lock and reports each stage to an optional observer, a per-run
 * PublishSubject and a stage listener. Later stages depend on the saved artist list and on the
 * artist-to-bundle map built by the bundle stage. Most per-artist stages fetch from the API,
 * delete stored records whose ids are missing through deleteStaleRecords, upsert the rest inside
 * callBatchTasks and recompute the artist's has* flags. The class also keeps the 'favourites'
 * playlist in step with the server, queuing changes made offline, sets or clears an album's
 * offline flag together with its downloads, and gathers counts for each run in SyncStats.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;
import com.lanlarix.kit.database.model.Album;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.Category;
import com.lanlarix.kit.database.model.ChannelBundle;
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;
import com.lanlarix.kit.database.model.ContentCollectionsInCategory;
import com.lanlarix.kit.database.model.ContentInBundle;
import com.lanlarix.kit.database.model.ContentInCollection;
import com.lanlarix.kit.database.model.ContentTab;
import com.lanlarix.kit.database.model.Playlist;
import com.lanlarix.kit.database.model.TracksInBundle;
import com.lanlarix.kit.database.model.Video;
import com.lanlarix.kit.database.model.VideoCollection;
import com.lanlarix.kit.database.model.VideoCollectionsInCategory;
import com.lanlarix.kit.database.model.VideosInBundle;
import com.lanlarix.kit.database.model.VideosInCollection;
import com.lanlarix.kit.exception.NoContentException;
import com.lanlarix.kit.networking.APIClientRetrofitInterface;
import com.lanlarix.kit.networking.AuthenticationRESTException;
import com.lanlarix.kit.networking.InternetUnavailableException;
import com.lanlarix.kit.networking.RESTException;
import com.lanlarix.kit.sync.PlaybackLogManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.functions.Function2;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Syncs the database
 */
public final class SyncManager {

    /**
     * Public and static, so the tag is shared by every user of it; here fetchUser checks its fine
     * level before tracing each /user response.
     */
    public static final TaggedLogger userIdLogger = new TaggedLogger("trace.userId");

    /**
     * Static, so one lock serialises runs across every SyncManager in the process. runSync holds
     * it for a whole run. The waiting branch of runSync and cancelSync lock it and at once unlock
     * it, only to block until the running sync releases it.
     */
    private static ReentrantLock syncLock = new ReentrantLock();
    /**
     * Main logger for the sync path. Most log calls first check the level, so message building is
     * skipped when that level is off.
     */
    final TaggedLogger syncLogger = new TaggedLogger(Level.INFO, this);
    /**
     * Field initialisers run in text order, so syncLogger already exists when this reporter is
     * built on it. It is used where a failure is reported rather than only logged, mostly just
     * before the exception is rethrown.
     */
    private final ReportingLogger errorLogger = new ReportingLogger(this, syncLogger);
    /**
     * Used by the favourite and playlist paths: syncPlaylist, setFavourite2 with its API observer,
     * and updatePlaylistRecord.
     */
    private final TaggedLogger favouriteLogger = new TaggedLogger("trace.favourite");
    private final TaggedLogger syncImageLogger = new TaggedLogger("trace.syncImage");
    private final TaggedLogger albumArtLogger = new TaggedLogger("trace.albumArt");

    /**
     * Checked for null before the sync_completed event at the end of runSync.
     */
    private final Analytics analytics;
    /**
     * Source of every DAO, and of the connection source through which TableUtils clears and drops
     * tables.
     */
    private final DaoProvider databaseHelper;
    private final BaseImageLoader imageDownloader;
    /**
     * Same object as the restApiClient constructor argument. apiClient builds each Retrofit call,
     * and this object runs most of them through execute or executeCall and answers isAuthenticated
     * and getNetworkStatus.
     */
    private final RestApiClient authManager;
    /**
     * Package-private and not final, so it can be replaced between runs. notifyStageError calls it
     * with every stage, FAILED included, after the observer and the per-run subject.
     */
    Action1<SyncStage> stageListener;
    /**
     * Receives the user and the stats once for each run that reaches the end. It is not called on
     * failure, on interruption or on an early stop.
     */
    private final SyncSuccessListener syncSuccessListener;
    private final APIClientRetrofitInterface apiClient;
    private final PlaybackLogManager playbackLogManager;
    private final String platformKey;
    /**
     * Set by cancelSync. runSync, setFavourite2, setArtistsOffline and setAlbumOffline2 check it
     * on entry and return at once, with null or false where they return a value.
     */
    private boolean shutdownRequested = false;
    /**
     * Milliseconds from System.currentTimeMillis. It stays zero until a run gets past the
     * connection check, and it is read through getLastAttemptedAt.
     */
    private long lastSyncTime = 0L;
    /**
     * Only ever assigned true, at the end of a completed run, so once any run has completed
     * hasSynced keeps returning true.
     */
    private boolean syncCompleted = false;
    /**
     * Set by runSync just after it takes syncLock and cleared in its finally block, so it is
     * non-null only while a run holds the lock. cancelSync interrupts this thread, and
     * startSyncThread refuses to start while it is set.
     */
    private Thread syncThread = null;
    /**
     * uid of the last user returned by the API
     */
    private String lastUserId = null;
    /**
     * Read from the version endpoint at the start of each run. When that call fails the failure is
     * only logged, and the field keeps its previous value or stays null.
     */
    private String apiVersion = null;
    /**
     * Cleared at the start of each run and set only when a run completes. Callers that waited on
     * the lock therefore receive null after a failed, interrupted or early-stopped run.
     */
    private SyncStats lastSyncStats = null;
    /**
     * Maps artist id to clean name for the artists saved in the last run. It is rebuilt after
     * saveArtists, handed to the download helper as its file keys, and returned as the same map
     * object by getCleanNamesByArtistId.
     */
    private Map<Integer, String> cleanNamesByArtistId;
    /**
     * Created fresh for each run, then completed and nulled in runSync's finally block.
     * notifyStageError pushes stages into it while it is set.
     */
    private PublishSubject<SyncStage> currentSync = null;
    /**
     * Optional receiver for the result of the online favourite update in setFavourite2. It is read
     * once into a local before the null check and is called with a null Call argument.
     */
    private Callback<Void> callback = null;

    /**
     * Takes the Retrofit interface from restApiClient and builds the PlaybackLogManager from the
     * same client and its network status. No network or database work happens here.
     */
    public SyncManager(
            DaoProvider databaseHelper,
            BaseImageLoader imageDownloader,
            RestApiClient restApiClient,
            SyncSuccessListener syncSuccessListener,
            Analytics analytics,
            String platformKey,
            Action1<SyncStage> stageListener,
            Boolean isTeamPlatform
    ) {
        this.databaseHelper = databaseHelper;
        this.imageDownloader = imageDownloader;
        this.authManager = restApiClient;
        this.syncSuccessListener = syncSuccessListener;
        this.analytics = analytics;
        this.apiClient = restApiClient.getApiClient();

        // This PlaybackLogManager is the one returned by getPlaybackLogManager and started by
        // refresh.
        this.playbackLogManager = new PlaybackLogManager(databaseHelper, restApiClient.getNetworkStatus(), restApiClient, isTeamPlatform);
        this.platformKey = platformKey;
        this.stageListener = stageListener;
    }

    /**
     * Starts a sync on a new thread
     *
     * @param restrictToArtistId null to sync all channels of the user, otherwise the clean name of the one channel to sync
     * @param downloadHelper     receives the file keys and initiates downloads
     * @return false if a sync is already running
     */
    public final boolean startSyncAsync(boolean overwriteAll, DownloadHelper downloadHelper, String restrictToArtistId) {
        // Returns whether a new thread was started; startSyncThread decides when it is not.
        return startSyncThread(overwriteAll, downloadHelper, restrictToArtistId);
    }

    /**
     * Starts a sync on a new SyncManagerThread
     */
    public final void sync(boolean forceSync, DownloadHelper downloadHelper, String restrictToArtistId) {
        // The SyncManagerThread is started at once. Unlike startSyncAsync, this method does no
        // syncThread check of its own.
        new SyncManagerThread(this, forceSync, downloadHelper, restrictToArtistId).start();
    }

    /**
     * Starts a plain thread that runs a full sync with no user observer, no progress observer and
     * no stop stage, and logs any exception instead of rethrowing it. It returns false only while
     * syncThread is set, which happens once a run has taken syncLock. Two calls close together can
     * both return true; the second run then waits inside runSync and ends with the first run's
     * stats.
     */
    private boolean startSyncThread(final boolean overwriteAll, final DownloadHelper downloadHelper, final String finalRestringToArtistId) {
        if (syncThread == null) {
            new Thread() {
                @Override
                public final void run() {
                    try {
                        runSync(null, downloadHelper, finalRestringToArtistId, null, null);
                    } catch (Exception e) {
                        if (syncLogger.isSevereEnabled())
                            syncLogger.severe("startSyncAsync()", "sync failed", e);
                    }
                }
            }.start();
            return true;
        }
        return false;
    }

    /**
     * Shorthand for notifyStageError with no error. Pass it every stage except FAILED, because
     * FAILED here would deliver onError(null).
     */
    private void notifyStage(Observer<SyncStage> progressObserver, SyncStage status) {
        notifyStageError(progressObserver, status, null);
    }

    /**
     * Delivers one stage to up to three receivers in a fixed order: the caller's progress
     * observer, the per-run subject and the stage listener. FAILED ends the two Rx receivers
     * through onError with the given error, and every other stage goes through onNext. The
     * listener receives every stage, FAILED included, but never the error.
     */
    private void notifyStageError(Observer<SyncStage> progressObserver, SyncStage status, Throwable error) {
        if (progressObserver != null) {
            if (syncLogger.isInfoEnabled())
                new StringBuilder("progressObserver is set, status is now: ").append(status);
            if (status == SyncStage.FAILED)
                progressObserver.onError(error);
            else
                progressObserver.onNext(status);
        }
        // currentSync is null outside a run, because runSync creates it after taking the lock and
        // nulls it in its finally block.
        if (currentSync != null) {
            if (syncLogger.isInfoEnabled())
                new StringBuilder("currentSync is set, status is now: ").append(status);
            if (status == SyncStage.FAILED)
                currentSync.onError(error);
            else
                currentSync.onNext(status);
        }
        if (stageListener != null)
            stageListener.call(status);
    }

    /**
     * Runs a full sync. Only one sync runs at a time: a caller that finds a sync running waits for it to finish and
     * returns its stats.
     *
     * @param progressObserver   notified of each stage
     * @param restrictToArtistId null to sync all channels of the user, otherwise the clean name of the one channel to sync
     * @param stopAtStage        stops after this stage
     * @throws AuthenticationRESTException when there is no auth token or no user to sync for
     */
    public final SyncStats runSync(@Nullable Observer<User> observer, DownloadHelper downloadHelper, @Nullable String restrictToArtistId, Observer<SyncStage> progressObserver, @Nullable SyncStage stopAtStage) throws IOException, InternetUnavailableException, RESTException, SQLException {

        // After cancelSync no new run starts. The null returned is the same value that waiting
        // callers get from a run that did not complete.
        if (shutdownRequested) {
            if (syncLogger.isInfoEnabled()) {
                new StringBuilder("called when mRequestShutdown is ").append(shutdownRequested);
                new Throwable();
            }
            return null;
        }

        SyncStats stats = null;
        // tryLock returns at once, so only the first caller runs the sync. Any other caller takes
        // the else branch at the end and waits for that run to finish.
        if (syncLock.tryLock()) {
            try {
                // Recorded so that cancelSync can interrupt this thread and startSyncThread can
                // see that a run is in progress.
                syncThread = Thread.currentThread();

                /**
                 * reset properties from previous run
                 */
                lastSyncStats = null;
                // A fresh subject for each run, because the previous one was completed in the
                // finally block and a completed subject delivers nothing more.
                currentSync = PublishSubject.create();
                notifyStage(progressObserver, SyncStage.INITING);
                HashMap<String, String> fileKeys = new HashMap<String, String>();

                // The connection check comes before the timestamp and before any API call. An
                // offline attempt therefore leaves lastSyncTime unchanged and fails at once with
                // FAILED.
                if (!getApiStats().isInternetAvailable3()) {
                    notifyStageError(progressObserver, SyncStage.FAILED, new InternetUnavailableException());
                    throw new InternetUnavailableException();
                }

                // Stamped once the connection check passes, even if the sync fails later, so
                // getLastAttemptedAt reflects the last attempt rather than the last success.
                lastSyncTime = System.currentTimeMillis();

                // A full sync needs an auth token; a one-channel sync by clean name can run
                // without one.
                if ((!authManager.isAuthenticated()) && restrictToArtistId == null)
                    throw new AuthenticationRESTException(401, "syncAll() called for platform app when authtoken not set");

                stats = new SyncStats();
                User user = null;
                String clientErrorString = null;
                try {
                    // The version lookup is a blocking Rx call made directly on apiClient. Any
                    // failure, including a missing 'version' field, is logged and the sync goes
                    // on.
                    apiVersion = ((JsonElement) ((Response) apiClient.getVersionRx().toBlocking().value()).body()).getAsJsonObject().get("version").getAsString();
                } catch (Throwable throwable) {
                    if (syncLogger.isSevereEnabled())
                        syncLogger.severe("syncAll()", "error getting api version", throwable);
                }
                if (syncLogger.isInfoEnabled())
                    new StringBuilder(" api version: ").append(apiVersion);

                if (authManager.isAuthenticated()) {
                    // fetchUser also passes the user, or its error, to the optional observer. A
                    // thrown error ends the run through the outer catch.
                    user = fetchUser(observer);
                    if (user != null) {
                        // The uid is kept only to name the user in the favourites error log
                        // further down.
                        clientErrorString = user.uid;
                        lastUserId = user.uid;
                    } else
                        lastUserId = null;

                    if (user != null)
                        BundleSubscription.log(user.bundleSubscriptions, "syncAll() ", syncLogger);
                    notifyStage(progressObserver, SyncStage.CALLED_USER);
                }

                // Stopping here returns the fresh, empty stats. The finally block still completes
                // the observers and releases the lock, but lastSyncStats stays null and the
                // success listener is not called.
                if (stopAtStage == SyncStage.CALLED_USER) {
                    if (syncLogger.isInfoEnabled())
                        new StringBuilder(" stopAtStage is ").append(stopAtStage).append(", returning now.");
                    return stats;
                }

                List<Artist> artists = null;
                // A null or empty clean name means a sync of all the user's channels, which needs
                // a user from the API.
                if (restrictToArtistId == null || restrictToArtistId.length() <= 0) {
                    if (user == null)
                        throw new AuthenticationRESTException(401, "syncAll() called when restrictToArtistId is null and there's no user");

                    // Ids are gathered in order: first the channels the user has a role in, then
                    // subscriptions not already listed. For example, roles on channel 5 and
                    // subscriptions [5, 7] give [5, 7], and each id costs one API call.
                    List<Integer> artistIds = new ArrayList<Integer>();
                    if (user.channelRoles != null && !user.channelRoles.isEmpty()) {
                        for (User.ChannelRole role : user.channelRoles) {
                            if (role.channelId != null)
                                artistIds.add(role.channelId);
                        }
                    }

                    if (user.channelSubscriptions != null && !user.channelSubscriptions.isEmpty()) {
                        for (Integer channelId : user.channelSubscriptions) {
                            if (!artistIds.contains(channelId))
                                artistIds.add(channelId);
                        }
                    }

                    // With no ids, artists stays null, and the registration step below then
                    // fetches every registered clean name.
                    if (!artistIds.isEmpty()) {
                        if (syncLogger.isFineEnabled())
                            new StringBuilder("getting artists with ids: ").append(artistIds.toString()).append(" from api...");
                        artists = fetchArtistsById(artistIds);
                    }

                    /**
                     * add the channels the user registered with that are not already in the list
                     */
                    if (user.channelRegistrations != null && !user.channelRegistrations.isEmpty()) {
                        // Registrations are matched by clean name against the artists already
                        // fetched. For example, with artists 'a' and 'b' fetched and registrations
                        // ['b', 'c'], only 'c' is fetched and appended.
                        List<String> artistCleanNames = new ArrayList<String>();
                        if (artists != null) {
                            for (String cleanName : user.channelRegistrations) {
                                if (!containsCleanName(cleanName, artists))
                                    artistCleanNames.add(cleanName);
                            }

                            if (!artistCleanNames.isEmpty()) {
                                artists.addAll(fetchArtistsByCleanNames(artistCleanNames));
                            }
                        } else {
                            if (syncLogger.isFineEnabled())
                                new StringBuilder("getting artists with cleanNames: ").append(user.channelRegistrations.toString()).append(" from api...");
                            // With no id-based list there is nothing to compare against, so the
                            // registrations are fetched as given.
                            artists = fetchArtistsByCleanNames(user.channelRegistrations);
                        }
                    }
                } else {
                    /**
                     * sync a single channel by its clean name
                     */
                    if (syncLogger.isInfoEnabled())
                        new StringBuilder(" calling syncArtists() for channel: ").append(restrictToArtistId).append("...");
                    // Single-channel mode fetches only the named artist and ignores the user's
                    // roles, subscriptions and registrations.
                    artists = fetchArtistByCleanName(restrictToArtistId);
                }
                if (syncLogger.isFineEnabled())
                    new StringBuilder("calling syncArtists() for ").append(artists.size()).append(" channels...");
                // The third argument is true in single-channel mode, and then saveArtists skips
                // deleting db artists that are missing from this response. In a full sync, stored
                // artists the user no longer has are removed together with their videos and
                // content.
                List<Artist> syncedArtists = saveArtists(stats, artists, restrictToArtistId != null && restrictToArtistId.length() > 0);

                // Rebuilt from the saved list on each run and replacing the previous map, so it
                // covers only this run's artists.
                cleanNamesByArtistId = new HashMap<Integer, String>();
                for (Artist artist : syncedArtists) {
                    cleanNamesByArtistId.put(artist.id, artist.cleanName);
                }
                // The download helper receives this same map object as its file keys before any
                // content is synced.
                downloadHelper.setFileKeys(cleanNamesByArtistId);

                notifyStage(progressObserver, SyncStage.FETCHED_ARTISTS);

                // Like the earlier stop, this returns before any content is touched and leaves
                // lastSyncStats null.
                if (stopAtStage == SyncStage.FETCHED_ARTISTS) {
                    if (syncLogger.isFineEnabled())
                        new StringBuilder("stopAtStage '").append(stopAtStage).append("' is now. Returning...");
                    return stats;
                }

                // Any other stop stage is only logged, and the run goes on to the end.
                if (stopAtStage != null && syncLogger.isSevereEnabled())
                    syncLogger.severe("syncAll()", "stopAtStage '" + stopAtStage + "' not implemented", new Throwable());

                // Stage order matters. Bundles are saved before content and videos, whose link
                // rows are resolved through the ChannelBundle map built there. Categories run
                // before content, so their link rows are written from collection ids alone.
                syncContentTabs2(syncedArtists);

                // Maps artist id to bundle unique name to ChannelBundle, and is passed to every
                // content and video stage below to resolve the bundle names on each item.
                Map<Integer, Map<String, ChannelBundle>> artistBundles = syncBundles2(syncedArtists);

                notifyStage(progressObserver, SyncStage.FETCHED_BUNDLES);

                // Errors in this stage are reported inside it and never stop the run. No stage is
                // emitted for it.
                syncPurchaseableBundles(syncedArtists);

                syncCategories(syncedArtists, stats);
                notifyStage(progressObserver, SyncStage.FETCHED_CATEGORIES);
                // syncContent reports errors per artist and moves on to the next artist. The
                // category, bundle and video stages instead rethrow such errors, which ends the
                // run. syncContent runs once for each media type: audio here, articles after the
                // videos.
                syncContent(syncedArtists, fileKeys, artistBundles, stats, Content.MediaType.AUDIO);
                notifyStage(progressObserver, SyncStage.FETCHED_ALBUMS_AND_TRACKS);

                // Videos come after the audio content and before the articles. FETCHED_VIDEOS
                // follows once every artist has been handled.
                syncVideos2(syncedArtists, fileKeys, artistBundles, stats);
                notifyStage(progressObserver, SyncStage.FETCHED_VIDEOS);

                syncContent(syncedArtists, fileKeys, artistBundles, stats, Content.MediaType.ARTICLE);
                notifyStage(progressObserver, SyncStage.FETCHED_CONTENT);

                // Favourites are synced only with an auth token. Any failure other than an
                // interruption is logged and the run continues, and FETCHED_USER_PLAYLISTS is
                // emitted either way.
                if (authManager.isAuthenticated()) {
                    /**
                     * Syncs the user's 'favourites' playlist
                     */
                    try {
                        syncFavourites(stats);
                    } catch (InterruptedIOException interruptedEx) {
                        throw interruptedEx;
                    } catch (Throwable throwable) {
                        if (syncLogger.isSevereEnabled())
                            syncLogger.severe("syncAll()", "syncPlaylists() errored for user " + clientErrorString + ", continuing with rest of sync", throwable);
                    }
                    notifyStage(progressObserver, SyncStage.FETCHED_USER_PLAYLISTS);
                }

                // When a helper is given, it is initialised on the database. Downloads of
                // offline-marked albums are queued only when the user is authenticated and a
                // storage type has been chosen.
                if (downloadHelper != null) {
                    downloadHelper.initialise(databaseHelper);
                    if (authManager.isAuthenticated() && downloadHelper.getUserSelectedStorageType() != null) {
                        downloadOutstandingTracks(downloadHelper, stats);
                        notifyStage(progressObserver, SyncStage.INITIATED_DOWNLOADS);
                    }
                }

                // The completion bookkeeping happens before COMPLETED is emitted, so an observer
                // reacting to COMPLETED already sees hasSynced return true.
                if (analytics != null)
                    analytics.track(Analytics.AnalyticsEvent.sync_completed);
                syncCompleted = true;
                lastSyncStats = stats;
                if (syncSuccessListener != null) {
                    if (syncLogger.isInfoEnabled())
                        new StringBuilder("calling syncSuccessListener.onSyncSuccess() (syncSuccessListener: ").append(syncSuccessListener).append(", user: ").append(user).append(")...");
                    // The listener is called on the sync thread while syncLock is still held.
                    syncSuccessListener.onResult(user, stats);
                }

                notifyStage(progressObserver, SyncStage.COMPLETED);

                if (syncLogger.isInfoEnabled())
                    syncLogger.timingEnd("syncAll()", " done. Stats: " + stats.summarize());
                if (imageDownloader != null && syncLogger.isInfoEnabled())
                    new StringBuilder(" done. Image downloader stats so far: ").append(imageDownloader.dumpStats());
            } catch (InterruptedIOException interruptedEx) {
                // An interruption, such as one caused by cancelSync's interrupt, is reported as
                // FAILED but not rethrown, so this method returns the partly filled stats while
                // lastSyncStats stays null.
                if (syncLogger.isInfoEnabled())
                    syncLogger.timingEnd("syncAll()", "interrupted, mRequestShutdown: " + shutdownRequested);
                notifyStageError(progressObserver, SyncStage.FAILED, interruptedEx);
            } catch (RuntimeException | RESTException | IOException | InternetUnavailableException | SQLException error) {
                notifyStageError(progressObserver, SyncStage.FAILED, error);
                throw error;
            } finally {
                if (progressObserver != null)
                    progressObserver.onCompleted();
                currentSync.onCompleted();
                currentSync = null;
                syncThread = null;
                syncLock.unlock();
            }
        } else {
            /**
             * wait until the running sync has finished
             */
            syncLock.lock();
            // Reached only after the running sync has released the lock taken just above. The lock
            // is handed straight back, and the stats returned are that run's, null if it did not
            // complete.
            syncLock.unlock();
            stats = lastSyncStats;
        }
        return stats;
    }

    /**
     * Linear scan comparing clean names with equals; a null name matches nothing.
     */
    private static boolean containsCleanName(String cleanName, List<Artist> artists) {
        if (cleanName != null) {
            for (Artist artist : artists) {
                if (artist.cleanName.equals(cleanName))
                    return true;
            }
        }
        return false;
    }

    /**
     * Runs /user through authManager.execute. The user, or an IOException or RESTException, is
     * also passed to the optional observer before the user is returned or the error rethrown.
     */
    private User fetchUser(Observer<User> observer) throws IOException, RESTException, InternetUnavailableException {
        try {
            User user = authManager.execute(apiClient.getUser()).user;
            if (userIdLogger.isFineEnabled())
                new StringBuilder("response from /user: '").append(user).append("'");
            if (observer != null)
                observer.onNext(user);
            return user;
        } catch (IOException | RESTException e) {
            if (observer != null)
                observer.onError(e);
            throw e;
        }
    }

    /**
     * Makes one API call per id, in order. Null ids and null responses are logged and skipped, so
     * the result can be shorter than the input, and a thrown error stops the loop and goes to the
     * caller.
     */
    private List<Artist> fetchArtistsById(@Nullable List<Integer> artistIds) throws RESTException, IOException, InternetUnavailableException {
        List<Artist> artists = new ArrayList<Artist>();
        for (Integer artistId : artistIds) {
            if (artistId != null) {
                Artist artist = authManager.execute(apiClient.getArtist(artistId));
                if (artist != null)
                    artists.add(artist);
                else if (syncLogger.isSevereEnabled())
                    syncLogger.severe("syncArtists()", "API returned null artist for id " + artistId, new Throwable());
            } else if (syncLogger.isSevereEnabled())
                syncLogger.severe("syncArtists()", "artistIds contains null entry", new Throwable());
        }
        return artists;
    }

    /**
     * Wraps the single clean name in a list. A null name is logged and skipped, which gives an
     * empty result.
     */
    private List<Artist> fetchArtistByCleanName(@Nullable String artistCleanName) throws RESTException, IOException, InternetUnavailableException {
        ArrayList<String> cleanNames = new ArrayList<String>();
        cleanNames.add(artistCleanName);
        return fetchArtistsByCleanNames(cleanNames);
    }

    /**
     * Null input returns null, not an empty list. Each artist the API returns has
     * onReceivedFromApi() called on it before it is added, and null names and null responses are
     * logged and skipped.
     */
    private List<Artist> fetchArtistsByCleanNames(@Nullable List<String> cleanNames) throws RESTException, IOException, InternetUnavailableException {
        if (cleanNames == null)
            return null;
        List<Artist> artists = new ArrayList<Artist>();
        for (String artistCleanName : cleanNames) {
            if (artistCleanName != null) {
                Artist artist = authManager.execute(apiClient.getArtist(artistCleanName));
                if (artist != null) {
                    artist.onReceivedFromApi();
                    artists.add(artist);
                } else if (syncLogger.isSevereEnabled())
                    syncLogger.severe("syncArtists()", "API returned null artist for artistCleanName " + artistCleanName, new Throwable());
            } else if (syncLogger.isSevereEnabled())
                syncLogger.severe("syncArtists()", "artistIds contains null entry", new Throwable());
        }
        return artists;
    }

    /**
     * Saves the passed artists to the database
     *
     * @param artists            artists returned by the API; if null or empty the Artist table is cleared
     * @param overwriteAllOffset if false, db artists that are not in {@code artists} are deleted with their videos and content
     * @return the passed artists, or null if there were none
     */
    @Nullable
    private List<Artist> saveArtists(SyncStats stats, @Nullable List<Artist> artists, boolean overwriteAllOffset) throws SQLException {
        // An empty response clears the whole Artist table through TableUtils and returns null, in
        // both modes.
        if (artists == null || artists.size() == 0) {
            TableUtils.clearTable(databaseHelper.getConnectionSource(), Artist.class);
            return null;
        }

        Dao<Artist, Integer> dao = databaseHelper.getDao(Artist.class);
        Map<Integer, Artist> freshObjectsById = new HashMap<Integer, Artist>();

        /**
         * START remove db artists that are not in the API response
         */
        if (!overwriteAllOffset) {
            if (syncLogger.isFineEnabled())
                new StringBuilder("apiClient.listUserArtists() returned ").append(artists.size()).append(" artists. Removing any db artists not in API response...");

            // Loads every stored artist, not only this user's, so any artist absent from the
            // response is treated as stale.
            List<Artist> artistsProperlyInDb = dao.queryForAll();
            if (artistsProperlyInDb != null && artistsProperlyInDb.size() > 0) {
                Dao<Video, Integer> videosDao = databaseHelper.getDao(Video.class);
                Dao<Content, Integer> articleDao = databaseHelper.getDao(Content.class);
                // Ids come from the response list through EntityList with the Artist DAO. A null
                // result means no response id counts as valid, and every stored artist is deleted.
                List<Integer> artistIds = EntityList.getListOfIds(dao, artists);
                for (Artist artistProperlyInDb : artistsProperlyInDb) {
                    if (artistIds == null || !artistIds.contains(artistProperlyInDb.id)) {
                        // Removes the artist's Video and Content rows before the artist row
                        // itself, and records the artist as both removed and updated in the stats.
                        deleteArtistContent(dao, artistProperlyInDb, videosDao, articleDao);
                        stats.recordArtistRemoved(artistProperlyInDb.id);
                    } else {
                        /**
                         * keep the db copy to carry its flags over below
                         */
                        freshObjectsById.put(artistProperlyInDb.id, artistProperlyInDb);
                    }
                }
            }
        }
        /**
         * END remove artists
         */

        for (Artist artistToSync : artists) {
            if (artistToSync != null) {
                // For an artist already stored, the API object's flags are replaced by the db
                // values. The upsert then keeps the last computed flags until syncCategories,
                // syncVideos2 and syncContent decide them again.
                Artist freshObject = freshObjectsById.get(artistToSync.id);
                if (freshObject != null) {
                    artistToSync.hasVideos = freshObject.hasVideos;
                    artistToSync.hasVideoCategories = freshObject.hasVideoCategories;
                    artistToSync.hasAudioCategories = freshObject.hasAudioCategories;
                    artistToSync.hasArticle = freshObject.hasArticle;
                    artistToSync.hasArticleCategories = freshObject.hasArticleCategories;
                }
                // createOrUpdate inserts or updates by id. Only an insert counts as an added
                // artist; an update leaves the stats alone.
                Dao.CreateOrUpdateStatus status = dao.createOrUpdate(artistToSync);
                if (status.isCreated())
                    stats.recordArtistAdded(artistToSync.id);
            }
        }
        return artists;
    }

    /**
     * Deletes one row at a time through the DAOs: first the artist's videos, then its Content
     * rows, then the artist row.
     */
    private static void deleteArtistContent(Dao<Artist, Integer> dao, Artist artistProperlyInDb, Dao<Video, Integer> videosDao, Dao<Content, Integer> contentDao) throws SQLException {
        List<Video> videos = Video.getVideosForArtist(videosDao, artistProperlyInDb.id);
        if (videos != null && videos.size() > 0) {
            for (Video videoObject : videos) {
                videosDao.delete(videoObject);
            }
        }
        List<Content> contents = Content.getContentForArtist(contentDao, artistProperlyInDb.id);
        if (contents != null && contents.size() > 0) {
            for (Content contentToRemove : contents) {
                contentDao.delete(contentToRemove);
            }
        }
        dao.delete(artistProperlyInDb);
    }

    /**
     * For each artist, fetches the content tabs with 404 accepted and saves the items of the
     * single expected tab object. An empty artist list clears the ContentTab table. A null
     * response, or a tab list whose size is not one, skips that artist and leaves its stored tabs
     * as they are. Network, REST and SQL errors from the fetch propagate and end the run.
     */
    private void syncContentTabs2(List<Artist> syncedArtists) throws IOException, InternetUnavailableException, RESTException, SQLException {
        if (syncedArtists == null || syncedArtists.size() == 0) {
            TableUtils.clearTable(databaseHelper.getConnectionSource(), ContentTab.class);
            return;
        }
        for (Artist artist : syncedArtists) {

            // A 404 is accepted by executeCall. If it then returns null, this artist is skipped
            // and its existing tabs are left untouched.
            ContentTabsResponse contentTabsResponse = authManager.executeCall(apiClient.getContentTabs(artist.cleanName, "CONTENT_TABS"), new int[]{404});
            if (contentTabsResponse == null)
                continue;
            if (syncLogger.isInfoEnabled())
                new StringBuilder("api response: ").append(contentTabsResponse.toString());

            List<ContentTabObject> contentTabs = contentTabsResponse.getContentTabs();
            if (contentTabs.size() != 1) {
                if (syncLogger.isSevereEnabled())
                    syncLogger.severe("syncContentTabs()", "Expecting only one ContentTabObject but received " + contentTabs.size() + ". Exiting...");
                continue;
            }
            ContentTabObject contentTabObj = contentTabs.get(0);
            List<ContentTabItem> contentTabItems = contentTabObj.getItems();
            saveContentTabs(contentTabItems, artist);
        }
    }

    /**
     * The whole upsert for one artist runs in one callBatchTasks call. Any exception is logged and
     * swallowed, so the sync goes on with the next artist.
     */
    private void saveContentTabs(List<ContentTabItem> contentTabItems, Artist artist) throws SQLException {

        Dao<ContentTab, Integer> contentTabDao = databaseHelper.getDao(ContentTab.class);
        try {
            contentTabDao.callBatchTasks(() -> saveContentTabsBatch(contentTabItems, contentTabDao, artist));
        } catch (Exception e) {
            if (syncLogger.isSevereEnabled())
                syncLogger.severe("syncContentTabs()", "Exception occurred updating ContentTabs", e);
        }
    }

    /**
     * Upserts each tab item by channel id and title. A count of matching rows decides between
     * updating description, label and sort order and creating a new row. Tabs that are stored but
     * absent from the response stay in place. For example, a stored tab 'News' for channel 3 gets
     * its new label when 'News' comes back, while a new title 'Shop' becomes a new row.
     */
    private static Void saveContentTabsBatch(List contentTabItems, Dao contentTabDao, Artist artist) throws Exception {
        for (Object contentTabItemObj : contentTabItems) {
            ContentTabItem contentTabItem = (ContentTabItem) contentTabItemObj;
            QueryBuilder<ContentTab, Integer> contentTabQb = contentTabDao.queryBuilder();
            contentTabQb.where().eq("channelId", artist.id).and().eq("title", contentTabItem.getTitle());
            long tabs = contentTabQb.countOf();
            if (tabs > 0) {
                // The update applies to every row with this channel and title, so duplicate rows
                // all receive the same values.
                UpdateBuilder contentTabUpdate = contentTabDao.updateBuilder();
                contentTabUpdate
                        .where().eq("channelId", artist.id).and().eq("title", contentTabItem.getTitle());
                contentTabUpdate
                        .updateColumnValue("description", contentTabItem.getDescription())
                        .updateColumnValue("label", contentTabItem.getLabel())
                        .updateColumnValue("sortOrder", contentTabItem.getSortOrder());
                contentTabUpdate.update();
            } else {
                ContentTab contentTab = new ContentTab();
                contentTab.setChannelId(artist.id);
                contentTab.setTitle(contentTabItem.getTitle());
                contentTab.setLabel(contentTabItem.getLabel());
                contentTab.setDescription(contentTabItem.getDescription());
                contentTab.setSortOrder(contentTabItem.getSortOrder());
                contentTabDao.create(contentTab);
            }
        }
        return null;
    }

    /**
     * Returns artist id to bundle unique name to ChannelBundle for the later link stages; an empty
     * artist list clears ChannelBundle and returns an empty map. For each artist it deletes the
     * stored bundles the response no longer lists, together with their track, video and content
     * link rows, and then upserts the rest. A lost connection, an interruption or any other
     * network, REST or SQL error is rethrown, so one failing artist ends the run.
     */
    private Map<Integer, Map<String, ChannelBundle>> syncBundles2(List<Artist> syncedArtists) throws IOException, InternetUnavailableException, RESTException, SQLException {

        /**
         * artist id -> (bundle unique name -> ChannelBundle)
         */
        Map<Integer, Map<String, ChannelBundle>> artistBundles = new HashMap<Integer, Map<String, ChannelBundle>>();

        if (syncedArtists == null || syncedArtists.size() == 0) {
            TableUtils.clearTable(databaseHelper.getConnectionSource(), ChannelBundle.class);
            return artistBundles;
        }

        Dao<ChannelBundle, Integer> channelBundleDao = databaseHelper.getDao(ChannelBundle.class);
        Dao<TracksInBundle, Integer> tracksInBundleDao = databaseHelper.getDao(TracksInBundle.class);
        Dao<VideosInBundle, Integer> videosInBundleDao = databaseHelper.getDao(VideosInBundle.class);
        Dao<ContentInBundle, Integer> contentInBundleDao = databaseHelper.getDao(ContentInBundle.class);

        for (final Artist artist : syncedArtists) {
            if (artist == null) continue;

            try {
                if (syncLogger.isInfoEnabled())
                    new StringBuilder("calling listArtistCategories() for artist '").append(artist.name).append("' (id ").append(artist.id).append(")...");
                // 404 is passed as an accepted status, and a null response is then treated as
                // having no bundles.
                ListOfBundles listOfBundles = authManager.executeCall(apiClient.getChannelBundlesAndPlans(artist.id), new int[]{404});
                List<ContentBundle> bundles = listOfBundles != null ? listOfBundles.getBundles() : null;
                if (bundles == null)
                    bundles = new ArrayList<ContentBundle>();

                if (syncLogger.isFineEnabled())
                    new StringBuilder("API response for artist '").append(artist.name).append("' (id ").append(artist.id).append(") has ").append(bundles.size()).append(" bundles. Removing any db items not in API response...");
                // A null id list, from a null response, makes deleteStaleRecords delete every
                // stored bundle of this artist.
                List<Integer> bundleIds = listOfBundles != null ? listOfBundles.getListOfBundleIds() : null;
                List<ChannelBundle> channelBundles = ChannelBundle.getBundlesForArtist(channelBundleDao, artist.id);

                // Runs before each stale bundle row is deleted. The three link tables are cleared
                // in separate try blocks, so a failure in one is logged and the other two are
                // still cleared.
                Action1<ChannelBundle> deleteBundleRecords = new Action1<ChannelBundle>() {
                    @Override
                    public final void call(ChannelBundle bundle) {
                        try {
                            TracksInBundle.deleteForBundleId(tracksInBundleDao, bundle.getId());
                        } catch (SQLException sqlExc) {
                            if (syncLogger.isSevereEnabled())
                                syncLogger.severe("syncBundles()", "TracksInBundle.deleteForBundleId(bundleId: " + bundle.getId() + ") errored", sqlExc);
                        }
                        try {
                            VideosInBundle.deleteForBundleId(videosInBundleDao, bundle.getId());
                        } catch (SQLException e) {
                            if (syncLogger.isSevereEnabled())
                                syncLogger.severe("syncBundles()", "VideosInBundle.deleteForBundleId(bundleId: " + bundle.getId() + ") errored", e);
                        }
                        try {
                            ContentInBundle.deleteForBundleId(contentInBundleDao, bundle.getId());
                        } catch (SQLException sqlExc) {
                            if (syncLogger.isSevereEnabled())
                                syncLogger.severe("syncBundles()", "ContentInBundle.deleteForBundleId(bundleId: " + bundle.getId() + ") Errored", sqlExc);
                        }
                    }
                };

                deleteStaleRecords(channelBundleDao, channelBundles, bundleIds, deleteBundleRecords, null);

                /**
                 * insert/update records in db
                 */
                Map<String, ChannelBundle> bundlesWithUniqueNames = new HashMap<String, ChannelBundle>();
                for (ContentBundle contentBundle : bundles) {
                    // The access type code must name a SubscriptionTier constant, or Enum.valueOf
                    // throws IllegalArgumentException. The catches below do not handle it, so it
                    // leaves this method and fails the run.
                    ChannelBundle channelBundle = new ChannelBundle(contentBundle.getId(), artist.id, contentBundle.getUniqueName(), contentBundle.getTitle(), contentBundle.getDescription(), contentBundle.getStatus(), SubscriptionTier.valueOf(contentBundle.getAccessTypeCode()));
                    channelBundleDao.createOrUpdate(channelBundle);

                    if (channelBundle.getAccessTypeCode() == SubscriptionTier.PAID) {
                        channelBundle.getStatus().equals("ACTIVE");
                    }

                    // Keyed by unique name because content and video items refer to their bundles
                    // that way. A later bundle with the same name replaces the earlier entry.
                    bundlesWithUniqueNames.put(channelBundle.getUniqueName(), channelBundle);
                }
                artistBundles.put(artist.id, bundlesWithUniqueNames);
                if (syncLogger.isInfoEnabled())
                    new StringBuilder("synced bundles, imageDownloader stats:").append(imageDownloader.dumpStats());
            } catch (InternetUnavailableException iuEx) {
                if (syncLogger.isWarningEnabled())
                    new StringBuilder("InternetUnavailableException syncing bundles for artist '").append(artist.name).append("' (id ").append(artist.id).append(")");
                throw iuEx;
            } catch (InterruptedIOException interruptedIOException) {
                // Rethrown as it is and caught before IOException, so an interruption is not
                // reported as an error.
                throw interruptedIOException;
            } catch (IOException | RESTException | SQLException exc) {
                // Reported with the artist's name and id, then rethrown so the run stops.
                errorLogger.report("Exception syncing bundles for artist '" + artist.name + "' (id " + artist.id + ")", exc);
                throw exc;
            }
        }
        return artistBundles;
    }

    /**
     * Sets each artist's hasPurchaseableBundles from the in-app purchase bundle list: true when
     * some PAID bundle with status ACTIVE has at least one ACTIVE plan. A failure for one artist
     * is reported and the next artist is tried. Every throwable is caught here, so this stage
     * never ends the run.
     */
    private void syncPurchaseableBundles(List<Artist> syncedArtists) {
        // With no artists there is nothing to check, and both branches simply return.
        if (syncedArtists == null || syncedArtists.size() == 0) {
            if (syncLogger.isFineEnabled())
                return;
            return;
        }
        try {
            Dao<Artist, Integer> dao = databaseHelper.getDao(Artist.class);
            for (final Artist artist : syncedArtists) {
                if (artist == null) continue;
                try {
                    if (syncLogger.isInfoEnabled()) {
                        new StringBuilder("calling getChannelIAPBundlesAndPlans() for artist '").append(artist.name).append("' (id ").append(artist.id).append(")...");
                    }
                    ListOfBundles products;
                    boolean hasPlans = false;
                    // This is a blocking Rx call made directly on apiClient rather than through
                    // authManager. A null body makes the loop below throw, and the per-artist
                    // catch reports it.
                    products = (ListOfBundles) ((Response) apiClient.getChannelIAPBundlesAndPlans(artist.id).toBlocking().value()).body();
                    // Example: for bundles [non-PAID ACTIVE, PAID INACTIVE, PAID ACTIVE with plans
                    // INACTIVE then ACTIVE], hasPlans becomes true at the second plan of the third
                    // bundle. The inner break leaves the plan loop, and the following check stops
                    // the bundle scan.
                    for (ContentBundle contentBundle : products.getBundles()) {
                        if ((contentBundle.getAccessTypeCode().equals(SubscriptionTier.PAID.name()))) {
                            if (contentBundle.getStatus().equals("ACTIVE")) {
                                if (contentBundle.getPlans() != null) {
                                    for (BundlePlan plan : contentBundle.getPlans()) {
                                        if (plan.getStatus().equals("ACTIVE")) {
                                            hasPlans = true;
                                            break;
                                        }
                                    }
                                }
                                if (hasPlans)
                                    break;
                            }
                        }
                    }

                    // The row is written only when the flag is unset or differs. The in-memory
                    // artist is updated to match, so later checks in this run see the new value.
                    if (artist.hasPurchaseableBundles == null || !artist.hasPurchaseableBundles.equals(hasPlans)) {
                        artist.hasPurchaseableBundles = hasPlans;
                        // The table name comes from the class name. The 1 or 0 goes into the SQL
                        // text, and only the id is bound.
                        String sql =
                                "UPDATE "
                                        + Artist.class.getSimpleName()
                                        + " SET hasPurchaseableBundles = "
                                        + (hasPlans ? 1 : 0)
                                        + " WHERE id = ? ";
                        dao.updateRaw(sql, "" + artist.id);
                    }
                } catch (Throwable throwable) {
                    errorLogger.report("syncPurchaseableBundlesAvailable()", "Exception checking for purchaseable plans for artist '" + artist.name + "' (id " + artist.id + ")", throwable);
                }
            }
        } catch (Throwable throwable) {
            errorLogger.report("syncPurchaseableBundlesAvailable()", "Exception checking for purchaseable plans", throwable);
        }
    }

    /**
     * Syncs content of one content type for the passed artists. Errors for one artist are reported and the next artist
     * is synced.
     *
     * @param syncArtists      if null or empty, all Content rows of the content type are deleted
     * @param artistBundles    ChannelBundle objects of the passed artists by bundle unique name
     * @param contentMediaType content type to sync
     */
    private void syncContent(List<Artist> syncArtists, Map<String, String> fileKeys, Map<Integer, Map<String, ChannelBundle>> artistBundles, SyncStats stats, Content.MediaType contentMediaType) throws IOException, SQLException {

        // An empty artist list deletes only this media type's Content rows, through
        // Content.deleteTableRowsForContentType, and returns without touching collections or the
        // Album table.
        if (syncArtists == null || syncArtists.size() == 0) {
            if (syncLogger.isFineEnabled())
                new StringBuilder("No artists passed. Deleting Content table records where ContentType == ").append(contentMediaType.name()).append("...");
            Content.deleteTableRowsForContentType(databaseHelper, contentMediaType);
            return;
        }

        Dao<Content, Integer> dao = databaseHelper.getDao(Content.class);
        Dao<ContentCollection, Integer> collectionDao = databaseHelper.getDao(ContentCollection.class);
        Dao<ContentInCollection, Object> contentInCollection = databaseHelper.getDao(ContentInCollection.class);

        for (Artist artistModel : syncArtists) {

            if (artistModel == null) {
                continue;
            }

            // Label used in every log line and report for this artist and media type.
            String artistString = "artist '" + artistModel.name + "' (id: " + artistModel.id + ") of content type '" + contentMediaType.name() + "'";
            try {

                /**
                 * returns list of items from REST api
                 */
                if (syncLogger.isInfoEnabled())
                    new StringBuilder("Calling listContentsForArtistOfContentType for ").append(artistString).append("...");
                // Items and collections come from two calls through authManager.execute. An error
                // from either one skips this artist: the catches below report it and move on,
                // except for an interruption, which is rethrown.
                List<Content> content = authManager.execute(apiClient.listContentsForArtistOfContentType(artistModel.cleanName, contentMediaType.name())).getItems();

                if (!content.isEmpty()) {
                    if (syncLogger.isInfoEnabled())
                        new StringBuilder("listContentsForArtistOfContentType for ").append(artistString).append(" returned ").append(content.size()).append(" items");
                } else {
                    if (syncLogger.isWarningEnabled())
                        new StringBuilder("listContentsForArtistOfContentType for ").append(artistString).append(" returned NULL");
                }

                List<ContentCollection> contentCollections = authManager.execute(apiClient.listCollectionsForArtistOfContentType(artistModel.cleanName, contentMediaType.name(), Boolean.TRUE)).getItems();

                if (!contentCollections.isEmpty()) {
                    if (syncLogger.isInfoEnabled())
                        new StringBuilder("listCollectionsForArtistOfContentType for ").append(artistString).append(" returned ").append(contentCollections.size()).append(" items");
                } else {
                    if (syncLogger.isWarningEnabled())
                        new StringBuilder("listCollectionsForArtistOfContentType for ").append(artistString).append(" returned NULL");
                }

                List<Content> syncedContents = null;
                if (!content.isEmpty()) {
                    // The API items are tagged with this media type's char code and with the
                    // artist id before saving. They are the same objects that are later saved and
                    // linked.
                    for (Content contentModel : content) {
                        contentModel.setContentType(contentMediaType.getCharType());
                        contentModel.setArtistId(artistModel.id);
                    }
                    syncedContents = content;
                }
                // syncedContents ends up as either the API list itself or, when that list is
                // empty, a new empty list. Either way it is non-null for the batch below.
                if (syncedContents == null) {
                    syncedContents = new ArrayList<Content>();
                }

                if (syncLogger.isInfoEnabled())
                    new StringBuilder("API response for artist ").append(artistString).append(" has ").append(syncedContents.size()).append(" Content items. Removing db Content items that do not appear in API response...");

                Dao<ContentInBundle, Integer> contentInBundleDao = databaseHelper.getDao(ContentInBundle.class);
                final List<Content> finalContents = syncedContents;
                try {
                    // Stale deletion, saving, bundle links, collections and the artist flags for
                    // this artist all run in one callBatchTasks call on the Content DAO. Any
                    // throwable from it is logged and swallowed, so this artist's failure never
                    // reaches the outer catches.
                    dao.callBatchTasks(() -> syncContentForArtist(content, artistModel, contentMediaType, dao, contentInBundleDao, "syncContentForContentType()", contentInCollection, stats, finalContents, fileKeys, artistBundles, contentCollections, artistString, collectionDao));
                } catch (Throwable e) {
                    if (syncLogger.isSevereEnabled())
                        syncLogger.severe("syncContentForContentType()", "Error in wrapping callBatchTasks()", e);
                }

            } catch (InternetUnavailableException iuEx) {
                // A lost connection is only logged here, not rethrown, so the loop goes on to the
                // next artist instead of ending the run.
                if (syncLogger.isWarningEnabled())
                    new StringBuilder("InternetUnavailableException syncing content for artist '").append(artistModel.name).append("' (id: ").append(artistModel.id).append(") of content type '").append(contentMediaType.name()).append("'");
            } catch (InterruptedIOException interruptedIOException) {
                // An interruption still ends this stage and the run.
                throw interruptedIOException;
            } catch (IOException | RESTException | SQLException exc) {
                // Other network, REST and SQL errors are reported, and the loop continues with the
                // next artist.
                errorLogger.report("syncContentForContentType()",
                        "Exception syncing content for " + artistString,
                        exc);
            }
        }

        // The old Album table is dropped only after every artist has copied its offline flags.
        if (contentMediaType == Content.MediaType.AUDIO) {
            try {
                Dao<Album, Integer> albumDao = Album.getDao(databaseHelper);
                // dropTable is called with ignoreErrors true, and any exception is logged, so a
                // failed drop never stops the sync.
                if (albumDao.isTableExists()) {
                    TableUtils.dropTable(albumDao, true);
                }
            } catch (Exception e) {
                if (syncLogger.isSevereEnabled()) {
                    syncLogger.severe("Album.offlineSyncRequest", "Dropping Album table returned error:  ", e);
                }
            }
        }
    }

    /**
     * Body of the per-artist batch in syncContent. It deletes this artist's stored items of the
     * media type whose ids the API no longer returns, upserts the API items and their bundle
     * links, does the same for collections, and then updates the artist's article flags. Items are
     * saved before collections because collection links load each item from the database by id.
     */
    private Void syncContentForArtist(List<Content> content, Artist artistModel, Content.MediaType contentMediaType, Dao<Content, Integer> dao, Dao contentInBundleDao, String methodName, Dao contentInCollection, SyncStats stats, List<Content> syncedContents, Map<String, String> fileKeys, Map<Integer, Map<String, ChannelBundle>> artistBundles, List<ContentCollection> contentCollections, String artistString, Dao<ContentCollection, Integer> collectionDao) throws Exception {
        // Ids of the API items. When the API returns none, this list is empty rather than null, so
        // every stored item of this artist and type is deleted below.
        List<Integer> downloadedContentIds = new ArrayList<>();
        if (!content.isEmpty()) {
            for (Content contentModel : content) {
                downloadedContentIds.add(contentModel.getId());
            }
        }

        /**
         * Delete local records that are not on the server any more
         */
        List<Content> dbContent = Content.getContentsForArtistOfContentType(databaseHelper, artistModel.id, contentMediaType);
        AtomicInteger deleted = new AtomicInteger();
        // Before each stale item is deleted, its bundle and collection link rows are removed;
        // after the deletion, the local and stats counters go up. Example: stored ids [1, 2, 3]
        // with API ids [2, 3, 4] delete item 1, and 4 is then created by saveContents.
        deleteStaleRecords(dao,
                dbContent,
                downloadedContentIds,
                contentObj -> deleteContentBundleRefs(contentInBundleDao, methodName, contentInCollection, contentObj),
                contentObj -> countDeletedContent(deleted, stats, contentObj));

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Deleted ").append(deleted.get()).append(" db Content items not in API response.");

        // Items are saved before their bundle links, which are rebuilt from each item's bundle
        // unique names.
        saveContents(syncedContents, stats, fileKeys, artistModel, contentMediaType);
        saveContentBundleLinks(syncedContents, artistBundles, artistModel.id);

        List<ContentCollection> collectionsOnServer = null;
        if (!contentCollections.isEmpty()) {
            collectionsOnServer = contentCollections;
        }
        if (collectionsOnServer == null)
            collectionsOnServer = new ArrayList<>();

        if (syncLogger.isFineEnabled())
            new StringBuilder("API response for ").append(artistString).append(" has ").append(collectionsOnServer.size()).append(" Content Collections. Removing any db items not in API response...");

        // Stays empty when the API returns no collections, in which case every stored collection
        // of this artist and type is deleted.
        List<Integer> collectionIDsOnServer = new ArrayList<>();
        if (!contentCollections.isEmpty()) {
            for (ContentCollection contentCollection : collectionsOnServer) {
                collectionIDsOnServer.add(contentCollection.getId());
            }
        }

        List<ContentCollection> dbCollections = ContentCollection.getContentCollectionsForArtistWithContentType(databaseHelper, artistModel.id, contentMediaType);
        deleteStaleRecords(collectionDao,
                dbCollections,
                collectionIDsOnServer,
                contentCollectionObj -> deleteContentCollectionRefs(contentInCollection, methodName, contentCollectionObj),
                contentCollectionObj -> countDeletedCollection(stats, contentCollectionObj));

        // The returned count is the number of API collections that list at least one content id,
        // whether or not those ids are found in the database.
        AtomicInteger collectionAmount = syncContentCollections(collectionsOnServer, artistModel, stats, contentMediaType);

        // hasContent counts the API items, including any whose save was skipped in
        // saveContentBatch.
        boolean hasContent = syncedContents.size() > 0;
        boolean hasCollections = collectionAmount.get() > 0;
        /**
         * set artist 'global content' properties
         */
        switch (contentMediaType) {
            case ARTICLE:
                Dao<Artist, Integer> artistDao = databaseHelper.getDao(Artist.class);
                if (artistModel.hasArticle == null || artistModel.hasArticle != hasContent) {
                    artistModel.hasArticle = hasContent;
                    String sql = "UPDATE " + Artist.class.getSimpleName() + " SET hasArticle = ? WHERE id = ? ";
                    artistDao.updateRaw(sql, hasContent ? "1" : "0", "" + artistModel.id);
                }
                if (artistModel.hasArticleCollections == null || artistModel.hasArticleCollections != hasCollections) {
                    artistModel.hasArticleCollections = hasCollections;
                    String sql = "UPDATE " + Artist.class.getSimpleName() + " SET hasArticleCollections = ? WHERE id = ? ";
                    artistDao.updateRaw(sql, hasCollections ? "1" : "0", "" + artistModel.id);
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Clears both link tables for one content item before it is deleted. The two deletes sit in
     * separate try blocks, so a failure on the bundle links still lets the collection links go.
     * Failures are only logged.
     */
    private void deleteContentBundleRefs(Dao contentInBundleDao, String methodName, Dao contentInCollectionDao, Content contentObj) {
        try {
            ContentInBundle.deleteForContentId(contentInBundleDao, contentObj.getId());
        } catch (Throwable e) {
            if (syncLogger.isSevereEnabled())
                syncLogger.severe(methodName, "Could not delete from ContentInBundle where contentId = " + contentObj.getId(), e);
        }
        try {
            DaoUtils.deleteWhere(contentInCollectionDao, "content_id", contentObj.getId());
        } catch (Throwable e) {
            if (syncLogger.isSevereEnabled())
                syncLogger.severe(methodName, "Could not delete from ContentInCollection where contentId = " + contentObj.getId(), e);
        }
    }

    /**
     * Counts one deletion both in the batch's local counter used for the log and in the run's
     * contentRemoved total.
     */
    private static void countDeletedContent(AtomicInteger deleted, SyncStats stats, Content contentObj) {
        deleted.incrementAndGet();
        ++stats.contentRemoved;
    }

    /**
     * Deletes every content-to-collection link of a collection before the collection row goes; a
     * failure is swallowed.
     */
    private void deleteContentCollectionRefs(Dao<ContentInCollection, Object> contentInCollection, String methodName, ContentCollection contentCollectionObj) {
        try {
            DeleteBuilder<ContentInCollection, Object> deleteAlbumInCollections = contentInCollection.deleteBuilder();
            deleteAlbumInCollections.where().eq("contentCollection_id", contentCollectionObj.getId());
            deleteAlbumInCollections.delete();
        } catch (Throwable e) {
            if (syncLogger.isSevereEnabled())
                new StringBuilder("Could not delete from ContentInCollection where contentCollectionId == ").append(contentCollectionObj.getId());
        }
    }

    private static void countDeletedCollection(SyncStats stats, ContentCollection contentCollectionObj) {
        ++stats.collectionsRemoved;
    }

    /**
     * Upserts the items in one callBatchTasks call on the Content DAO. An exception other than
     * those saveContentBatch catches propagates to the enclosing batch in syncContent and is
     * handled there.
     */
    private void saveContents(List<Content> contentResponse, SyncStats stats, Map<String, String> fileKeys, Artist artistModel, Content.MediaType mediaType) throws Exception {

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Received ").append(contentResponse.size()).append(" content records from API response...");

        Dao<Content, Integer> dao = databaseHelper.getDao(Content.class);
        dao.callBatchTasks(() -> saveContentBatch(contentResponse, dao, stats, artistModel, mediaType, fileKeys));

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Added ").append(stats.contentAdded).append(" & updated ").append(stats.contentUpdated).append(" content records.");
    }

    /**
     * For each item, copyCoverImageProperties and copyPerformerNames are called before the upsert,
     * so whatever they set is stored with the row. An insert counts as added and an update as
     * updated. A NullPointerException skips only that item, and any other exception ends the
     * batch.
     */
    private Void saveContentBatch(List contentResponse, Dao dao, SyncStats stats, Artist artistModel, Content.MediaType mediaType, Map fileKeys) throws Exception {
        for (Object o : contentResponse) {
            Content contentItem = (Content) o;
            contentItem.copyCoverImageProperties();
            contentItem.copyPerformerNames();
            Dao.CreateOrUpdateStatus status;
            try {
                status = dao.createOrUpdate(contentItem);
                if (status.isCreated()) {
                    ++stats.contentAdded;
                } else if (status.isUpdated()) {
                    ++stats.contentUpdated;
                }
            } catch (NullPointerException e) {
                // items that cannot be saved are skipped
            }
        }
        return null;
    }

    /**
     * Looks up this artist's bundle map from syncBundles2 and rebuilds the ContentInBundle rows
     * for every API item in one batch.
     */
    private void saveContentBundleLinks(List<Content> contentResponse, Map<Integer, Map<String, ChannelBundle>> artistBundles, int id) throws Exception {

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Checking ").append(contentResponse.size()).append(" content items in db with their bundle relationships...");

        Dao<Content, Integer> contentDao = databaseHelper.getDao(Content.class);
        Dao<ContentInBundle, Integer> contentInBundleDao = databaseHelper.getDao(ContentInBundle.class);

        // There is an entry for every artist that syncBundles2 handled, because that stage either
        // puts one for each non-null artist or ends the run.
        Map<String, ChannelBundle> artistBundleFields = artistBundles.get(id);

        contentDao.callBatchTasks(() -> saveContentBundleLinksBatch(contentResponse, contentInBundleDao, artistBundleFields));
    }

    /**
     * For each item, the old links are deleted first and then one link row is created per bundle
     * unique name, so the stored links follow the API list. Example: an item now in 'gold' and
     * 'silver' but stored with 'bronze' ends with two rows, for gold and silver. A name missing
     * from the map gives a null bundle, which is passed on as it is, and a failed create is
     * reported before the next name is tried.
     */
    private Void saveContentBundleLinksBatch(List contentResponse, Dao contentInBundleDao, Map artistBundleFields) throws Exception {
        for (Object contentResponseObj : contentResponse) {
            Content contentObj = (Content) contentResponseObj;

            try {
                // A failed delete is logged, and the creates still run.
                ContentInBundle.deleteForContentId(contentInBundleDao, contentObj.getId());
            } catch (SQLException sqlExc) {
                if (syncLogger.isSevereEnabled())
                    syncLogger.severe("updateContentInBundle()", "ContentInBundle.deleteForContentId( id: " + contentObj.getId() + " ) returns error", sqlExc);
            }

            for (String bundleUniqueName : contentObj.getBundleUniqueNames()) {

                ChannelBundle channelBundleField = (ChannelBundle) artistBundleFields.get(bundleUniqueName);

                try {
                    contentInBundleDao.create(new ContentInBundle(contentObj, channelBundleField));
                } catch (SQLException e) {
                    errorLogger.report("Exception persisting contentInBundleDao record for content (id: " + contentObj.getId() + " ) on bundle " + bundleUniqueName, e);
                }
            }
        }
        return null;
    }

    /**
     * Syncs content collections of an artist
     *
     * @param contentCollectionsResponse from server
     * @return number of collections that have content
     */
    private AtomicInteger syncContentCollections(List<ContentCollection> contentCollectionsResponse, Artist collectionArtist, SyncStats stats, Content.MediaType mediaType) throws SQLException {

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Received ").append(contentCollectionsResponse.size()).append(" content collections from API response...");

        Dao<Content, Integer> dao = databaseHelper.getDao(Content.class);
        Dao<ContentCollection, Integer> collectionDao = databaseHelper.getDao(ContentCollection.class);
        Dao<ContentInCollection, Object> contentInCollection = databaseHelper.getDao(ContentInCollection.class);
        // Filled by the batch with the number of collections that list at least one content id. It
        // is returned even when the batch fails, holding whatever had been counted before the
        // failure.
        AtomicInteger count = new AtomicInteger();
        try {
            // The whole upsert runs in one callBatchTasks call on the collection DAO. Any
            // exception is logged and swallowed, so this method itself throws only from the DAO
            // lookups.
            collectionDao.callBatchTasks(() -> saveContentCollectionBatch(contentCollectionsResponse, collectionArtist, mediaType, contentInCollection, count, dao, collectionDao, stats));
        } catch (Exception e) {
            if (syncLogger.isSevereEnabled())
                syncLogger.severe("updateContentCollections()", "Exception updating db ContentCollection and ContentInCollection in batch mode", e);
        }

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Added ").append(stats.collectionsAdded).append(" & updated ").append(stats.collectionsUpdated).append(" ContentCollection and ContentInCollection relationships.");

        if (mediaType == Content.MediaType.AUDIO) {
            /**
             * copy offlineSyncRequested from the old Album table; syncContent drops it after all artists
             */
            try {
                Dao<Album, Integer> albumDao = Album.getDao(databaseHelper);
                if (albumDao.isTableExists()) {
                    if (syncLogger.isInfoEnabled())
                        new StringBuilder("Got Album Dao. Total number of albums: ").append(albumDao.queryForAll().size());
                    // Only this artist's albums that are marked for offline sync are copied, each
                    // passed by id to ContentCollection.updateOfflineSyncFromAlbumId.
                    List<Album> albums = Album.getAlbumsForArtistThatAreMarkedForOfflineSync(albumDao, collectionArtist.id);
                    if (syncLogger.isInfoEnabled())
                        new StringBuilder("Number of albums with offlineSyncRequested: ").append(albums.size());
                    for (Album album :
                            albums) {
                        if (syncLogger.isInfoEnabled())
                            new StringBuilder("ATTEMPTING TO COPY offlineSyncRequested from Album with ID: ").append(album.id);
                        ContentCollection.updateOfflineSyncFromAlbumId(databaseHelper, album.id);
                    }
                }
            } catch (Exception e) {
                if (syncLogger.isSevereEnabled()) {
                    syncLogger.severe("Album.offlineSyncRequest", "Returned error:  ", e);
                }
            }
        }
        return count;
    }

    /**
     * Body of the collection batch. For each API collection it sets the artist and media type,
     * rebuilds the content links in list order, builds a comma-separated list of the bundle names
     * that cover its items, and upserts it, counting inserts and updates.
     */
    private Void saveContentCollectionBatch(List contentCollections,
                                            Artist collectionArtist,
                                            Content.MediaType mediaType,
                                            Dao contentInCollection,
                                            AtomicInteger count,
                                            Dao dao,
                                            Dao collectionDao,
                                            SyncStats stats) throws Exception {
        for (Object collectionObject1 : contentCollections) {
            ContentCollection collectionObject = (ContentCollection) collectionObject1;
            collectionObject.setArtistId(collectionArtist.id);
            collectionObject.setContentType(mediaType.getCharType());

            QueryBuilder<ContentInCollection, Object> contentInCollectionQueryBuilder = contentInCollection.queryBuilder();
            contentInCollectionQueryBuilder.where().eq("contentCollection_id", collectionObject.getId());

            List<ContentInCollection> contentsInCollection = contentInCollectionQueryBuilder.query();

            List<Integer> existingIds = new ArrayList<Integer>();
            for (ContentInCollection contentInCollectionObj : contentsInCollection) {
                existingIds.add(contentInCollectionObj.getContent().getId());
            }

            // Counted as soon as the API lists any content id, before the ids are checked against
            // the database.
            if (collectionObject.getContentIds().size() > 0)
                count.incrementAndGet();

            /**
             * the collection's links are recreated below
             */
            try {
                // The old links go first, so the rows created below form the complete set. A
                // failed delete is logged and the creates still run.
                DaoUtils.deleteWhere(contentInCollection, "contentCollection_id", collectionObject.getId());
            } catch (Throwable e) {
                if (syncLogger.isSevereEnabled())
                    syncLogger.severe("Could not delete from ContentInCollection where contentCollection id = " + collectionObject.getId(), e);
            }

            Map<String, Integer> bundleUniqueNamesWithContentInBundle = new HashMap<String, Integer>();
            // Positions start at 1 and rise only for items found in the database, so they have no
            // gaps. Example: content ids [10, 11, 12] with 11 missing put 10 at position 1 and 12
            // at position 2.
            int contentCount = 1;
            for (Integer contentId : collectionObject.getContentIds()) {

                // An id that is not in the database is logged and skipped, and gets no link row.
                Content contentObject = (Content) dao.queryForId(contentId);
                if (contentObject == null) {
                    if (syncLogger.isSevereEnabled())
                        syncLogger.severe("Could not find content id '" + contentId + "' referenced in contentCollection id '" + collectionObject.getId() + "' title '" + collectionObject.getTitle() + "'", new Throwable());
                    continue;
                }

                ContentInCollection contentInCollectionItem = new ContentInCollection(contentObject, collectionObject, contentCount);
                contentInCollection.create(contentInCollectionItem);

                // The item's bundle unique names are read back through the database helper before
                // they are tallied.
                contentObject.setBundleUniqueNames(databaseHelper);
                for (String bundleUniqueName : contentObject.getBundleUniqueNames()) {
                    if (bundleUniqueNamesWithContentInBundle.containsKey(bundleUniqueName))
                        bundleUniqueNamesWithContentInBundle.put(bundleUniqueName, bundleUniqueNamesWithContentInBundle.get(bundleUniqueName) + 1);
                    else
                        bundleUniqueNamesWithContentInBundle.put(bundleUniqueName, 1);
                }
                contentCount++;
            }

            // Only the map's keys are used, so each bundle name appears once. Example: items in
            // bundles {gold} and {gold, silver} give the names gold and silver, joined with commas
            // in HashMap key order.
            collectionObject.setAtLeastOneContentOnBundlesCSV(DebugUtils.join(bundleUniqueNamesWithContentInBundle.keySet(), ",").replaceAll("//s", ""));

            Dao.CreateOrUpdateStatus status = collectionDao.createOrUpdate(collectionObject);
            if (status.isCreated())
                ++stats.collectionsAdded;
            else if (status.isUpdated())
                ++stats.collectionsUpdated;
        }
        return null;
    }

    /**
     * Syncs videos and video collections of the passed artists
     *
     * @param syncArtists       if null or empty, the Video table is cleared
     * @param syncArtistBundles ChannelBundle objects of the passed artists by bundle unique name
     */
    private void syncVideos2(List<Artist> syncArtists, Map<String, String> fileKeys, Map<Integer, Map<String, ChannelBundle>> syncArtistBundles, SyncStats stats) throws IOException, InternetUnavailableException, RESTException, SQLException {

        // An empty artist list clears the whole Video table. Video collections and the link tables
        // are left as they are.
        if (syncArtists == null || syncArtists.size() == 0) {
            TableUtils.clearTable(databaseHelper.getConnectionSource(), Video.class);
            return;
        }

        Dao<Video, Integer> dao = databaseHelper.getDao(Video.class);
        Dao<VideoCollection, Integer> vcDao = databaseHelper.getDao(VideoCollection.class);
        Dao<VideosInCollection, Object> videoInCollection = databaseHelper.getDao(VideosInCollection.class);

        // Per artist: fetch with 404 accepted, filter the videos, then delete, save and link them
        // and their collections in one batch. A lost connection, an interruption or any other
        // network, REST or SQL error ends the run, while an exception inside the batch is only
        // logged.
        for (Artist artistObj : syncArtists) {

            if (artistObj == null) continue;

            /**
             * Syncs videos for artist
             */
            try {

                if (syncLogger.isInfoEnabled())
                    new StringBuilder("calling listArtistVideos() for artist '").append(artistObj.name).append("' (id ").append(artistObj.id).append(")...");

                // 404 is accepted, and a null response is logged and treated as having no videos
                // and no collections.
                VideosResponse videoResponseObj = authManager.executeCall(apiClient.listArtistVideos(artistObj.id), new int[]{404});
                if (videoResponseObj == null) {
                    if (syncLogger.isInfoEnabled())
                        new StringBuilder("listArtistVideos() for artist '").append(artistObj.name).append("' (id ").append(artistObj.id).append(") returned NULL.");
                } else {
                    if (syncLogger.isInfoEnabled())
                        new StringBuilder("listArtistVideos() for artist '").append(artistObj.name).append("' (id ").append(artistObj.id).append(") returned ").append(videoResponseObj.getVideos().size()).append(" videos and ").append(videoResponseObj.getVideoCollections().size()).append(" collections.");
                }

                // A null response gives an empty list here, but it also gives a null id list in
                // syncArtistVideos, which then deletes every stored video and collection of the
                // artist.
                List<Video> videos = videoResponseObj != null ? videoResponseObj.getVideos() : null;
                if (videos == null)
                    videos = new ArrayList<Video>();

                /**
                 * youtube videos without a URL are reported and not saved
                 */
                final List<Video> vipVideosToLoadIndividually = new ArrayList<Video>();
                // For lanlarix videos the URL is always cleared. A missing thumbnail is only
                // reported, and the video is kept.
                for (Video videoObj : videos) {
                    if ("lanlarix".equals(videoObj.source)) {
                        videoObj.url = null;
                        if (videoObj.thumbnail == null || videoObj.thumbnail.isEmpty()) {
                            String message = "artist '" + artistObj.name + "' vip item id " + videoObj.id + " titled '" + videoObj.title + "' is a video with source '" + videoObj.source + "' but no thumbnail";
                            syncLogger.severe(new NoContentException(message));
                        }
                    } else if ("youtube".equals(videoObj.source)) {
                        // A YouTube video without a URL is set aside for removal and logged as
                        // severe; videos from any other source pass unchecked.
                        if (videoObj.url == null || videoObj.url.isEmpty()) {
                            vipVideosToLoadIndividually.add(videoObj);
                            String message = "artist '" + artistObj.name + "' vip item id " + videoObj.id + " titled '" + videoObj.title + "' is a video with source '" + videoObj.source + "' but has a null URL.";
                            syncLogger.severe(new NoContentException(message));
                        }
                    }
                }
                // Removal happens after the loop because removing from a list during a for-each
                // over it throws ConcurrentModificationException.
                for (Video videoObj : vipVideosToLoadIndividually)
                    videos.remove(videoObj);

                final VideosResponse finalVideoResponseObj = videoResponseObj;
                final List<Video> finalVideos = videos;

                final Dao<VideosInBundle, Integer> videosInBundleDao = databaseHelper.getDao(VideosInBundle.class);
                if (syncLogger.isInfoEnabled())
                    new StringBuilder("API response for artist '").append(artistObj.name).append("' (id ").append(artistObj.id).append(") has ").append(videos.size()).append(" videos. Removing any db Video items not in API response...");
                try {
                    // The batch receives the filtered list, so the removed YouTube videos are
                    // neither saved nor linked. A throwable from the batch is logged, and the next
                    // artist is synced.
                    dao.callBatchTasks(() -> syncArtistVideos(finalVideoResponseObj, dao, artistObj, videosInBundleDao, videoInCollection, stats, finalVideos, fileKeys, syncArtistBundles, vcDao));
                } catch (Throwable e) {
                    if (syncLogger.isSevereEnabled())
                        syncLogger.severe("syncVideos()", "Error in wrapping callBatchTasks()");
                }
            } catch (InternetUnavailableException iuEx) {
                if (syncLogger.isWarningEnabled())
                    new StringBuilder("InternetUnavailableException syncing videos for artist '").append(artistObj.name).append("' (id ").append(artistObj.id).append(")");
                // Rethrown, so a lost connection ends the run here, unlike in syncContent.
                throw iuEx;
            } catch (InterruptedIOException interruptedIOException) {
                throw interruptedIOException;
            } catch (IOException | RESTException | SQLException exc) {
                errorLogger.report("Exception syncing videos for artist '" + artistObj.name + "' (id " + artistObj.id + ")", exc);
                throw exc;
            }
        }
    }

    /**
     * Body of the per-artist video batch. It deletes stored videos missing from the response along
     * with their bundle and collection links, saves and links the filtered videos and sets
     * hasVideos, then does the same for video collections and sets hasVideoCollections.
     */
    private Void syncArtistVideos(VideosResponse videoResponseObj, Dao<Video, Integer> dao, Artist artistObj, Dao videosInBundleDao, Dao videoInCollection, SyncStats stats, List<Video> finalVideos, Map<String, String> fileKeys, Map<Integer, Map<String, ChannelBundle>> syncArtistBundles, Dao<VideoCollection, Integer> vcDao) throws Exception {
        List<Integer> videoIds = null;
        if (videoResponseObj != null)
            videoIds = videoResponseObj.getListOfVideoIds(dao);
        List<Video> videos = Video.getVideosForArtist(dao, artistObj.id);
        AtomicInteger deleted = new AtomicInteger();
        deleteStaleRecords(dao,
                videos,
                videoIds,
                videoObj -> deleteVideoBundleRefs(videosInBundleDao, videoInCollection, videoObj),
                videoObj -> countDeletedVideo(deleted, stats, artistObj, videoObj));

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Deleted ").append(deleted.get()).append(" db videos not in API response.");
        saveVideos(finalVideos, stats, fileKeys, artistObj);
        saveVideoBundleLinks(finalVideos, syncArtistBundles, artistObj.id);

        // hasVideos follows the filtered list, so an artist whose only videos were dropped for
        // missing URLs is stored as having none.
        boolean hasVideos = finalVideos.size() > 0;
        boolean dirty = false;
        if (artistObj.hasVideos == null || artistObj.hasVideos != hasVideos) {
            artistObj.hasVideos = hasVideos;
            dirty = true;
        }

        // Written with raw SQL only when the flag was unset or changed. The in-memory artist was
        // already updated above, so later checks in this run agree with the row.
        if (dirty) {
            Dao<Artist, Integer> artistDao = databaseHelper.getDao(Artist.class);
            String sql = "UPDATE " + Artist.class.getSimpleName() + " SET hasVideos = ? WHERE id = ? ";
            artistDao.updateRaw(sql, hasVideos ? "1" : "0", "" + artistObj.id);
        }

        /**
         * Now sync video collections
         */
        List<VideoCollection> videoCollections = videoResponseObj != null ? videoResponseObj.getVideoCollections() : null;
        if (videoCollections == null)
            videoCollections = new ArrayList<VideoCollection>();

        if (syncLogger.isFineEnabled())
            new StringBuilder("API response for artist '").append(artistObj.name).append("' (id ").append(artistObj.id).append(") has ").append(videoCollections.size()).append(" video collections. Removing any db items not in API response...");
        // Same rule as for videos: with no response the ids are null, and every stored collection
        // of the artist is deleted together with its video links.
        List<Integer> videoCollectionIds = videoResponseObj != null ? videoResponseObj.getListOfVideoCollectionIds(vcDao) : null;
        List<VideoCollection> collections = VideoCollection.getVideoCollectionsForArtist(vcDao, artistObj.id);
        deleteStaleRecords(vcDao,
                collections,
                videoCollectionIds,
                videoCollectionObj -> deleteVideoCollectionRefs(videoInCollection, videoCollectionObj),
                videoCollectionObj -> countDeletedVideoCollection(stats, artistObj, videoCollectionObj));

        // True when at least one API collection lists a video id, counted before the ids are
        // looked up.
        boolean hasVideoCollections = syncVideoCollections(videoCollections, artistObj, stats).get() > 0;
        if (artistObj.hasVideoCollections == null || artistObj.hasVideoCollections != hasVideoCollections) {
            artistObj.hasVideoCollections = hasVideoCollections;
            Dao<Artist, Integer> artistDao = databaseHelper.getDao(Artist.class);
            String sql = "UPDATE " + Artist.class.getSimpleName() + " SET hasVideoCollections = ? WHERE id = ? ";
            artistDao.updateRaw(sql, hasVideoCollections ? "1" : "0", "" + artistObj.id);
        }
        return null;
    }

    /**
     * Two independent deletes, bundle links and then collection links, each logging its own
     * failure, so one failing table does not stop the other from being cleaned.
     */
    private void deleteVideoBundleRefs(Dao videosInBundleDao, Dao videoInCollection, Video videoObj) {
        try {
            VideosInBundle.deleteForVideoId(videosInBundleDao, videoObj.id);
        } catch (Throwable e) {
            if (syncLogger.isSevereEnabled())
                syncLogger.severe("Could not delete from VideosInBundle where video id = " + videoObj.id, e);
        }
        try {
            DaoUtils.deleteWhere(videoInCollection, "video_id", videoObj.id);
        } catch (Throwable e) {
            if (syncLogger.isSevereEnabled())
                syncLogger.severe("Could not delete from VideosInCollection where video id = " + videoObj.id, e);
        }
    }

    /**
     * Counts the deletion both in the batch's local counter and in videosRemoved.
     */
    private static void countDeletedVideo(AtomicInteger deleted, SyncStats stats, Artist artistObj, Video videoObj) {
        deleted.incrementAndGet();
        stats.countVideoRemoved();
    }

    /**
     * Deletes every video link of a collection before the collection row goes; a failure is only
     * logged.
     */
    private void deleteVideoCollectionRefs(Dao videoInCollection, VideoCollection videoCollectionObj) {
        try {
            DeleteBuilder<VideosInCollection, Object> deleteCollectionsInVideos = videoInCollection.deleteBuilder();
            deleteCollectionsInVideos.where().eq("videoCollection_id", videoCollectionObj.id);
            deleteCollectionsInVideos.delete();
        } catch (Throwable e) {
            if (syncLogger.isSevereEnabled())
                syncLogger.severe("Could not delete from VideosInCollection where videoCollection id = " + videoCollectionObj.id, e);
        }
    }

    private static void countDeletedVideoCollection(SyncStats stats, Artist artistObj, VideoCollection videoCollectionObj) {
        stats.countVideoCollectionRemoved();
    }

    /**
     * Upserts the filtered videos in one callBatchTasks call. The added and updated totals it logs
     * are running totals over every artist handled so far in this run.
     */
    private void saveVideos(List<Video> vipResponse, SyncStats stats, Map<String, String> fileKeys, Artist artist) throws Exception {

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Received ").append(vipResponse.size()).append(" video records from API response...");

        Dao<Video, Integer> dao = databaseHelper.getDao(Video.class);
        dao.callBatchTasks(() -> saveVideoBatch(vipResponse, dao, stats, artist, fileKeys));

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Added ").append(stats.videosAdded).append(" & updated ").append(stats.videosUpdated).append(" video records.");
    }

    /**
     * A non-blank bodyHtml replaces body before saving, so the stored body is the HTML form
     * whenever one is sent. A failing upsert is logged and skips only that video.
     */
    private Void saveVideoBatch(List vipResponse, Dao dao, SyncStats stats, Artist artist, Map fileKeys) throws Exception {
        for (Object o : vipResponse) {
            Video videoItem = (Video) o;
            if (videoItem.bodyHtml != null && !videoItem.bodyHtml.trim().isEmpty()) {
                videoItem.body = videoItem.bodyHtml;
            }

            try {
                Dao.CreateOrUpdateStatus status = dao.createOrUpdate(videoItem);
                if (status.isCreated()) {
                    ++stats.videosAdded;
                } else if (status.isUpdated()) {
                    ++stats.videosUpdated;
                }
            } catch (Exception e) {
                if (syncLogger.isSevereEnabled())
                    syncLogger.severe("updateVideo()", "Error whilst creating/updating video db entry", e);
            }
        }
        return null;
    }

    /**
     * Rebuilds the VideosInBundle rows for this artist's filtered videos from its bundle map, in
     * one batch on the Video DAO.
     */
    private void saveVideoBundleLinks(List<Video> finalVideos, Map<Integer, Map<String, ChannelBundle>> syncArtistBundles, int id) throws Exception {

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Checking ").append(finalVideos.size()).append(" video items in db with their bundle relationships...");

        Dao<Video, Integer> videosDao = databaseHelper.getDao(Video.class);
        Dao<VideosInBundle, Integer> videosInBundleDao = databaseHelper.getDao(VideosInBundle.class);

        Map<String, ChannelBundle> artistBundleFields = syncArtistBundles.get(id);

        videosDao.callBatchTasks(() -> saveVideoBundleLinksBatch(finalVideos, videosInBundleDao, artistBundleFields));
    }

    /**
     * Same scheme as for content: the old links are deleted, then one row is created per bundle
     * unique name. A name missing from the map gives a null bundle, which is passed on as it is,
     * and a failed create is logged before the next name is tried.
     */
    private Void saveVideoBundleLinksBatch(List finalVideos, Dao videosInBundleDao, Map artistBundleFields) throws Exception {
        for (Object finalVideoObj : finalVideos) {
            Video videoObj = (Video) finalVideoObj;

            try {
                VideosInBundle.deleteForVideoId(videosInBundleDao, videoObj.id);
            } catch (SQLException sqlExc) {
                if (syncLogger.isSevereEnabled())
                    syncLogger.severe("updateVideosInBundle", "VideosInBundle.deleteForVideoId ( id: " + videoObj.id + " ) returns error", sqlExc);
            }

            for (String videoBundleUniqueNames : videoObj.bundleUniqueNames) {

                ChannelBundle channelBundle = (ChannelBundle) artistBundleFields.get(videoBundleUniqueNames);

                try {
                    videosInBundleDao.create(new VideosInBundle(videoObj, channelBundle));
                } catch (SQLException e) {
                    if (syncLogger.isSevereEnabled())
                        syncLogger.severe("Exception persisting videosInBundleDao record for video (id: " + videoObj.id + " ) on bundle " + videoBundleUniqueNames, e);
                }
            }
        }
        return null;
    }

    /**
     * Upserts the video collections in one batch and returns how many list at least one video. A
     * batch failure is logged, and the count reached so far is returned.
     */
    private AtomicInteger syncVideoCollections(List<VideoCollection> videoCollections, Artist video_artist, SyncStats stats) throws SQLException {

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Received ").append(videoCollections.size()).append(" video collections from API response...");

        Dao<Video, Integer> dao = databaseHelper.getDao(Video.class);
        Dao<VideoCollection, Integer> vcDao = databaseHelper.getDao(VideoCollection.class);
        Dao<VideosInCollection, Object> videoInCollection = databaseHelper.getDao(VideosInCollection.class);
        AtomicInteger count = new AtomicInteger();
        try {
            vcDao.callBatchTasks(() -> saveVideoCollectionBatch(videoCollections, video_artist, videoInCollection, count, dao, vcDao, stats));
        } catch (Exception e) {
            if (syncLogger.isSevereEnabled())
                syncLogger.severe("updateVideoCollections()", "Exception updating db VideoCollection and VideosInCollection in batch mode", new Throwable());
        }

        if (syncLogger.isInfoEnabled())
            new StringBuilder("Added ").append(stats.videoCollectionsAdded).append(" & updated ").append(stats.videoCollectionsUpdated).append(" VideoCollection with VideoInCollection relationships.");
        return count;
    }

    /**
     * For each API collection, sets the artist, rebuilds its video links in list order, works out
     * its free-tier state and its list of bundle names from the videos found, and upserts it.
     */
    private Void saveVideoCollectionBatch(List videoCollections,
                                          Artist video_artist,
                                          Dao videoInCollection,
                                          AtomicInteger count,
                                          Dao dao,
                                          Dao vcDao,
                                          SyncStats stats) throws Exception {
        for (Object collectionObject1 : videoCollections) {
            VideoCollection collectionObject = (VideoCollection) collectionObject1;
            collectionObject.artistId = (video_artist.id);

            QueryBuilder<VideosInCollection, Object> videoInCollectionQb = videoInCollection.queryBuilder();
            videoInCollectionQb.where().eq("videoCollection_id", collectionObject.id);

            List<VideosInCollection> videosInCollection = videoInCollectionQb.query();

            List<Integer> existingIds = new ArrayList<Integer>();
            for (VideosInCollection videosInCollectionSrtzr : videosInCollection) {
                existingIds.add(videosInCollectionSrtzr.video.id);
            }

            // Counted when the API lists any item, before the ids are checked in the database.
            if (collectionObject.items.size() > 0)
                count.incrementAndGet();

            /**
             * the collection's links are recreated below
             */
            try {
                DaoUtils.deleteWhere(videoInCollection, "videoCollection_id", collectionObject.id);
            } catch (Throwable e) {
                if (syncLogger.isSevereEnabled())
                    syncLogger.severe("Could not delete from VideosInCollection where videoCollection id = " + collectionObject.id, e);
            }

            int freeVideos = 0;
            int videoCount = 0;
            // Positions here start at 0, while content collections start at 1. As there, they rise
            // only for videos found, so they have no gaps.
            int position = 0;
            Map<String, Integer> bundleUniqueNamesWithVideosInBundle = new HashMap<String, Integer>();
            for (Integer collectionItem : collectionObject.items) {

                // A video id missing from the database is logged and skipped. It creates no link
                // and counts toward neither videoCount nor the free-tier state.
                Video videoObject = (Video) dao.queryForId(collectionItem);
                if (videoObject == null) {
                    if (syncLogger.isSevereEnabled())
                        syncLogger.severe("Could not find video id '" + collectionItem + "' referenced in videoCollection id '" + collectionObject.id + "', title '" + collectionObject.title + "'", new Throwable());
                    continue;
                }
                videoCount++;
                VideosInCollection videosInCollectionItem = new VideosInCollection(videoObject, collectionObject, position);
                videoInCollection.create(videosInCollectionItem);
                // Only an explicit true counts as free; null and false do not.
                if (videoObject.isFreeTier != null && videoObject.isFreeTier == true)
                    ++freeVideos;

                videoObject.setBundleUniqueNames(databaseHelper);
                for (String bundleUniqueName : videoObject.getBundleUniqueNames()) {
                    if (bundleUniqueNamesWithVideosInBundle.containsKey(bundleUniqueName))
                        bundleUniqueNamesWithVideosInBundle.put(bundleUniqueName, bundleUniqueNamesWithVideosInBundle.get(bundleUniqueName) + 1);
                    else
                        bundleUniqueNamesWithVideosInBundle.put(bundleUniqueName, 1);
                }
                position++;
            }

            // The state comes from the videos found: none free gives NONE, all free gives ALL, and
            // anything else gives SOME. Example: 3 found with 1 free gives SOME. A collection with
            // no videos found has 0 free and so gets NONE, because that test comes first.
            if (freeVideos == 0)
                collectionObject.setFreeTierState(ContentCollection.ContentCollectionState.NONE);
            else if (freeVideos == videoCount)
                collectionObject.setFreeTierState(ContentCollection.ContentCollectionState.ALL);
            else
                collectionObject.setFreeTierState(ContentCollection.ContentCollectionState.SOME);

            // Comma-joined set of the bundle names that hold at least one of the collection's
            // found videos.
            collectionObject.setAtLeastOneVideoOnBundlesCSV(DebugUtils.join(bundleUniqueNamesWithVideosInBundle.keySet(), ","));

            Dao.CreateOrUpdateStatus status = vcDao.createOrUpdate(collectionObject);
            if (status.isCreated())
                ++stats.videoCollectionsAdded;
            else if (status.isUpdated())
                ++stats.videoCollectionsUpdated;
        }
        return null;
    }

    /**
     * Syncs categories of the passed artists
     *
     * @param artists if null or empty, the Category table is cleared
     */
    private void syncCategories(List<Artist> artists, final SyncStats stats) throws IOException, InternetUnavailableException, RESTException, SQLException {

        // An empty artist list clears only the Category table; the category link tables are left
        // as they are.
        if (artists == null || artists.size() == 0) {
            TableUtils.clearTable(databaseHelper.getConnectionSource(), Category.class);
            return;
        }

        final Dao<Category, Integer> categoryDao = databaseHelper.getDao(Category.class);
        final Dao<VideoCollectionsInCategory, Object> videoCollectionsInCategoryDao = databaseHelper.getDao(VideoCollectionsInCategory.class);
        final Dao<ContentCollectionsInCategory, Object> contentCollectionsInCategoryDao = databaseHelper.getDao(ContentCollectionsInCategory.class);
        final Dao<VideoCollection, Integer> videoCollectionDao = databaseHelper.getDao(VideoCollection.class);
        final Dao<ContentCollection, Integer> contentCollectionDao = databaseHelper.getDao(ContentCollection.class);

        // Per artist: fetch the categories with 404 accepted, delete stored ones that the response
        // dropped, upsert or remove each returned one, rewrite its collection links, and then set
        // the artist's three category flags. Lost connections, interruptions and all other errors
        // end the run.
        for (Artist artist : artists) {

            if (artist == null) continue;

            try {

                if (syncLogger.isInfoEnabled())
                    new StringBuilder("calling listArtistCategories() for artist '").append(artist.name).append("' (id ").append(artist.id).append(")...");

                CategoriesResponse categoriesResponse = authManager.executeCall(apiClient.listArtistCategories(artist.id), new int[]{404});
                List<Category> categories = categoriesResponse != null ? categoriesResponse.getCategories() : null;
                if (categories == null)
                    categories = new ArrayList<Category>();

                if (syncLogger.isFineEnabled())
                    new StringBuilder("API response for artist '").append(artist.name).append("' (id ").append(artist.id).append(") has ").append(categories.size()).append(" categories. Removing any db items not in API response...");

                /**
                 * Remove local categories that are no longer associated with the artist from the server
                 */
                List<Integer> categoryIds = categoriesResponse != null ? categoriesResponse.getListOfCategoryIds() : null;

                // Stored categories of this artist. With a null response the id list is null, and
                // all of them are deleted.
                List<Category> categoriesForArtist = Category.getCategoriesForArtist(categoryDao, artist.id);

                // Runs before each stale category is deleted and clears both of its link tables,
                // each in its own try block.
                Action1<Category> deleteCategoryRecords = new Action1<Category>() {
                    @Override
                    public final void call(Category category) {
                        /**
                         * delete the category's collection links
                         */
                        try {
                            DeleteBuilder<VideoCollectionsInCategory, Object> deleteCollectionsInCategories = videoCollectionsInCategoryDao.deleteBuilder();
                            deleteCollectionsInCategories.where().eq("category_id", category.id);
                            deleteCollectionsInCategories.delete();
                        } catch (Throwable e) {
                            if (syncLogger.isSevereEnabled())
                                syncLogger.severe("Could not delete from VideoCollectionsInCategory where category id = " + category.id, e);
                        }
                        try {
                            DeleteBuilder<ContentCollectionsInCategory, Object> deleteCollectionsInCategories = contentCollectionsInCategoryDao.deleteBuilder();
                            deleteCollectionsInCategories.where().eq("category_id", category.id);
                            deleteCollectionsInCategories.delete();
                        } catch (Throwable e) {
                            if (syncLogger.isSevereEnabled())
                                syncLogger.severe("Could not delete from ContentCollectionsInCategory where category id = " + category.id, e);
                        }
                    }
                };
                Action1<Category> countCategoryRemoved = new Action1<Category>() {
                    @Override
                    public final void call(Category category) {
                        stats.countCategoryRemoved();
                    }
                };
                // Only removals are counted, through the after-deletion action.
                deleteStaleRecords(categoryDao, categoriesForArtist, categoryIds, deleteCategoryRecords, countCategoryRemoved);

                // These flags collect over all of the artist's categories, so a single category
                // with an album list is enough to set hasAudioCategories.
                boolean hasArticles = false;
                boolean hasAudio = false;
                boolean hasVideo = false;
                for (final Category category : categories) {

                    // The artist id is set on the API object before saving, so
                    // getCategoriesForArtist finds this category on the next run.
                    category.artistId = artist.id;

                    boolean categoryHasAlbum = category.albumIds != null && category.albumIds.size() > 0;
                    boolean categoryHasVideo = category.videoCollectionIds != null && category.videoCollectionIds.size() > 0;
                    boolean categoryHasArticle = category.articleCollectionIds != null && category.articleCollectionIds.size() > 0;

                    // A returned category with no album, video or article ids is deleted by id
                    // instead of saved, so one stored by an earlier sync disappears. It is not
                    // counted as removed.
                    if (!categoryHasAlbum && !categoryHasVideo && !categoryHasArticle) {
                        /**
                         * categories without collections are removed from the db
                         */
                        DeleteBuilder<Category, Integer> deleteOrphanCategory = categoryDao.deleteBuilder();
                        deleteOrphanCategory.where().eq("id", category.id);
                        deleteOrphanCategory.delete();
                    } else {
                        Dao.CreateOrUpdateStatus status = categoryDao.createOrUpdate(category);
                        if (status.isCreated()) {
                            stats.countCategoryAdded();
                        }
                    }

                    /**
                     * Delete associations first at category level
                     */
                    try {
                        // Link rows are cleared for every returned category, including those just
                        // removed, before the current lists are written.
                        DeleteBuilder<VideoCollectionsInCategory, Object> deleteCollectionsInCategories = videoCollectionsInCategoryDao.deleteBuilder();
                        deleteCollectionsInCategories.where().eq("category_id", category.id);
                        deleteCollectionsInCategories.delete();
                    } catch (Throwable e) {
                        if (syncLogger.isSevereEnabled())
                            syncLogger.severe("Could not delete from VideoCollectionsInCategory where category id = " + category.id, e);
                    }
                    try {
                        DeleteBuilder<ContentCollectionsInCategory, Object> deleteCollectionsInCategories = contentCollectionsInCategoryDao.deleteBuilder();
                        deleteCollectionsInCategories.where().eq("category_id", category.id);
                        deleteCollectionsInCategories.delete();
                    } catch (Throwable e) {
                        if (syncLogger.isSevereEnabled())
                            syncLogger.severe("Could not delete from ContentCollectionsInCategory where category id = " + category.id, e);
                    }

                    /**
                     * Save collection/category relationships
                     */
                    int count = 0;
                    // A null id list is skipped, so a category may set only some of the lists.
                    if (category.articleCollectionIds != null)
                    for (Integer collectionId : category.articleCollectionIds) {
                        // Article and album ids both go to ContentCollectionsInCategory, each list
                        // with its own position counter starting at 0. A bare ContentCollection
                        // holding only the id represents the collection, so the link is written
                        // without looking the collection up.
                        ContentCollection collectionObj = new ContentCollection();
                        collectionObj.setId(collectionId);
                        ContentCollectionsInCategory contentCollectionInCategory = new ContentCollectionsInCategory(collectionObj, category, count++);
                        contentCollectionsInCategoryDao.create(contentCollectionInCategory);
                        hasArticles = true;
                    }
                    count = 0;
                    if (category.albumIds != null)
                    for (Integer collectionId : category.albumIds) {
                        ContentCollection collectionObj = new ContentCollection();
                        collectionObj.setId(collectionId);
                        ContentCollectionsInCategory contentCollectionInCategory = new ContentCollectionsInCategory(collectionObj, category, count++);
                        contentCollectionsInCategoryDao.create(contentCollectionInCategory);
                        hasAudio = true;
                    }
                    count = 0;
                    if (category.videoCollectionIds != null)
                    for (Integer collectionId : category.videoCollectionIds) {

                        // Video collection ids go to their own link table, again from a bare
                        // object holding only the id, with positions from 0.
                        VideoCollection collectionObj = new VideoCollection();
                        collectionObj.id = (collectionId);

                        VideoCollectionsInCategory videoCollectionInCategory = new VideoCollectionsInCategory(collectionObj, category, count);
                        videoCollectionsInCategoryDao.create(videoCollectionInCategory);
                        count++;
                        hasVideo = true;
                    }
                }

                /**
                 * Update artist records if they are currently inconsistent with the categories we just got from the API
                 */
                Dao<Artist, Integer> artistDao = databaseHelper.getDao(Artist.class);

                // Each flag is written with raw SQL only when unset or changed, and the in-memory
                // artist is updated to match. Example: an artist stored with hasVideoCategories
                // true whose categories now list no video collections gets 0 written.
                if (artist.hasAudioCategories == null || artist.hasAudioCategories != hasAudio) {
                    artist.hasAudioCategories = hasAudio;
                    String sql = "UPDATE " + Artist.class.getSimpleName() + " SET hasAudioCategories = " + (hasAudio ? 1 : 0) + " WHERE id = ? ";
                    artistDao.updateRaw(sql, "" + artist.id);
                }

                if (artist.hasVideoCategories == null || artist.hasVideoCategories != hasVideo) {
                    artist.hasVideoCategories = hasVideo;
                    String sql = "UPDATE " + Artist.class.getSimpleName() + " SET hasVideoCategories = " + (hasVideo ? 1 : 0) + " WHERE id = ? ";
                    artistDao.updateRaw(sql, "" + artist.id);
                }

                if (artist.hasArticleCategories == null || artist.hasArticleCategories != hasArticles) {
                    artist.hasArticleCategories = hasArticles;
                    String sql = "UPDATE " + Artist.class.getSimpleName() + " SET hasArticleCategories = " + (hasArticles ? 1 : 0) + " WHERE id = ? ";
                    artistDao.updateRaw(sql, "" + artist.id);
                }

                if (syncLogger.isInfoEnabled())
                    new StringBuilder("synced categories, imageDownloader stats:").append(imageDownloader.dumpStats());
            } catch (InternetUnavailableException iuEx) {
                if (syncLogger.isWarningEnabled())
                    new StringBuilder("InternetUnavailableException syncing categories for artist '").append(artist.name).append("' (id ").append(artist.id).append(")");
                throw iuEx;
            } catch (InterruptedIOException interruptedIOException) {
                throw interruptedIOException;
            } catch (IOException | RESTException | SQLException exc) {
                errorLogger.report("Exception syncing categories for artist '" + artist.name + "' (id " + artist.id + ")", exc);
                throw exc;
            }
        }
    }

    /**
     * Combines the two helpers below: extracts the video id from a YouTube address and builds its
     * thumbnail address. Returns null when no id can be found.
     */
    public final static String youtubeThumbnailUrl(String url) {
        String videoId = extractYoutubeVideoId(url);
        if (videoId != null && videoId.length() > 0)
            return buildThumbnailUrl(videoId);
        return null;
    }

    /**
     * Returns group 5 of youtubeUrlPattern when the whole string matches. Example:
     * '/watch?v=abc123' after the full domain puts '/watch?v=' in group 4 and 'abc123' in group 5,
     * and '/abc123' after the short domain gives the same id. Null or empty input, and any text
     * that does not match, return null.
     */
    @Nullable
    public final static String extractYoutubeVideoId(String url) {
        if (url != null && url.length() > 0) {
            Matcher matcher = youtubeUrlPattern.matcher(url);
            if (matcher.matches()) {
                return matcher.group(5);
            }
        }
        return null;
    }

    /**
     * Builds the thumbnail address by placing the video id into a fixed pattern; null or empty ids
     * give null.
     */
    public final static String buildThumbnailUrl(String videoId) {
        if (videoId != null && videoId.length() > 0)
            return "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
        return null;
    }

    // group 5 is the video id
    static final Pattern youtubeUrlPattern = Pattern.compile("^((?:https?:)?\\/\\/)?((?:www|m)\\.)?((?:youtube\\.com|youtu\\.be))(\\/(?:[\\w\\-\\?\\&\\=]+v=|embed\\/v=|embed|v\\/)?)([\\w\\-]+)(\\S+)?$");

    /**
     * Typed front end to removeStaleRecordsByKey that compares records by their DatabaseModel id.
     * Either action may be null, in which case it is skipped.
     */
    private <T extends DatabaseModel<ID>, ID> void deleteStaleRecords(Dao<T, ID> dao, List<T> dbRecords, List<ID> idsReturnedByServer, final Action1<T> callWithDbObjectBeforeDeletion, final Action1<T> callAfterDeletion) throws SQLException {
        removeStaleRecordsByKey(dao, dbRecords, (p1, p2) -> (ID) idOf(p1, p2), idsReturnedByServer, callWithDbObjectBeforeDeletion, callAfterDeletion);
    }

    /**
     * Asks the model for its id through the calling DAO. The caller casts the result to the DAO's
     * id type without a check.
     */
    private static Object idOf(DatabaseModel dbModel, Dao callingDao) {
        return dbModel.getId(callingDao);
    }

    /**
     * Deletes the db records whose key is not in {@code validKeys}, or all of them if {@code validKeys} is null.
     *
     * @param keyDataMembers                 gives the key of a db record
     * @param callWithDbObjectBeforeDeletion called before each deletion, may be null
     * @param callAfterDeletion              called after each deletion, may be null
     */
    private <T extends DatabaseModel<?>, CompareType> void removeStaleRecordsByKey(Dao<T, ?> dao, List<T> dbRecords, Function2<T, Dao<T, ?>, CompareType> keyDataMembers, List<CompareType> validKeys, Action1<T> callWithDbObjectBeforeDeletion, Action1<T> callAfterDeletion) throws SQLException {
        // A null list of stored records deletes nothing, while a null list of valid keys deletes
        // every record. Callers depend on the second rule when the API response is missing.
        if (dbRecords == null)
            return;

        for (T dbModel : dbRecords) {
            CompareType returnedDbValue = keyDataMembers.invoke(dbModel, dao);
            // Membership uses List.contains, so keys are compared with equals, and Integer ids
            // compare by value. Example: stored ids [1, 2, 3] with valid keys [2, 3, 4] delete
            // only 1.
            if (validKeys == null || !validKeys.contains(returnedDbValue)) {
                if (callWithDbObjectBeforeDeletion != null)
                    callWithDbObjectBeforeDeletion.call(dbModel);

                // The before-action has already run, so link rows are gone before the record
                // itself. The after-action runs only when delete returns without throwing, and a
                // throw here ends the loop.
                dao.delete(dbModel);
                if (syncLogger.isInfoEnabled())
                    new StringBuilder("  deleted db record for '").append(dbModel.getClass().getSimpleName()).append("' id ").append((Object) dbModel.getId(dao)).append(" not in API response.");

                if (callAfterDeletion != null)
                    callAfterDeletion.call(dbModel);
            }
        }
    }

    /**
     * Walks every stored audio collection and, for each one marked for offline sync, asks the
     * helper to queue every track that needs it. The download thread is started and the queue
     * status published once at the end, and only if at least one track was queued. A database
     * error is logged and ends the walk without affecting the sync result.
     */
    public final void downloadOutstandingTracks(DownloadHelper downloadHelper, SyncStats stats) {
        boolean anyTracksQueued = false;
        try {
            List<ContentCollection> allAlbums = ContentCollection.getAllContentCollectionsOfContentType(databaseHelper, Content.MediaType.AUDIO);
            for (ContentCollection currentAlbum : allAlbums) {
                if (currentAlbum.getOfflineSyncRequested() != null && currentAlbum.getOfflineSyncRequested()) {
                    if (DownloadHelper.downloadTrace.isFineEnabled())
                        new StringBuilder("Audio ContentCollection '").append(currentAlbum.getTitle()).append("' (id: ").append(currentAlbum.getId()).append(") is set to sync...");
                    if (currentAlbum.getId() != null) {
                        // The collection's isNews flag goes into the track lookup together with
                        // its id.
                        List<Content> allTracks = ContentInCollection.getAllContentWithinCollectionForCollectionId(databaseHelper, currentAlbum.getId(), currentAlbum.isNews());
                        for (Content currentTrack : allTracks) {
                            // True when the helper queued a download for the track. stats may be
                            // null here, and then nothing is counted.
                            if (downloadHelper.initiateDownloadIfRequired2(currentTrack)) {
                                if (stats != null)
                                    stats.countDownloadQueued();
                                anyTracksQueued = true;
                            }
                        }
                    }
                } else {
                    if (DownloadHelper.downloadTrace.isFineEnabled())
                        new StringBuilder("Audio ContentCollection '").append(currentAlbum.getTitle()).append("' (id: ").append(currentAlbum.getId()).append(") is not set to sync");
                }
            }
            if (anyTracksQueued) {
                downloadHelper.startDownloadThread();
                downloadHelper.publishQueueStatus();
            }
        } catch (SQLException e) {
            if (DownloadHelper.downloadTrace.isSevereEnabled())
                DownloadHelper.downloadTrace.severe("SyncManager.downloadOutstandingTracks()", "error looping around albums and calling downloadOfflineTracks(). db version: 26", e);
        }
    }

    /**
     * Converts the tracks to ContentKeys and asks the helper to delete their encrypted downloads,
     * reporting to the subscriber with the given state. A null helper is logged and nothing is
     * deleted.
     */
    private static void deleteOfflineTracks(ArrayList<Content> deleteTracks, DownloadHelper downloadHelper, Subscriber<? super DownloadHelper
            .DownloadProgress> deletingSubscriber, DownloadHelper.DownloadProgress deletingState) {

        if (downloadHelper == null) {
            if (DownloadHelper.downloadTrace.isSevereEnabled())
                DownloadHelper.downloadTrace.severe("syncManager.deleteOfflineTracks()", "called with null downloadHelper", new Throwable());
            return;
        }

        List<ContentKey> contentKeys = ContentKey.fromContents(deleteTracks);
        if (DownloadHelper.downloadTrace.isFineEnabled())
            new StringBuilder("checking if any of the passed ").append(contentKeys.size()).append(" tracks need to be deleted by calling deleteEncryptedDownloads()...");

        downloadHelper.deleteEncryptedDownloads2(contentKeys, deletingSubscriber, deletingState);
    }

    /**
     * The only playlist synced during a run is the one named 'favourites'.
     */
    private void syncFavourites(SyncStats stats) throws SQLException, IOException {
        syncPlaylist("favourites", stats);
    }

    /**
     * Works in two phases: first each locally pending add or remove is sent to the server, then
     * the server playlist is read and the local track list is brought in line with it, keeping
     * pending entries. Because the push comes first, the read already includes every change whose
     * push settled.
     */
    private void syncPlaylist(String playlistName, SyncStats stats) throws SQLException, IOException {
        /**
         * first push the changes that have not reached the server yet, else they would be lost when we list the server playlist
         */
        Dao<Playlist, Integer> playlistDao = databaseHelper.getDao(Playlist.class);
        Playlist playlist = Playlist.getOneByName(playlistDao, playlistName);
        Collection<Integer> trackIdsInDb = null;

        if (playlist != null) {

            // trackIdsInDb is the same collection object as playlist.trackIds, not a copy, so a
            // change made through either one is seen through both.
            trackIdsInDb = (Collection) playlist.trackIds;

            if (playlist.notSyncedTrackIds != null && playlist.notSyncedTrackIds.size() > 0) {

                if (favouriteLogger.isFineEnabled()) {
                    new StringBuilder("SyncManager.syncPlaylist('").append(playlistName).append("')");
                    new StringBuilder().append(playlist.notSyncedTrackIds.size()).append("unsynced track, syncing one by one...");
                }

                List<Integer> notSynched = new ArrayList<Integer>();
                for (Integer unsyncedTrackId : playlist.notSyncedTrackIds) {

                    Call<Void> removeOrAddCall;

                    // A pending id that is still in the local list was added locally and is sent
                    // as an add; one that is no longer there is sent as a remove.
                    if (trackIdsInDb.contains(unsyncedTrackId)) {

                        if (favouriteLogger.isFineEnabled()) {
                            new StringBuilder("SyncManager.syncPlaylist('").append(playlistName).append("')");
                            new StringBuilder("calling retrofitClient.addToPlaylist() with unsyncedTrackId ").append(unsyncedTrackId).append("...");
                        }

                        removeOrAddCall = apiClient.addToPlaylist(playlistName, unsyncedTrackId);
                    } else {

                        if (favouriteLogger.isFineEnabled()) {
                            new StringBuilder("SyncManager.syncPlaylist('").append(playlistName).append("')");
                            new StringBuilder("calling retrofitClient.removeFromPlaylist() with unsyncedTrackId ").append(unsyncedTrackId).append("...");
                        }

                        removeOrAddCall = apiClient.removeFromPlaylist(playlistName, unsyncedTrackId);
                    }

                    try {
                        Response<Void> removeOrAddResponse = removeOrAddCall.execute();

                        // 200, 404 and 409 all settle the change, so the id is collected for
                        // removal from the pending list. Any other status, or an exception, leaves
                        // it pending for the next sync.
                        if (removeOrAddResponse.code() == 200 || removeOrAddResponse.code() == 404 || removeOrAddResponse.code() == 409) {
                            notSynched.add(unsyncedTrackId);
                        }
                    } catch (InterruptedIOException interruptedIOException) {
                        throw interruptedIOException;
                    } catch (Throwable throwable) {
                        errorLogger.report("Exception adding/removing trackId '" + unsyncedTrackId + "' from playlist '" + playlistName + "'", throwable);
                    }
                }

                if (favouriteLogger.isFineEnabled() && notSynched.size() > 0) {
                    new StringBuilder("SyncManager.syncPlaylist('").append(playlistName).append("')");
                    new StringBuilder("synced ").append(notSynched.size()).append("track favouritings up to API.");
                }

                boolean updateSavedPlaylist = false;
                // The ids are Integers, so List.remove(Object) removes by value rather than by
                // index. The playlist is saved only if something was removed.
                for (Integer syncedTrackId : notSynched) {
                    if (playlist.notSyncedTrackIds.remove(syncedTrackId)) {
                        updateSavedPlaylist = true;
                    }
                }

                if (updateSavedPlaylist == true) {
                    playlistDao.update(playlist); // update 'notSyncedTrackIds' in db
                }
            }
        }
        /**
         * Get server playlists, and delete old local tracks / add new server ones
         */
        Response<JsonElement> srtzr = apiClient.getPlaylist(playlistName).execute();
        // Only a 200 response changes the local playlist; any other status is reported and the
        // local data stays as it is.
        if (srtzr.code() == 200) {
            final JsonElement userObject = srtzr.body();
            final JsonArray playlistElements = userObject.getAsJsonObject().getAsJsonArray("tracks");

            List<Integer> existingTrackIds = new ArrayList<Integer>();
            if (playlistElements != null && playlistElements.size() > 0) {
                for (JsonElement trackElement : playlistElements) {
                    try {
                        JsonObject jsonObject = trackElement.getAsJsonObject();
                        JsonPrimitive trackIdPrimitive = jsonObject.getAsJsonPrimitive("trackId");
                        // Each element's trackId is read as a BigInteger and narrowed with
                        // intValue, which keeps only the low 32 bits.
                        BigInteger asBigInteger = trackIdPrimitive.getAsBigInteger();
                        if (asBigInteger != null)
                            existingTrackIds.add(asBigInteger.intValue());
                    } catch (Throwable throwable) {
                        // elements without a usable trackId are skipped
                    }
                }
            }

            /*
             * Remove local trackIds that are no longer in the server playlist
             */
            if (playlist != null && playlist.trackIds != null && playlist.trackIds.size() > 0) {
                boolean updateSavedPlaylist = false;
                // Iterates over a copy because ids are removed from playlist.trackIds inside the
                // loop.
                List<Integer> previouslyAdded = new ArrayList(playlist.trackIds);
                for (Integer dbTrackId : previouslyAdded) {

                    /**
                     * tracks whose local change has not reached the server yet are kept
                     */
                    if (!playlist.notSyncedTrackIds.contains(dbTrackId)) {
                        // A local id that the server no longer lists is removed and counted unless
                        // it is pending. Pending ids stay until their own push settles.
                        if (!existingTrackIds.contains(dbTrackId)) {
                            playlist.trackIds.remove(dbTrackId);
                            stats.countFavouriteRemoved();
                            if (trackIdsInDb != null)
                                trackIdsInDb.remove(dbTrackId);
                            updateSavedPlaylist = true;
                        }
                    }
                }
                if (updateSavedPlaylist == true) {
                    playlistDao.update(playlist);
                }
            }

            /**
             * Add local trackIds from API response
             */
            if (existingTrackIds.size() > 0) {

                boolean updateSavedPlaylist = false;

                // With no stored playlist, a new one is created and saved even if every server id
                // is then skipped.
                if (playlist == null) {
                    if (favouriteLogger.isFineEnabled())
                        new StringBuilder("SyncManager.syncPlaylist('").append(playlistName).append("')");
                    playlist = new Playlist();
                    playlist.name = playlistName;
                    updateSavedPlaylist = true;
                }

                if (playlist.trackIds == null)
                    playlist.trackIds = new ArrayList<Integer>();

                if (playlist.notSyncedTrackIds == null)
                    playlist.notSyncedTrackIds = new ArrayList<Integer>();

                // Adds server ids that are neither present nor pending. When the playlist existed
                // at the start, trackIdsInDb is the live list, so an id repeated in the response
                // is added only once. For a playlist created just above, trackIdsInDb is null and
                // only the pending check applies.
                for (Integer trackId : existingTrackIds) {
                    /**
                     * skip tracks that are already in the db playlist or have a pending local change
                     */
                    if (trackIdsInDb != null && trackIdsInDb.contains(trackId) || playlist.notSyncedTrackIds != null && playlist.notSyncedTrackIds.contains(trackId)) {
                        continue;
                    }

                    playlist.trackIds.add(trackId);

                    if (favouriteLogger.isFineEnabled()) {
                        new StringBuilder("SyncManager.syncPlaylist('").append(playlistName).append("')");
                        new StringBuilder("added trackId ").append(trackId);
                    }
                    stats.countFavouriteAdded();
                    updateSavedPlaylist = true;
                }

                // createOrUpdate is used because the playlist may have been created just above.
                if (updateSavedPlaylist == true) {
                    playlistDao.createOrUpdate(playlist);
                }
            }
        } else {
            errorLogger.report("getPlaylist('" + playlistName + "') returned unexpected httpStatus '" + srtzr.code() + "'");
        }
    }

    /**
     * Returns true if and only if the entire sync process has completed normally
     *
     * @return true if and only if the entire sync process has completed normally
     */
    public final boolean hasSynced() {
        return syncCompleted;
    }

    /**
     * Network status from the REST client; its isInternetAvailable3 is the connectivity test used
     * before a sync and before an online favourite update.
     */
    private RestApiClient.NetworkStatus getApiStats() {
        return authManager.getNetworkStatus();
    }

    /**
     * Updates the db and, when online, the API
     */
    public final void setFavourite2(final Integer trackId, final boolean favourite) {

        if (favouriteLogger.isFineEnabled())
            new StringBuilder("called with favourite: ").append(favourite).append(", trackId: ").append(trackId);

        // After cancelSync, favourite changes are dropped: neither stored nor sent.
        if (shutdownRequested) {
            return;
        }

        if (trackId != null) {

            // Connectivity is sampled once, and both the db update and the decision to send depend
            // on that single answer.
            boolean online = getApiStats().isInternetAvailable3();

            /**
             * update db
             */
            Boolean unsuccessfulApiCall = !online ? Boolean.TRUE : null;
            try {
                // Offline, the change is stored and marked pending with TRUE, so the next
                // syncPlaylist sends it. Online, null is passed, which leaves the pending list as
                // it was; a later API failure marks the change pending from the observer. A db
                // failure is logged and the API call still goes out.
                updateFavouriteRecord(trackId, favourite, unsuccessfulApiCall);
            } catch (Throwable throwable) {
                favouriteLogger.severe("Could not update db to mark track favourite", throwable);
            }

            if (online) {
                /**
                 * update API
                 */
                Observable<Response<Void>> playlistUpdate;
                // Both adding and removing target the playlist named 'favourites', the same one
                // that syncPlaylist keeps in step.
                if (favourite) {
                    playlistUpdate = apiClient.addToPlaylistRx("favourites", trackId);
                } else {
                    playlistUpdate = apiClient.removeFromPlaylistRx("favourites", trackId);
                }

                if (favouriteLogger.isFineEnabled())
                    new StringBuilder("creating observable... current Thread: ").append(Thread.currentThread().getName());

                Observable<Response<Void>> updateLibObservable = playlistUpdate;
                // Routes the single API response: 200, 404 and 409 count as success and go to
                // callback.onResponse, while any other status or a transport error goes through
                // onError, which marks the change pending and calls callback.onFailure.
                Observer<Response<Void>> libraryUpdateSubscriber = new Observer<Response<Void>>() {
                    @Override
                    public final void onCompleted() {
                        if (favouriteLogger.isFineEnabled())
                            new StringBuilder("called on Thread: ").append(Thread.currentThread().getName());
                    }

                    @Override
                    public final void onError(Throwable throwable) {
                        if (favouriteLogger.isFineEnabled())
                            new StringBuilder("called on Thread: ").append(Thread.currentThread().getName());
                        if (favouriteLogger.isSevereEnabled())
                            favouriteLogger.severe("Error calling " + (favourite ? "add to" : "remove from") + " playlist 'favourites' for track '" + trackId + "', mLastReturnedUserId: '" + lastUserId + "'. Thread: " + Thread.currentThread(), throwable);

                        /**
                         * mark the change as not synced
                         */
                        try {
                            // TRUE puts the track on the pending list, so the next syncPlaylist
                            // retries this add or remove.
                            updateFavouriteRecord(trackId, favourite, Boolean.TRUE);
                        } catch (Throwable throwable2) {
                            favouriteLogger.severe("Could not update db to mark track favourite after API error", throwable2);
                        }

                        Callback cb = callback;
                        if (cb != null)
                            cb.onFailure(null, throwable);
                    }

                    @Override
                    public final void onNext(Response<Void> response) {
                        handleResponse(response);
                    }

                    // A null response, or any status other than 200, 404 or 409, is turned into a
                    // RESTException and handed to onError, so it takes the same failure path as a
                    // transport error.
                    private void handleResponse(Response<Void> response) {

                        if (favouriteLogger.isFineEnabled())
                            new StringBuilder("response code: ").append(response.code()).append(", called on Thread: ").append(Thread.currentThread().getName());

                        if (response == null) {
                            onError(new RESTException(null, "response null"));
                            return;
                        } else if (response.code() != 200 && response.code() != 404 && response.code() != 409) {
                            onError(new RESTException(response.code(), response.message()));
                            return;
                        }

                        Callback cb = callback;
                        if (cb != null)
                            cb.onResponse(null, response);
                    }
                };
                // subscribeOn and observeOn both use the io scheduler, so the request and the
                // observer callbacks run off the calling thread, and setFavourite2 returns before
                // the result is known.
                updateLibObservable
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(libraryUpdateSubscriber);

                if (favouriteLogger.isFineEnabled())
                    new StringBuilder("observable started, current Thread: ").append(Thread.currentThread().getName());
            } else {
                if (favouriteLogger.isFineEnabled())
                    new StringBuilder("no internet. Current Thread: ").append(Thread.currentThread().getName());
            }
        } else {
            errorLogger.report("setFavourite() called with null trackId", new Throwable());
        }
    }

    /**
     * Removes the offline downloads of the audio collections of the passed artists
     *
     * @param artists null for all artists in the db
     * @return true if setAlbumOffline2() returned true for any album
     */
    public final boolean setArtistsOffline(List<Artist> artists, final DownloadHelper downloadHelper, Subscriber<? super DownloadHelper.DownloadProgress> deletingSubscriber, final DownloadHelper.DownloadProgress deletingState) {
        if (DownloadHelper.downloadTrace.isFineEnabled())
            new StringBuilder("called with offline: false, artists: ").append(artists == null ? "null" : (Object) artists.size());

        // After cancelSync nothing is removed and the subscriber is not completed.
        if (shutdownRequested) {
            return false;
        }
        boolean didRemoveDownloadAlbums = false;

        // A null list means every artist in the database. A failed query is logged and leaves the
        // list null, so nothing is removed.
        if (artists == null) {
            try {
                Dao<Artist, Integer> artistDao = Artist.getDao(databaseHelper);
                artists = artistDao.queryForAll();
            } catch (SQLException e) {
                if (DownloadHelper.downloadTrace.isSevereEnabled())
                    DownloadHelper.downloadTrace.severe("SyncManager.setArtistsOffline()", "error querying db for list of artists", e);
            }
        }

        // The analytics event is sent once per call with a non-empty artist list, before any album
        // is processed.
        if (artists != null && artists.size() > 0) {

            analytics.track(Analytics.AnalyticsEvent.remove_download_audio_all);

            for (Artist artist : artists) {
                if (artist != null) {

                    List<ContentCollection> albums = null;
                    try {
                        albums = ContentCollection.getContentCollectionsForArtistWithContentType(databaseHelper, artist.id, Content.MediaType.AUDIO);
                    } catch (SQLException sqlExc) {
                        if (DownloadHelper.downloadTrace.isSevereEnabled())
                            DownloadHelper.downloadTrace.severe("SyncManager.setArtistsOffline()", "Error querying db for list of ContentCollection for artist.", sqlExc);
                    }
                    if (albums != null) {
                        if (DownloadHelper.downloadTrace.isFineEnabled()) {
                            new StringBuilder("Audio Content Collections: ").append(albums == null ? "null" : (Object) albums.size());
                        }
                        for (ContentCollection album : albums) {
                            // Once the subscriber has unsubscribed, every remaining album is
                            // skipped one at a time, with a fine-level log line each, rather than
                            // the loop ending.
                            if (deletingSubscriber != null && deletingSubscriber.isUnsubscribed()) {
                                if (DownloadHelper.downloadTrace.isFineEnabled()) {
                                    new StringBuilder("deletingSubscriber.isUnsubscribed(): ").append(deletingSubscriber.isUnsubscribed()).append(", not calling setAlbumOffline() on album: ").append(album);
                                    new Throwable();
                                }
                                continue;
                            }
                            // Each album goes through setAlbumOffline2 with offline false, which
                            // deletes its downloads and clears its offline flag unless the
                            // deletion was cancelled.
                            boolean downloadAdded = setAlbumOffline2(album.getId(), false, downloadHelper, deletingSubscriber, deletingState);
                            if (!didRemoveDownloadAlbums && downloadAdded)
                                didRemoveDownloadAlbums = true;
                        }
                    }
                } else if (DownloadHelper.downloadTrace.isSevereEnabled())
                    DownloadHelper.downloadTrace.severe("SyncManager.setArtistOffline()", "called with null artist", new Throwable());
            }
        }
        if (downloadHelper != null)
            downloadHelper.getOfflineStorageDirectories2(true, true);
        // The subscriber is completed on every path past the shutdown check, even when no artist
        // or album was found.
        if (deletingSubscriber != null) {
            if (DownloadHelper.downloadTrace.isFineEnabled())
                new StringBuilder(" done looping around artist's albums, calling deletingSubscriber.onCompleted()... Thread: ").append(Thread.currentThread().getName());
            deletingSubscriber.onCompleted();
        }
        return didRemoveDownloadAlbums;
    }

    /**
     * @return true if downloads were added
     */
    public final boolean setAlbumOffline2(final Integer saveAlbumId, boolean offline, DownloadHelper downloadHelper, Subscriber<? super DownloadHelper.DownloadProgress> deletingSubscriber, DownloadHelper.DownloadProgress deletingState) {
        if (DownloadHelper.downloadTrace.isFineEnabled())
            new StringBuilder("called with offline: ").append(offline).append(", albumId: ").append(saveAlbumId);

        // After cancelSync the album is left as it is and false is returned.
        if (shutdownRequested) {
            return false;
        }
        boolean updating = false;
        if (saveAlbumId != null) {
            try {
                ContentCollection saveAlbum = null;
                // With offline true the flag is written first and the album comes back from that
                // update. With false the album is only read, and the flag is cleared later, after
                // the downloads have been deleted.
                if (offline)
                    saveAlbum = updateAlbumOfflineRecord(saveAlbumId, offline);
                else
                    saveAlbum = ContentCollection.getContentCollectionById(databaseHelper, saveAlbumId);

                if (saveAlbum != null) {
                    if (downloadHelper != null) {
                        // The album's tracks are looked up together with its isNews flag. With
                        // offline true, the helper's answer becomes the return value.
                        List<Content> tracks = ContentInCollection.getAllContentWithinCollectionForCollectionId(databaseHelper, saveAlbumId, saveAlbum.isNews());
                        if (offline)
                            updating = downloadHelper.initiateDownloadsIfRequired(tracks);
                        else
                            deleteOfflineTracks(new ArrayList<Content>(tracks), downloadHelper, deletingSubscriber, deletingState);

                        /**
                         * the album is only marked as not offline if the deletion was not cancelled
                         */
                        if (!offline && (deletingSubscriber == null || !deletingSubscriber.isUnsubscribed()))
                            updateAlbumOfflineRecord(saveAlbumId, offline);
                    } else if (DownloadHelper.downloadTrace.isSevereEnabled())
                        DownloadHelper.downloadTrace.severe("SyncManager.setAlbumOffline()", "called with offline: " + offline + ", albumId: " + saveAlbumId + " with null downloadHelper", new Throwable());
                } else if (DownloadHelper.downloadTrace.isSevereEnabled())
                    DownloadHelper.downloadTrace.severe("SyncManager.setAlbumOffline()", "Album.getById(" + saveAlbumId + ") returned null", new Throwable());
            } catch (SQLException e) {
                if (DownloadHelper.downloadTrace.isSevereEnabled())
                    DownloadHelper.downloadTrace.severe("SyncManager.setAlbumOffline()", "could not query db for album id '" + saveAlbumId + "'", e);
            }
        } else if (DownloadHelper.downloadTrace.isSevereEnabled())
            DownloadHelper.downloadTrace.severe("SyncManager.setAlbumOffline()", "called with null albumId", new Throwable());
        return updating;
    }

    /**
     * Favourites are the playlist named 'favourites', and the three-state flag passes straight
     * through to updatePlaylistRecord.
     */
    private void updateFavouriteRecord(Integer trackId, boolean favourite, Boolean setOfflineFavourite) throws SQLException {
        if (favouriteLogger.isFineEnabled())
            new StringBuilder("Updating db record for track ").append(trackId).append(" to set favourite: ").append(favourite).append(" and setOfflineFavourite: ").append(setOfflineFavourite).append(". Thread: ").append(Thread.currentThread().getName());
        updatePlaylistRecord("favourites", trackId, favourite, setOfflineFavourite);
    }

    /**
     * Loads or creates the named playlist, applies the add or remove to trackIds, then applies
     * failedOnlineSync to notSyncedTrackIds: TRUE adds the track, FALSE removes it, and null
     * leaves it. The playlist is written only when one of these steps changed it or when it was
     * just created.
     */
    private void updatePlaylistRecord(String playlistName, Integer trackId, boolean add, Boolean failedOnlineSync) throws SQLException {
        if (favouriteLogger.isFineEnabled())
            new StringBuilder("called with playlistName: '").append(playlistName).append("', trackId: ").append(trackId).append(", add: ").append(add).append(", failedOnlineSync: ").append(failedOnlineSync);

        Dao<Playlist, Integer> playlistDao = databaseHelper.getDao(Playlist.class);
        boolean updateSavedPlaylist = false;
        Playlist playlist = Playlist.getOneByName(playlistDao, playlistName);
        if (playlist == null) {
            if (favouriteLogger.isFineEnabled())
                new StringBuilder("playlistName: '").append(playlistName).append("' not in db, creating...");
            playlist = new Playlist();
            playlist.name = playlistName;
            updateSavedPlaylist = true;
        }
        if (playlist.trackIds == null)
            playlist.trackIds = new ArrayList<Integer>();

        if (playlist.notSyncedTrackIds == null)
            playlist.notSyncedTrackIds = new ArrayList<Integer>();

        // first deal with the track being added or removed
        if (add) {
            // Adding an id that is already present, or removing one that is absent, leaves
            // trackIds unchanged.
            if (!playlist.trackIds.contains(trackId)) {
                if (favouriteLogger.isFineEnabled()) {
                    new StringBuilder("SyncManager.updatePlaylist('").append(playlistName).append("')");
                    new StringBuilder("adding track ").append(trackId).append(" to playlist...");
                }
                playlist.trackIds.add(trackId);
                updateSavedPlaylist = true;
            } else if (favouriteLogger.isWarningEnabled()) {
                new StringBuilder("SyncManager.updatePlaylist('").append(playlistName).append("')");
                new StringBuilder("track ").append(trackId).append(" already exists in playlist from db, not adding again.");
            }
        } else {
            if (playlist.trackIds.contains(trackId)) {
                if (favouriteLogger.isFineEnabled()) {
                    new StringBuilder("SyncManager.updatePlaylist('").append(playlistName).append("')");
                    new StringBuilder("removing track ").append(trackId).append(" from playlist...");
                }
                // trackId is an Integer, so this is List.remove(Object), which removes the value
                // rather than the element at that index.
                playlist.trackIds.remove(trackId);
                updateSavedPlaylist = true;
            } else if (favouriteLogger.isWarningEnabled()) {
                new StringBuilder("SyncManager.updatePlaylist('").append(playlistName).append("')");
                new StringBuilder("track ").append(trackId).append(" not already in playlist from db, cannot remove");
            }
        }
        // now deal with any record that failed the online sync

        if (Boolean.TRUE.equals(failedOnlineSync)) {
            if (favouriteLogger.isFineEnabled()) {
                new StringBuilder("SyncManager.updatePlaylist('").append(playlistName).append("')");
                new StringBuilder("failedOnlineSync is TRUE, checking track ").append(trackId).append(" is in notSyncedTrackIds...");
            }
            if (!playlist.notSyncedTrackIds.contains(trackId)) {
                playlist.notSyncedTrackIds.add(trackId);
                updateSavedPlaylist = true;
            }
        } else if (Boolean.FALSE.equals(failedOnlineSync)) {
            if (favouriteLogger.isFineEnabled()) {
                new StringBuilder("SyncManager.updatePlaylist('").append(playlistName).append("')");
                new StringBuilder("failedOnlineSync is FALSE, removing track ").append(trackId).append(" from notSyncedTrackIds...");
            }
            if (playlist.notSyncedTrackIds.contains(trackId)) {
                playlist.notSyncedTrackIds.remove(trackId);
                updateSavedPlaylist = true;
            }
        }

        if (updateSavedPlaylist == true) {
            // createOrUpdate is used because the playlist may have been created above.
            playlistDao.createOrUpdate(playlist);
        }
    }

    /**
     * @return ContentCollection object, or null if it is not in the db
     */
    private ContentCollection updateAlbumOfflineRecord(Integer albumId, boolean offline) throws SQLException {
        // Reads the collection, writes offlineSyncRequested with raw SQL only when it differs from
        // the wanted value, and updates the in-memory object to match. A null stored flag differs
        // from both true and false. Returns null when the id is not in the database.
        Dao<ContentCollection, Integer> albumDao = databaseHelper.getDao(ContentCollection.class);
        ContentCollection album = ContentCollection.getContentCollectionById(databaseHelper, albumId);
        if (album != null) {
            if (!Boolean.valueOf(offline).equals(album.getOfflineSyncRequested())) {
                if (DownloadHelper.downloadTrace.isFineEnabled())
                    new StringBuilder("ContentCollection.offlineSyncRequested: ").append(album.getOfflineSyncRequested()).append(" and offline: ").append(offline).append(", updating...");

                // Stored as 1 or 0; both the flag and the id are bound as string arguments.
                String dbField = offline ? "1" : "0";
                String sql = "UPDATE " + ContentCollection.class.getSimpleName() + " SET offlineSyncRequested = ? WHERE id = ? ";
                albumDao.updateRaw(sql, String.valueOf(dbField), String.valueOf(albumId));
                album.setOfflineSyncRequested(offline);
            } else {
                if (DownloadHelper.downloadTrace.isFineEnabled())
                    new StringBuilder("ContentCollection.offlineSyncRequested: ").append(album.getOfflineSyncRequested()).append(" and offline: ").append(offline).append(" - no change.");
            }
        } else {
            if (DownloadHelper.downloadTrace.isSevereEnabled())
                DownloadHelper.downloadTrace.severe("SyncManager.updateAlbumDBRecordOffline()", "Could not find ContentCollection.id " + albumId, new Throwable());
        }
        return album;
    }

    /**
     * Tells the sync manager to stop syncing and waits for a running sync to finish
     *
     * @param onComplete run once any running sync has stopped
     */
    public final void cancelSync(Runnable onComplete) {
        // Set first, so runSync, favourite changes and offline changes started after this point
        // return at once.
        shutdownRequested = true;
        // Stops playback log reporting through PlaybackLogManager's static cancelReporting.
        PlaybackLogManager.cancelReporting();
        ReentrantLock lock = syncLock;
        // Waits only when a run holds the lock and has recorded its thread. runSync handles an
        // InterruptedIOException from its stages by reporting FAILED and releasing the lock in its
        // finally block, which lets the wait below end.
        if (lock != null && lock.isLocked()) {
            Thread runningThread = syncThread;
            if (runningThread != null) {
                /**
                 * Needs to be interrupted so it doesn't wait
                 */
                runningThread.interrupt();
                /**
                 * waits until the running sync has cleaned up
                 */
                syncLock.lock();
                syncLock.unlock();
            }
        }
        // onComplete runs on the calling thread, after any running sync has released the lock.
        onComplete.run();
    }

    /**
     * Starts the reporting thread of the PlaybackLogManager built in the constructor.
     */
    public final void refresh() {
        playbackLogManager.startReportingThread2();
    }

    public final PlaybackLogManager getPlaybackLogManager() {
        return playbackLogManager;
    }

    /**
     * A subset of information about the sync that was performed.
     */
    public final static class SyncStats {
        /**
         * Ids of the artists added or removed in this run, each listed once; summarize reports its
         * size as the number of artists updated.
         */
        public List<Integer> updatedArtistIds = new ArrayList<Integer>();
        /**
         * Set only by recordArtistRemoved and recordArtistAdded. summarize reads it before
         * mentioning added or removed artists.
         */
        public boolean hasChanges = false;
        public int artistsRemoved = 0;
        public int artistsAdded = 0;
        public int albumsRemoved = 0;
        public int tracksAdded = 0;
        public int tracksRemoved = 0;
        public int syncedPlaylists = 0;
        public int syncedCategories = 0;
        public int videosRemoved = 0;
        public int videosAdded = 0;
        /**
         * The package-private counters are bumped directly by the sync methods and reach only the
         * logs; summarize does not include them.
         */
        int videosUpdated = 0;
        public int videoCollectionsRemoved = 0;
        public int videoCollectionsAdded = 0;
        int videoCollectionsUpdated = 0;
        public int categoriesRemoved = 0;
        public int categoriesAdded = 0;
        public int favouritesAdded = 0;
        public int favouritesRemoved = 0;
        public int freeTracksAdded = 0;
        public int freeTracksRemoved = 0;
        public int categoriesUpdated = 0;
        public int downloadsQueued = 0;
        int contentRemoved = 0;
        int contentAdded = 0;
        int contentUpdated = 0;
        int collectionsRemoved = 0;
        int collectionsAdded = 0;
        int collectionsUpdated = 0;

        public final void countVideoRemoved() {
            ++videosRemoved;
        }

        public final void recordArtistRemoved(Integer artistId) {
            ++artistsRemoved;
            addUpdatedArtistId(artistId);
            hasChanges = true;
        }

        /**
         * Skips null and ids already listed, so repeated events for one artist count once.
         */
        private void addUpdatedArtistId(Integer artistId) {
            if (artistId != null && !updatedArtistIds.contains(artistId))
                updatedArtistIds.add(artistId);
        }

        public final void recordArtistAdded(Integer artistId) {
            ++artistsAdded;
            hasChanges = true;
            addUpdatedArtistId(artistId);
        }

        public final void countVideoCollectionRemoved() {
            ++videoCollectionsRemoved;
        }

        public final void countCategoryRemoved() {
            ++categoriesRemoved;
        }

        public final void countCategoryAdded() {
            ++categoriesAdded;
        }

        public final void countFavouriteAdded() {
            ++favouritesAdded;
            // null adds nothing to updatedArtistIds
            addUpdatedArtistId(null);
        }

        public final void countFavouriteRemoved() {
            ++favouritesRemoved;
            addUpdatedArtistId(null);
        }

        public final void countDownloadQueued() {
            ++downloadsQueued;
        }

        /**
         * Joins up to five parts with commas: artists added or removed, artists updated,
         * favourites, free tracks and downloads queued. With none of them it returns 'no changes'.
         * Example: 2 added, 1 removed, 3 updated ids and 1 favourite added give '2 artists added
         * and 1 artists removed, 3 artists updated, 1 track favourited'.
         */
        public final String summarize() {

            String artists = null;
            if (hasChanges) {
                if (artistsAdded > 0) {
                    artists = artistsAdded + " artists added";
                    if (artistsRemoved > 0)
                        artists += " and " + artistsRemoved + " artists removed";
                } else if (artistsRemoved > 0)
                    artists = artistsRemoved + " artists removed";
            }
            // Gives '1 artist updated' for exactly one id, and otherwise the count with the
            // plural.
            String updated = null;
            if (updatedArtistIds.size() > 0) {
                if (updatedArtistIds.size() == 1)
                    updated = "1 artist updated";
                else
                    updated = updatedArtistIds.size() + " artists updated";
            }

            String favourites = null;
            if (favouritesAdded > 0 || favouritesRemoved > 0) {
                if (favouritesAdded == 0)
                    favourites = favouritesRemoved + " track" + (favouritesRemoved == 1 ? "" : "s") + " un-favourited";
                else if (favouritesRemoved == 0)
                    favourites = favouritesAdded + " track" + (favouritesAdded == 1 ? "" : "s") + " favourited";
                else
                    favourites = favouritesAdded + " track" + (favouritesAdded == 1 ? "" : "s") + " favourited, " + favouritesRemoved + " un-favourited";
            }

            String freeTracks = null;
            if (freeTracksAdded > 0 || freeTracksRemoved > 0) {
                if (freeTracksAdded == 0)
                    freeTracks = freeTracksRemoved + " free track" + (freeTracksRemoved == 1 ? "" : "s") + " removed";
                else if (freeTracksRemoved == 0)
                    freeTracks = freeTracksAdded + " free track" + (freeTracksAdded == 1 ? "" : "s") + " added";
                else
                    freeTracks = freeTracksAdded + " free track" + (freeTracksAdded == 1 ? "" : "s") + " added, " + freeTracksRemoved + " removed";
            }

            String downloads = null;
            if (downloadsQueued > 0)
                downloads = downloadsQueued + " downloads queued";

            if (updated != null) {
                if (artists == null)
                    artists = updated;
                else
                    artists += ", " + updated;
            }
            if (favourites != null) {
                if (artists == null)
                    artists = favourites;
                else
                    artists += ", " + favourites;
            }
            if (freeTracks != null) {
                if (artists == null)
                    artists = freeTracks;
                else
                    artists += ", " + freeTracks;
            }
            if (downloads != null) {
                if (artists == null)
                    artists = downloads;
                else
                    artists += ", " + downloads;
            }
            if (artists == null)
                artists = "no changes";
            return artists;
        }
    }

    /**
     * Time of the last attempt that passed the connection check, whether or not it succeeded; zero
     * before any such attempt.
     */
    public final long getLastAttemptedAt() {
        return lastSyncTime;
    }

    /**
     * runSync emits these in the order INITING, CALLED_USER (when authenticated), FETCHED_ARTISTS,
     * FETCHED_BUNDLES, FETCHED_CATEGORIES, FETCHED_ALBUMS_AND_TRACKS, FETCHED_VIDEOS,
     * FETCHED_CONTENT, FETCHED_USER_PLAYLISTS (when authenticated), INITIATED_DOWNLOADS (when
     * downloads are set up) and COMPLETED. This differs from the declaration order, so comparing
     * ordinals does not measure progress.
     */
    public enum SyncStage {
        INITING,
        CALLED_USER,
        FETCHED_ARTISTS,
        FETCHED_BUNDLES,
        FETCHED_ALBUMS_AND_TRACKS,
        FETCHED_VIDEOS,
        FETCHED_CATEGORIES,
        FETCHED_CONTENT,
        FETCHED_USER_PLAYLISTS,
        FETCHED_USER_FREE_TRACKS,
        INITIATED_DOWNLOADS,
        COMPLETED,
        /**
         * Delivered to the Rx receivers through onError rather than onNext, while the stage
         * listener receives it as an ordinary value.
         */
        FAILED
    }

    /**
     * Returns the live map from the last run that saved artists, or null before any such run.
     */
    public final Map<Integer, String> getCleanNamesByArtistId() {
        return cleanNamesByArtistId;
    }
}
