package com.lanlarix.android.player;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.lanlarix.android.player.config.model.AppConfig;
import com.lanlarix.android.player.config.model.Tab;
import com.lanlarix.android.player.ui.LaunchCheckActivity;
import com.lanlarix.android.player.ui.LoginSignupSyncActivity;
import com.lanlarix.android.player.ui.SubscribeFragment;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.networking.APIClientRetrofitInterface;
import com.lanlarix.kit.networking.InternetUnavailableException;
import com.lanlarix.kit.networking.RESTException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import unnamed.AlbumArtLoader;
import unnamed.Analytics;
import unnamed.AppComponent;
import unnamed.AppDatabaseConfig;
import unnamed.AppDatabaseHelper;
import unnamed.AppModule;
import unnamed.BundleAccessHelper;
import unnamed.BundleSubscription;
import unnamed.ComponentBuilder;
import unnamed.ConnectionSourceProvider;
import unnamed.ConnectivityMonitor;
import unnamed.DaoProvider;
import unnamed.DownloadHelper;
import unnamed.LanlaRixBaseActivity;
import unnamed.PlayerApplicationComponent;
import unnamed.RestApiClient;
import unnamed.StringUtils;
import unnamed.SubscriptionTier;
import unnamed.SyncManager;
import unnamed.SyncSuccessListener;
import unnamed.TaggedLogger;
import unnamed.UiUtils;
import unnamed.User;
import unnamed.UserCredentials;
import unnamed.UserPrefs;

/**
 * The application: created by the manifest, it holds the program together. It builds its parts
 * on first use (database, REST client, sync, images, downloads) and keeps the user's session
 * (auth token, user, bundle subscriptions) and settings (channel, portal mode, REST base URL,
 * analytics choice, theme). Access to content is decided here from the user's bundle
 * subscriptions and the channels' bundle tiers (BundleAccessHelper).
 */
public class LanlaRixPlayerApplication extends DaggerApplication
        implements ConnectionSourceProvider, Analytics {

    /** Preference (in UserPrefs) that overrides R.string.api_base_url, read when the REST client is built. */
    public static final String PREF_API_BASE_URL = "API_BASE_URL";
    /**
     * These keys name values already stored in UserPrefs; renaming one makes existing installs
     * lose what they kept under it.
     */
    private static final String PREF_AUTH_TOKEN = "AUTH_TOKEN";
    private static final String PREF_DEVICE_GUID = "DEVICE_GUID";
    private static final String PREF_LAST_SYNC_DATE = "LAST_SUCCESSFUL_SYNC_DATE";
    private static final String PREF_ANALYTICS_OPT_IN = "ANALYTICS_OPT_IN";
    private static final String PREF_THEME = "THEME";

    /** Offline access lasts this long after the last successful sync. */
    private static final long OFFLINE_ACCESS_MILLIS = TimeUnit.DAYS.toMillis(30);
    /** Offline access counts as expiring soon in its last days. */
    private static final long OFFLINE_ACCESS_EXPIRING_MILLIS = TimeUnit.DAYS.toMillis(7);

    /** Request code of a login started by an access check; LanlaRixBaseActivity handles its result. */
    public static final int REQUEST_CODE_LOGIN = 13;
    /** "Then" code of that login: check access again, and offer a subscription when still refused. */
    public static final int THEN_CHECK_ACCESS = 1;
    /**
     * Keys of the "then" bundle that rides along with a login. askForAccess writes them and
     * afterCheckLoggedIn2 reads them, so both must use the same keys.
     */
    private static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";
    private static final String EXTRA_BUNDLE_NAMES = "EXTRA_BUNDLE_NAMES";

    /** Lifetime of a media browser connection and instance, or of a fragment's subscription. */
    public enum ScopeType {
        APPLICATION, ACTIVITY, ACTIVITY_RETAIN_ON_CONFIGURATION_CHANGE, FRAGMENT, FRAGMENT_RETAIN_ON_CONFIGURATION_CHANGE
    }

    /** How a purchase token is asked for. */
    public enum TokenUx {
        DIALOG
    }

    /** Scope of the activities' media browser instance. */
    public static ScopeType activityScope = ScopeType.ACTIVITY_RETAIN_ON_CONFIGURATION_CHANGE;
    /** Scope of the activities' media browser connection. */
    public static ScopeType activityScopeAlt = ScopeType.ACTIVITY_RETAIN_ON_CONFIGURATION_CHANGE;
    /** Scope of a browse fragment's media browser subscription. */
    public static ScopeType fragmentScope = ScopeType.FRAGMENT_RETAIN_ON_CONFIGURATION_CHANGE;

    public static final TaggedLogger artLogger = new TaggedLogger("trace.art");
    public static final TaggedLogger playbackLogger = new TaggedLogger("trace.playback");
    public static final TaggedLogger favouriteLogger = new TaggedLogger("trace.favourite");
    public static final TaggedLogger connectivityLogger = new TaggedLogger("trace.connectivity");
    public static final TaggedLogger themeLogger = new TaggedLogger("trace.theme");
    public static final TaggedLogger searchLogger = new TaggedLogger("trace.search");
    public static final TaggedLogger serviceArtLogger = new TaggedLogger("trace.serviceArt");
    public static final TaggedLogger mediaBrowserLogger = new TaggedLogger("trace.mediaBrowser");
    public static final TaggedLogger notificationLogger = new TaggedLogger("trace.notification");
    public static final TaggedLogger updatedMetadataMaskLogger = new TaggedLogger("trace.updatedMetadataMask");
    public static final TaggedLogger localBroadcastLogger = new TaggedLogger("trace.localBroadcast");
    private static final TaggedLogger log = new TaggedLogger(LanlaRixPlayerApplication.class);
    private static final TaggedLogger analyticsLogger = new TaggedLogger("analytics");

    /** The running application (Kotlin reads it as LanlaRixPlayerApplication.instance). */
    public static LanlaRixPlayerApplication instance;

    /** Set by the Dagger component when it injects the application. */
    public ConnectivityMonitor internetAvailabilityChecker;

    /**
     * Built lazily by the synchronized getters below. Every getter locks this object, so each part
     * is built at most once.
     */
    private AppComponent applicationComponent;
    private AppDatabaseHelper databaseHelper;
    private RestApiClient restApiClient;
    private SyncManager syncManager;
    private AlbumArtLoader albumArtLoader;
    private DownloadHelper downloadHelper;
    private List<AppConfig> appConfigs;

    /**
     * A new value each process: every REST client built in this run shares it, and a restart gives
     * a new one.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Volatile so a value written on one thread is seen on others without taking the lock the lazy
     * getters use.
     */
    private volatile boolean ready = false;
    private volatile User currentUser;
    private String fcmToken;
    private Integer lastSetThemeId;
    private MediaSessionCompat.Token sessionToken;
    private WeakReference<Activity> registeredActivity = new WeakReference<>(null);

    /**
     * Maps channel id to bundle unique name to tier. It is null until a first value is published,
     * and getFreePlayableArtistIds returns null until then.
     */
    private final MutableLiveData<Map<Integer, Map<String, SubscriptionTier>>> bundleAccessTypes = new MutableLiveData<>();
    /**
     * Replays the latest stage to a new subscriber, so a screen opened mid-sync sees the current
     * stage. The two PublishSubjects send only events that come after subscribing.
     */
    private final BehaviorSubject<SyncManager.SyncStage> syncStateSubject = BehaviorSubject.create();
    private final PublishSubject<Integer> userChannelSubscriptionChanged = PublishSubject.create();
    private final PublishSubject<Boolean> authStateChanged = PublishSubject.create();

    public static LanlaRixPlayerApplication getInstance() {
        return instance;
    }

    public static LanlaRixPlayerApplication getLanlaRixPlayerApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before anything else runs, so static accessors such as getStaticAppPrefs and
        // isPlayAllowed work from super.onCreate on.
        instance = this;
        // Builds the component and injects the connectivity monitor.
        super.onCreate();
        // this install's push token, sent to the server while a user is signed in
        LanlaRixMessagingService.refreshToken();
    }

    @Override
    protected AndroidInjector<LanlaRixPlayerApplication> applicationInjector() {
        ComponentBuilder builder = PlayerApplicationComponent.builder().appModule(new AppModule(this));
        builder.seedInstance(this);
        // Kept so getApplicationComponent can hand it out. DaggerApplication asks for the injector
        // once, while it creates the application.
        applicationComponent = builder.buildComponent();
        return applicationComponent;
    }

    public AppComponent getApplicationComponent() {
        return applicationComponent;
    }

    // ---- settings ----

    /** The channel (clean name) of this build. */
    public String getSubdomain() {
        return getString(R.string.channel_subdomain);
    }

    /** A portal app lists channels first and needs a login. */
    public boolean isPortal() {
        return getResources().getBoolean(R.bool.portal_app);
    }

    public static SharedPreferences getStaticAppPrefs() {
        return UserPrefs.getPreferences(instance);
    }

    private SharedPreferences prefs() {
        return UserPrefs.getPreferences(this);
    }

    // ---- state ----

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Remembers the activity on screen. */
    public void registerActivity(Activity activity) {
        // Held weakly so a finished activity can still be collected. get() may then return null,
        // and logout copes with that.
        registeredActivity = new WeakReference<>(activity);
    }

    public boolean hasSpdataFile() {
        // Only checks for the file named by a fresh AppDatabaseConfig. It does not go through
        // openDatabase, so no helper is built.
        return AppDatabaseHelper.databaseExists(this, new AppDatabaseConfig().getName());
    }

    public boolean hasLastSyncDate() {
        return prefs().contains(PREF_LAST_SYNC_DATE);
    }

    /** Offline access has expired: no successful sync within OFFLINE_ACCESS_MILLIS. */
    public boolean isSyncExpired() {
        return millisSinceLastSync() > OFFLINE_ACCESS_MILLIS;
    }

    public boolean isOfflineAccessExpiringSoon() {
        // Expiring soon from day 23 on (30 - 7). Example: a last sync 25 days ago is expiring
        // soon, because 25 > 23, but not yet expired, because 25 <= 30.
        return millisSinceLastSync() > OFFLINE_ACCESS_MILLIS - OFFLINE_ACCESS_EXPIRING_MILLIS;
    }

    private long millisSinceLastSync() {
        // A sync never recorded counts as infinitely long ago, so both the expired and the
        // expiring checks are true.
        if (!hasLastSyncDate()) return Long.MAX_VALUE;
        // A clock set back before the stored time gives a negative age, which counts as neither
        // expired nor expiring.
        return System.currentTimeMillis() - prefs().getLong(PREF_LAST_SYNC_DATE, 0L);
    }

    // ---- session ----

    public String getAuthToken() {
        return prefs().getString(PREF_AUTH_TOKEN, null);
    }

    public void setAuthToken(String authToken) {
        // Stored first, so the auth state emitted below and any client built later both read the
        // new token.
        prefs().edit().putString(PREF_AUTH_TOKEN, authToken).apply();
        // This is the same lock getApiClientManager holds. A client built at the same moment
        // therefore gets the new token either through its constructor or through this call.
        synchronized (this) {
            if (restApiClient != null) restApiClient.setAuthToken(authToken);
        }
        // Emits false for a null or empty token; logout also reaches this point.
        authStateChanged.onNext(hasAuthToken());
    }

    public boolean hasAuthToken() {
        String token = getAuthToken();
        // An empty token counts as logged out, the same as no token.
        return token != null && !token.isEmpty();
    }

    public boolean isUserLoggedIn() {
        return hasAuthToken();
    }

    private User getCurrentUser() {
        // Reads the stored user from UserCredentials only while a token exists. Without a token it
        // returns whatever is held, which is null after logout.
        if (currentUser == null && hasAuthToken()) currentUser = UserCredentials.getUser(this);
        return currentUser;
    }

    /** Takes a user the API returned: keeps and stores it, and tells of changed subscriptions. */
    private void onUserReceived(User user) {
        // Taken before currentUser is replaced; this call may itself load the stored user.
        Set<Integer> before = subscribedBundleIds(getCurrentUser());
        currentUser = user;
        UserCredentials.setUser(this, user);
        Set<Integer> after = subscribedBundleIds(user);
        // These two loops emit the ids present on only one side. remove() leaves in before only
        // the ids the new user lost, and the second loop sends those. Example: before {1,2} and
        // after {2,3} emit 3 and then 1; 2 stays silent.
        for (Integer bundleId : after) {
            if (!before.remove(bundleId)) userChannelSubscriptionChanged.onNext(bundleId);
        }
        for (Integer bundleId : before) userChannelSubscriptionChanged.onNext(bundleId);
    }

    private static Set<Integer> subscribedBundleIds(User user) {
        Set<Integer> ids = new HashSet<>();
        // A user with a null subscription list counts as subscribed to nothing.
        if (user != null && user.bundleSubscriptions != null) {
            for (BundleSubscription subscription : user.bundleSubscriptions) ids.add(subscription.getBundleId());
        }
        return ids;
    }

    /**
     * Handed to the REST client, and every user it delivers goes through onUserReceived. A failed
     * user call is only logged, so the session stays as it was.
     */
    private final Subscriber<User> userSubscriber = new Subscriber<User>() {
        @Override
        public void onNext(User user) {
            onUserReceived(user);
        }

        @Override
        public void onError(Throwable e) {
            if (log.isFineEnabled()) log.fine("userSubscriber", "user call failed", e);
        }

        @Override
        public void onCompleted() {
        }
    };

    /** Ends the session; with relaunch the app starts again at its first screen. */
    public void logout(boolean relaunch, String reason) {
        if (log.isInfoEnabled()) log.info("logout()", reason);
        // Taken before the user is cleared. Each former subscription is announced as ended only
        // after the token is gone, so listeners already see a logged-out state.
        Set<Integer> before = subscribedBundleIds(getCurrentUser());
        currentUser = null;
        UserCredentials.setUser(this, null);
        // Without a sync date, isSyncExpired is true until the next successful sync.
        prefs().edit().remove(PREF_LAST_SYNC_DATE).apply();
        UserPrefs.setUsernamesByChannelUniqueName(this, null);
        UserPrefs.setEmailVerified(this, false);
        setReady(false);
        // This also clears the token of a REST client that already exists, and emits false on
        // authStateChanged.
        setAuthToken(null);
        for (Integer bundleId : before) userChannelSubscriptionChanged.onNext(bundleId);
        if (relaunch) {
            Activity activity = registeredActivity.get();
            // Falls back to the application context when no activity is held. Starting from that
            // context requires NEW_TASK, and CLEAR_TASK drops the back stack so nothing of the old
            // session can be returned to.
            Intent launch = new Intent(activity != null ? activity : this, LaunchCheckActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launch);
        }
    }

    public void logout2(boolean relaunch, String reason) {
        logout(relaunch, reason);
    }

    public String getDeviceGuid() {
        // Made once per install and kept in prefs; logout leaves it in place.
        String guid = prefs().getString(PREF_DEVICE_GUID, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs().edit().putString(PREF_DEVICE_GUID, guid).apply();
        }
        return guid;
    }

    public String getUserAgent() {
        String version;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "unknown";
        }
        // Format: LanlaRixPlayer/<versionName> (Android <release>; <model>). The version reads
        // "unknown" when the package lookup fails.
        return "LanlaRixPlayer/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The device's push token; empty until the messaging service has delivered one. */
    public String getFcmToken() {
        return fcmToken != null ? fcmToken : "";
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    // ---- networking ----

    /** The REST client, built on first use with the base URL of the settings. */
    public synchronized RestApiClient getApiClientManager() {
        if (restApiClient == null) {
            // A stored URL overrides the resource. It is read only here, and this class never
            // drops the client, so a changed URL applies only from the next process.
            String baseUrl = prefs().getString(PREF_API_BASE_URL, getString(R.string.api_base_url));
            // The token at build time is passed here; later changes reach the client through
            // setAuthToken.
            restApiClient = new RestApiClient(getConnectivityMonitor(), baseUrl, getAuthToken(), getUserAgent(),
                    userSubscriber, new File(getCacheDir(), "okhttp"), sessionId);
        }
        return restApiClient;
    }

    public APIClientRetrofitInterface getApiClient() {
        return getApiClientManager().getApiClient();
    }

    public ConnectivityMonitor getConnectivityMonitor() {
        return internetAvailabilityChecker;
    }

    public ConnectivityMonitor getInternetAvailabilityChecker() {
        return internetAvailabilityChecker;
    }

    public ConnectivityMonitor getInternetAvailabilityChecker2() {
        return internetAvailabilityChecker;
    }

    // ---- database and sync ----

    private synchronized AppDatabaseHelper openDatabase() {
        if (databaseHelper == null) {
            try {
                // If opening fails, the field stays null and the next call tries again. Each
                // caller gets an unchecked exception in place of the SQLException.
                databaseHelper = new AppDatabaseHelper(this, new AppDatabaseConfig());
            } catch (SQLException e) {
                throw new IllegalStateException("cannot open the database", e);
            }
            // Runs only when a helper is first built, and goes to the main thread, where the tiers
            // are published.
            UiUtils.runOnMainThread(this::loadBundleAccessTypes);
        }
        return databaseHelper;
    }

    public DaoProvider getDaoProvider() {
        return openDatabase().getOrmLiteWrapper();
    }

    public DaoProvider getDatabaseHelper() {
        return getDaoProvider();
    }

    @Override
    public DaoProvider getConnectionSource() {
        return getDaoProvider();
    }

    /** Publishes the bundle tiers of the synced channels; LiveData takes them on the main thread. */
    private void loadBundleAccessTypes() {
        try {
            BundleAccessHelper.loadAllAccessTypes(getDaoProvider());
        } catch (SQLException e) {
            log.severe("loadBundleAccessTypes()", "cannot read the bundles", e);
        }
    }

    public MutableLiveData<Map<Integer, Map<String, SubscriptionTier>>> getBundleAccessTypes() {
        return bundleAccessTypes;
    }

    public synchronized SyncManager getSyncManager() {
        if (syncManager == null) {
            // The sync date is recorded before the user is taken. A null user leaves the held user
            // and its subscriptions as they were.
            SyncSuccessListener onSuccess = (user, stats) -> {
                prefs().edit().putLong(PREF_LAST_SYNC_DATE, System.currentTimeMillis()).apply();
                if (user != null) onUserReceived(user);
                UiUtils.runOnMainThread(this::loadBundleAccessTypes);
            };
            // The lazy getters called here lock the same object this thread already holds, and the
            // lock is reentrant.
            syncManager = new SyncManager(getDaoProvider(), getAlbumArtLoader(), getApiClientManager(), onSuccess, this,
                    "google", this::onSyncStage, getResources().getBoolean(R.bool.team_platform));
        }
        return syncManager;
    }

    private void onSyncStage(SyncManager.SyncStage stage) {
        // Tiers reload as soon as bundles are fetched, before the sync ends, and they reload again
        // on success.
        if (stage == SyncManager.SyncStage.FETCHED_BUNDLES) UiUtils.runOnMainThread(this::loadBundleAccessTypes);
        syncStateSubject.onNext(stage);
    }

    /** Stages of the running sync. */
    public Observable<SyncManager.SyncStage> getSyncStateSubject() {
        return syncStateSubject;
    }

    /** The channel a sync is kept to: this build's channel, or all the user's channels in a portal. */
    public String getSyncHelper() {
        // Null means no single channel, so a portal syncs all of the user's channels.
        return isPortal() ? null : getSubdomain();
    }

    /** Syncs the catalog now, on the calling thread; a successful sync is recorded. */
    public SyncManager.SyncStats syncAll(boolean overwriteAll, Observer<User> userObserver,
                                         Observer<SyncManager.SyncStage> stageObserver)
            throws IOException, InternetUnavailableException, RESTException, SQLException {
        return getSyncManager().runSync(userObserver, getDownloadHelper(), getSyncHelper(), stageObserver, null);
    }

    /** Emits a bundle id whenever the user's subscription to that bundle starts or ends. */
    public Observable<Integer> getUserChannelSubscriptionChanged() {
        return userChannelSubscriptionChanged;
    }

    /** Emits whether the user is logged in, whenever the auth token changes. */
    public Observable<Boolean> getAuthStateChanged() {
        return authStateChanged;
    }

    public String getChannelUniqueName(int channelId) {
        try {
            Artist artist = Artist.getArtistById(getDaoProvider(), channelId);
            // Returns null both for an unknown channel and for a read error.
            return artist == null ? null : artist.cleanName;
        } catch (SQLException e) {
            log.severe("getChannelUniqueName()", "cannot read channel " + channelId, e);
            return null;
        }
    }

    /** Unique names of the bundles the user subscribes to on the channel. */
    public List<String> getBundleUniqueNamesForChannel(String channelUniqueName) {
        User user = getCurrentUser();
        // Returns a new empty list, never null, when there is no user or no channel name.
        if (user == null || channelUniqueName == null) return new ArrayList<>();
        return BundleSubscription.Companion.extractUniqueNames(
                BundleSubscription.Companion.filterByChannelUniqueName(user.bundleSubscriptions, channelUniqueName));
    }

    public List<Integer> getUserChannelRoleIds() {
        User user = getCurrentUser();
        // Null, not empty, when the user or its role list is missing. Roles without a channel id
        // are left out.
        if (user == null || user.channelRoles == null) return null;
        List<Integer> ids = new ArrayList<>();
        for (User.ChannelRole role : user.channelRoles) {
            if (role.channelId != null) ids.add(role.channelId);
        }
        return ids;
    }

    /** The configured tabs of the channel for the user's state, or null when it has none. */
    public List<Tab> getTabs(int channelId) {
        for (AppConfig config : getAppConfigs()) {
            // Only the first config with this channel id counts. A subscription ranks above a
            // login, and a login ranks above anonymous use.
            if (config.getChannelId() != channelId) continue;
            if (isSubscribedToChannel(channelId)) return config.getTabs().getSUBSCRIBED();
            if (hasAuthToken()) return config.getTabs().getREGISTERED();
            return config.getTabs().getANONYMOUS();
        }
        return null;
    }

    private synchronized List<AppConfig> getAppConfigs() {
        if (appConfigs == null) {
            // Parsed once and cached as a fixed-size list. A read failure becomes an
            // IllegalStateException for every caller.
            try (Reader reader = new InputStreamReader(getResources().openRawResource(R.raw.app_config), "UTF-8")) {
                appConfigs = Arrays.asList(new Gson().fromJson(reader, AppConfig[].class));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the app config", e);
            }
        }
        return appConfigs;
    }

    // ---- access ----

    /** The strongest tier the user reaches for content on these bundles of the channel; null: no access. */
    private SubscriptionTier getAccessType(int channelId, Collection<String> bundleUniqueNames) {
        // Null bundle names mean no access. An empty collection still goes to BundleAccessHelper.
        if (bundleUniqueNames == null) return null;
        // Called for its effect: the first open of the database also starts loading the tiers.
        getDaoProvider();
        User user = getCurrentUser();
        List<BundleSubscription> subscriptions = user == null ? null : user.bundleSubscriptions;
        return BundleAccessHelper.getUserAccessType(bundleUniqueNames, channelId, subscriptions);
    }

    public static boolean isPlayAllowed(int channelId, Collection<String> bundleUniqueNames) {
        // Static, so it reads instance and needs onCreate to have run.
        return instance.getAccessType(channelId, bundleUniqueNames) != null;
    }

    public boolean isContentAllowed(int channelId, Collection<String> bundleUniqueNames) {
        return getAccessType(channelId, bundleUniqueNames) != null;
    }

    public boolean canAccess(int channelId, Collection<String> bundleUniqueNames) {
        return isContentAllowed(channelId, bundleUniqueNames);
    }

    public boolean hasTracksOfTypes(Integer channelId, Collection<String> bundleUniqueNames) {
        // A null channel is refused without any lookup.
        return channelId != null && isContentAllowed(channelId, bundleUniqueNames);
    }

    /**
     * Checks a tap on a track; a refusal is logged and the user is asked to log in or to
     * subscribe. Returns the tier reached, or null when refused.
     */
    public SubscriptionTier checkAudioAllowed(View view, int channelId, int trackId, String title,
                                              Collection<String> bundleUniqueNames) {
        return checkAllowed(view, channelId, trackId, title, bundleUniqueNames,
                Analytics.AnalyticsEvent.locked_audio_attempt_logged_in, Analytics.AnalyticsEvent.locked_audio_attempt_logged_out);
    }

    public SubscriptionTier checkVideoAllowed(View view, int channelId, Number videoId, String title,
                                              Collection<String> bundleUniqueNames) {
        return checkAllowed(view, channelId, videoId, title, bundleUniqueNames,
                Analytics.AnalyticsEvent.locked_video_attempt_logged_in, Analytics.AnalyticsEvent.locked_video_attempt_logged_out);
    }

    public SubscriptionTier checkVideoPlaybackAllowed(View view, int channelId, Number videoId, String title,
                                                      Collection<String> bundleUniqueNames) {
        return checkVideoAllowed(view, channelId, videoId, title, bundleUniqueNames);
    }

    public SubscriptionTier checkLoggedInAndSubscribedToChannel(View view, int channelId, Number contentId, String title,
                                                                Collection<String> bundleUniqueNames) {
        return checkAllowed(view, channelId, contentId, title, bundleUniqueNames,
                Analytics.AnalyticsEvent.locked_audio_attempt_logged_in, Analytics.AnalyticsEvent.locked_audio_attempt_logged_out);
    }

    private SubscriptionTier checkAllowed(View view, int channelId, Number id, String title, Collection<String> bundleUniqueNames,
                                          Analytics.AnalyticsEvent loggedInEvent, Analytics.AnalyticsEvent loggedOutEvent) {
        SubscriptionTier tier = getAccessType(channelId, bundleUniqueNames);
        if (tier == null) {
            // The event depends on the login state at the moment of refusal. Number ids are
            // reduced with intValue, and a null id stays null.
            logItemEvent(hasAuthToken() ? loggedInEvent : loggedOutEvent, id == null ? null : id.intValue(), title);
            askForAccess(view, channelId, bundleUniqueNames);
        }
        return tier;
    }

    /** The full-screen player's play button: null when the metadata names no channel. */
    public Boolean isPlaybackAllowed(View view, MediaMetadataCompat metadata) {
        // Returns null without any check when no channel is named, so the caller can tell
        // "unknown" from a refusal.
        if (!metadata.containsKey("MEDIADESCRIPTION_EXTRA_ARTIST_ID")) return null;
        int channelId = (int) metadata.getLong("MEDIADESCRIPTION_EXTRA_ARTIST_ID");
        String csv = metadata.getString("METADATA_KEY_BUNDLE_NAMES_CSV");
        // Split on commas without trimming, and split drops trailing empty parts. Example: "a,b"
        // gives [a, b] and "a,," gives [a]. An empty or missing value gives no names.
        List<String> bundleUniqueNames = csv == null || csv.isEmpty() ? new ArrayList<>() : Arrays.asList(csv.split(","));
        Integer trackId = StringUtils.extractTrackId(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        // A media id without a track id is checked and logged as item 0.
        return checkAudioAllowed(view, channelId, trackId == null ? 0 : trackId, metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE),
                bundleUniqueNames) != null;
    }

    /**
     * The user's tier for the channel's paid content: asks for a login or a subscription and
     * returns null when the user has no paid subscription there.
     */
    public SubscriptionTier getContentAccessType(View view, Integer channelId) {
        // Only a PAID subscription counts here. A null channel returns null without any prompt.
        if (channelId != null && isPaidContentSubscribed(channelId)) return SubscriptionTier.PAID;
        if (channelId != null) askForAccess(view, channelId, BundleAccessHelper.getBundleNamesWithAccessType(SubscriptionTier.PAID, channelId));
        return null;
    }

    /** Without a login, starts the login (then checks again); else offers the channel's bundles. */
    private void askForAccess(View view, int channelId, Collection<String> bundleUniqueNames) {
        Activity activity = view == null ? null : UiUtils.findActivity(view);
        // Without a view that leads to an activity there is no prompt, but the caller still gets
        // its refusal.
        if (activity == null) return;
        // Copied into an ArrayList because a Bundle stores string lists only as ArrayList.
        ArrayList<String> names = bundleUniqueNames == null ? new ArrayList<>() : new ArrayList<>(bundleUniqueNames);
        if (!hasAuthToken()) {
            Bundle then = new Bundle();
            // afterCheckLoggedIn2 reads these two entries back from thenExtras.
            then.putInt(EXTRA_CHANNEL_ID, channelId);
            then.putStringArrayList(EXTRA_BUNDLE_NAMES, names);
            Intent login = new Intent(activity, LoginSignupSyncActivity.class)
                    .putExtra("LOGIN_SYNC_EXTRA_LOGIN_REQUIRED", true)
                    .putExtra("ACTIVITY_EXTRA_ON_RESULT_THEN_CODE", THEN_CHECK_ACCESS)
                    .putExtra("ACTIVITY_EXTRA_ON_RESULT_THEN_EXTRAS", then);
            activity.startActivityForResult(login, REQUEST_CODE_LOGIN);
        } else {
            SubscribeFragment.showDialogForArtist(activity, names, channelId);
        }
    }

    /** After a login that an access check started: offers a subscription if access is still refused. */
    public void afterCheckLoggedIn2(LanlaRixBaseActivity activity, int resultCode, int thenCode, Bundle thenExtras) {
        // Cancelled logins and other then codes are ignored. A missing channel id would read as 0.
        if (resultCode != Activity.RESULT_OK || thenCode != THEN_CHECK_ACCESS || thenExtras == null) return;
        int channelId = thenExtras.getInt(EXTRA_CHANNEL_ID);
        ArrayList<String> names = thenExtras.getStringArrayList(EXTRA_BUNDLE_NAMES);
        // Access is checked against the subscriptions of the user who just logged in. No dialog
        // appears when the login alone grants access.
        if (getAccessType(channelId, names) == null) SubscribeFragment.showDialogForArtist(activity, names, channelId);
    }

    public boolean isSubscribedToChannel(Integer channelId) {
        User user = getCurrentUser();
        if (channelId == null || user == null) return false;
        List<BundleSubscription> subscriptions = BundleSubscription.Companion.filterByChannelId(user.bundleSubscriptions, channelId);
        // A subscription to any bundle of the channel counts.
        return subscriptions != null && !subscriptions.isEmpty();
    }

    public boolean isSubscribedToAnyBundle(Integer channelId, Collection<String> bundleUniqueNames) {
        User user = getCurrentUser();
        if (channelId == null || user == null || bundleUniqueNames == null) return false;
        List<BundleSubscription> subscriptions = BundleSubscription.Companion.filterByBundleUniqueNames(
                BundleSubscription.Companion.filterByChannelId(user.bundleSubscriptions, channelId), bundleUniqueNames);
        return subscriptions != null && !subscriptions.isEmpty();
    }

    /** The channel sells content: it has a PAID bundle. */
    public boolean isPaidContent(int channelId) {
        List<String> paid = BundleAccessHelper.getBundleNamesWithAccessType(SubscriptionTier.PAID, channelId);
        return paid != null && !paid.isEmpty();
    }

    /** The user subscribes to a PAID bundle of the channel. */
    public boolean isPaidContentSubscribed(int channelId) {
        return isSubscribedToAnyBundle(channelId, BundleAccessHelper.getBundleNamesWithAccessType(SubscriptionTier.PAID, channelId));
    }

    /** Channels with content the user can play: subscribed ones and those with free bundles. */
    public List<Integer> getFreePlayableArtistIds() {
        // Keys come from the published tier map, so channels whose tiers are not loaded are left
        // out. A channel qualifies through a subscription, an ANONYMOUS bundle, or a REGISTERED
        // bundle while logged in.
        Map<Integer, Map<String, SubscriptionTier>> tiers = bundleAccessTypes.getValue();
        if (tiers == null) return null;
        List<Integer> ids = new ArrayList<>();
        for (Integer channelId : tiers.keySet()) {
            if (isSubscribedToChannel(channelId)
                    || !BundleAccessHelper.getBundleNamesWithAccessType(SubscriptionTier.ANONYMOUS, channelId).isEmpty()
                    || (hasAuthToken() && !BundleAccessHelper.getBundleNamesWithAccessType(SubscriptionTier.REGISTERED, channelId).isEmpty())) {
                ids.add(channelId);
            }
        }
        return ids;
    }

    /** Starts the purchase of a plan; the receipt is checked with the server before access opens. */
    public void subscribeToPlan(LanlaRixBaseActivity activity, int channelId, String productId, String planId,
                                String period, TokenUx tokenUx) {
        if (log.isFineEnabled()) log.fine("subscribeToPlan()", productId + " " + period + " " + tokenUx);
        SubscribeFragment.requestSubscriptionPurchase2(new UiUtils.ActivitySource<>(activity), productId, planId,
                getChannelUniqueName(channelId), channelId, false, null);
    }

    // ---- downloads and playback ----

    public synchronized DownloadHelper getDownloadHelper() {
        if (downloadHelper == null) downloadHelper = new DownloadHelper(this);
        return downloadHelper;
    }

    public DownloadHelper getDownloadHelper2() {
        return getDownloadHelper();
    }

    public DownloadHelper.DownloadDisallowedReason getDisallowDownloadReason() {
        return getDownloadHelper().getDisallowDownloadReason();
    }

    /** Queues the downloads of the albums the user keeps offline, on a background thread. */
    public void downloadOutstandingTracks() {
        // Returns at once. The work runs on a new thread with a fresh stats object.
        new Thread(() -> getSyncManager().downloadOutstandingTracks(getDownloadHelper(), new SyncManager.SyncStats()),
                "downloadOutstandingTracks").start();
    }

    public DownloadHelper.OfflineStorageDirectories getOfflineStorageDirectories(boolean forceLoading, boolean includeRemoved) {
        return getDownloadHelper().getOfflineStorageDirectories(forceLoading, includeRemoved);
    }

    public Observable<DownloadHelper.OfflineStorageDirectories> getOfflineDirsAsync(boolean forceLoading) {
        // Nothing runs until subscription; the work then runs on Schedulers.io, and removed
        // directories are left out.
        return Observable.fromCallable(() -> getOfflineStorageDirectories(forceLoading, false)).subscribeOn(Schedulers.io());
    }

    /** The user agent the player's data sources send. */
    public String getPlaybackDataSource() {
        return getUserAgent();
    }

    /** The playback settings (skip on error). */
    public LanlaRixPlayerApplication getPlaybackSettings() {
        return this;
    }

    /** A track that cannot play moves on to the next one. */
    public boolean isSkipOnErrorEnabled() {
        return true;
    }

    public void setSessionToken(MediaSessionCompat.Token token) {
        this.sessionToken = token;
    }

    /** A track the server refused for want of a subscription, played from outside the app's lists. */
    public void reportUnplayableTrack(View view, MediaMetadataCompat metadata) {
        Integer trackId = StringUtils.extractTrackId(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        logItemEvent(hasAuthToken() ? Analytics.AnalyticsEvent.locked_audio_attempt_logged_in
                : Analytics.AnalyticsEvent.locked_audio_attempt_logged_out, trackId, metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        // The check is repeated to prompt for a login or a subscription. When it refuses,
        // checkAllowed logs a locked event of its own as well.
        if (view != null) isPlaybackAllowed(view, metadata);
    }

    public void showErrorMessage(int messageResId) {
        showToastOnMainThread(messageResId);
    }

    public void showToastOnMainThread(int messageResId) {
        // Posted to the main thread, so any caller thread can show the toast.
        UiUtils.runOnMainThread(() -> Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show());
    }

    // ---- images ----

    public synchronized AlbumArtLoader getAlbumArtLoader() {
        if (albumArtLoader == null) albumArtLoader = new AlbumArtLoader(this);
        return albumArtLoader;
    }

    public AlbumArtLoader getImageLoader() {
        return getAlbumArtLoader();
    }

    public AlbumArtLoader getPicassoImageDownloader() {
        return getAlbumArtLoader();
    }

    public AlbumArtLoader getPicassoImageDownloader2() {
        return getAlbumArtLoader();
    }

    // ---- themes ----

    /** The theme code the channel's config starts with. */
    public String getDefaultThemeCode() {
        for (AppConfig config : getAppConfigs()) {
            if (config.getCleanName().equals(getSubdomain())) return config.getTheme().getDefault();
        }
        return null;
    }

    /** The style of a theme code ("AppTheme.<code>"), or the manifest's theme. */
    private int getThemeId(String themeCode) {
        // Resolved by name at run time: the code "Dark" would look up style AppTheme.Dark. A null
        // or unknown code gives 0 and falls back to the manifest theme.
        int id = themeCode == null ? 0 : getResources().getIdentifier("AppTheme." + themeCode, "style", getPackageName());
        return id != 0 ? id : getManifestThemeId();
    }

    /**
     * Sets the forced theme, else the user's theme, on the activity before its views are made.
     * Returns whether that changed the activity's theme.
     */
    public boolean applyThemeToActivity2(Activity activity, Integer forceTheme) {
        // forceTheme is a style id used as it is; a stored code is resolved through getThemeId.
        int themeId = forceTheme != null ? forceTheme : getThemeId(prefs().getString(PREF_THEME, getDefaultThemeCode()));
        Integer activityThemeId = activity instanceof LanlaRixBaseActivity ? ((LanlaRixBaseActivity) activity).getLastSetThemeId() : null;
        // Does nothing when the activity last set the same style, and lastSetThemeId changes only
        // when setTheme runs.
        if (activityThemeId != null && activityThemeId == themeId) return false;
        lastSetThemeId = themeId;
        activity.setTheme(themeId);
        return true;
    }

    public Integer getLastSetThemeId() {
        return lastSetThemeId;
    }

    public Integer getManifestThemeId() {
        return getApplicationInfo().theme;
    }

    /** Keeps the user's theme and recreates the activity in it. */
    public void setThemeAndRecreate(Activity activity, String themeCode) {
        // Stored before recreate, so the new activity instance reads the new code when it applies
        // its theme.
        prefs().edit().putString(PREF_THEME, themeCode).apply();
        activity.recreate();
    }

    // ---- analytics ----

    /** The user's analytics choice; null until asked. */
    public Boolean getAnalyticsOptIn() {
        SharedPreferences prefs = prefs();
        // contains separates an unanswered question (null) from a stored false.
        return prefs.contains(PREF_ANALYTICS_OPT_IN) ? prefs.getBoolean(PREF_ANALYTICS_OPT_IN, false) : null;
    }

    /** Takes the user's analytics choice; persist stores it (the settings screen stores its own). */
    public void setAnalyticsOptInAndPersist(Boolean optIn, boolean persist) {
        // A null choice is stored as false.
        if (persist) prefs().edit().putBoolean(PREF_ANALYTICS_OPT_IN, Boolean.TRUE.equals(optIn)).apply();
    }

    /** Records an event, only for a user who opted in. */
    @Override
    public void track(Analytics.AnalyticsEvent event) {
        logAnalyticsEvent(event, null);
    }

    public void logEventSimple(Analytics.AnalyticsEvent event) {
        logAnalyticsEvent(event, null);
    }

    public void trackEvent(Analytics.AnalyticsEvent event) {
        logAnalyticsEvent(event, null);
    }

    public void trackEvent(Analytics.AnalyticsEvent event, Integer channelId, Integer itemId) {
        logAnalyticsEvent(event, params("channel_id", channelId, "item_id", itemId));
    }

    public void trackEvent(Analytics.AnalyticsEvent event, Integer itemId, String title) {
        logItemEvent(event, itemId, title);
    }

    public void logItemEvent(Analytics.AnalyticsEvent event, Integer itemId, String title) {
        logAnalyticsEvent(event, params("item_id", itemId, "item_name", title));
    }

    public void logBooleanEvent(Analytics.AnalyticsEvent event, boolean value) {
        logAnalyticsEvent(event, params("value", value, null, null));
    }

    public void logAnalyticsEvent(Analytics.AnalyticsEvent event, Map<String, ?> params) {
        // Events leave only as log lines, and only while opted in; an unanswered choice counts as
        // out.
        if (Boolean.TRUE.equals(getAnalyticsOptIn()) && analyticsLogger.isInfoEnabled()) {
            analyticsLogger.info(event.name(), params == null ? "" : params.toString());
        }
    }

    private static Map<String, Object> params(String key1, Object value1, String key2, Object value2) {
        // LinkedHashMap keeps the key order in the logged text. A null key2 leaves out the second
        // pair, but null values are kept. Example: params("item_id", 5, "item_name", null) logs
        // {item_id=5, item_name=null}.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put(key1, value1);
        if (key2 != null) params.put(key2, value2);
        return params;
    }
}
