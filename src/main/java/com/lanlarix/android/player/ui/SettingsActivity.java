/*
 * Runs the settings screen. The activity shows a preference fragment, or a user profile fragment
 * when asked to. It keeps the download-to-SD-card switch and the offline storage title in step
 * with the storage state, and it opens support email, licenses, login and offline-management
 * screens. Storage state is loaded off the main thread and applied on it through
 * updateStorageState, and it is reloaded when media is mounted or unmounted and when the SD switch
 * is toggled. The channel name from the launching intent, a no-channel flag and the channel
 * highlight colour sit in static fields that onCreate and applyArtistOptions set, and the
 * fragment, the handlers and the view-model factory read them. Nested dialog fragments confirm
 * moving tracks between storage types, warn about files left on the SD card, and confirm logout.
 */
package com.lanlarix.android.player.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.TwoStatePreference;

import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.database.model.Artist;

import java.util.HashMap;
import java.util.Map;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import unnamed.Analytics;
import unnamed.BroadcastObservable;
import unnamed.ChannelUsernameViewModel;
import unnamed.ChannelWithColours;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import unnamed.DownloadHelper;
import com.squareup.phrase.Phrase;
import androidx.fragment.app.FragmentManager;
import rx.Observable;
import rx.Observer;
import unnamed.LanlaRixBaseActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import rx.Subscriber;
import unnamed.TaggedLogger;
import unnamed.UiUtils;
import kotlin.Unit;
import unnamed.User;
import unnamed.UserCredentials;
import unnamed.UserProfile;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingsActivity extends LanlaRixBaseActivity {

    /**
     * Logger for instance methods. The static email helpers have no instance, so they use LOGGER
     * instead.
     */
    private final TaggedLogger logger = new TaggedLogger(this);

    /**
     * The application singleton is read once, when the class is first initialised. The activity,
     * the dialogs' background threads and the fragment all share it.
     */
    private static LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
    /**
     * Static so that the fragment, the view-model factory and the marketing handlers can read it
     * without an activity instance. Each onCreate overwrites it from the intent extra, and it is
     * null when the extra is absent.
     */
    private static String channelCleanName = null;
    /**
     * Highlight colour of the loaded channel, written by applyArtistOptions. A value of 0 means no
     * colour is known yet, and the profile alert icon then keeps its own tint.
     */
    private static int channelColour = 0;
    /**
     * True when onCreate found no channel name. The fragment reads it to drop the profile entry
     * and to hide the opt-in category.
     */
    private static boolean noChannelName;

    /**
     * Created lazily by getViewModel and then reused.
     */
    private ChannelUsernameViewModel viewModel;
    /**
     * The fragment whose preferences the storage methods update. onCreate sets it to either the
     * restored on-screen instance or a new one.
     */
    private SettingsPreferenceFragment preferenceFragment = null;

    /**
     * Shared observer used by every storage reload; its onNext refreshes both the SD switch and
     * the offline usage title. loadOfflineStorageDirs binds only onNext and onError, so the empty
     * onCompleted is never reached through that path.
     */
    Subscriber<DownloadHelper.OfflineStorageDirectories> offlineStorageDirsObserver = new Subscriber<DownloadHelper.OfflineStorageDirectories>() {
        @Override
        public final void onCompleted() {
        }

        @Override
        public final void onError(Throwable e) {
            if (logger.isErrorEnabled()) {
                logger.error("offlineStorageDirsObserver.onError() called...", e);
            }
        }

        @Override
        public final void onNext(DownloadHelper.OfflineStorageDirectories offlineStorageDirs) {
            if (logger.isDebugEnabled()) {
                new StringBuilder("offlineStorageDirsObserver.onNext() called with: ").append(offlineStorageDirs);
            }
            // Delivered on the main thread, because loadOfflineStorageDirs observes on it, so the
            // preferences can be changed directly here.
            updateStorageState(offlineStorageDirs);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // these properties need to be set before super.onCreate() builds the layout
        rootViewId = R.id.settings_root;
        rootLayoutId = R.layout.activity_settings;

        super.onCreate(savedInstanceState);

        // Read after super.onCreate. A missing extra leaves channelCleanName null and
        // noChannelName true, and both are in place before the fragment transaction below is
        // committed.
        channelCleanName = getIntent().getStringExtra("channelCleanName");
        noChannelName = channelCleanName == null;

        // after a recreate (a theme change) the restored settings fragment is the one on screen
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.preferences_fragment);
        preferenceFragment = shown instanceof SettingsPreferenceFragment ? (SettingsPreferenceFragment) shown : new SettingsPreferenceFragment();

        // On a profile-only launch the profile fragment replaces the container contents and the
        // settings fragment is never committed. onResume checks the same extra so it can skip the
        // storage work in that case.
        if (getIntent().getBooleanExtra("launchUserProfile", false)) {

            getSupportFragmentManager().beginTransaction().replace(R.id.preferences_fragment, new UserProfileFragment()).commit();

        } else if (getSupportFragmentManager().getFragments().isEmpty()) {

            // The settings fragment is added only when the container is empty. After a recreate
            // the restored fragment is already there, and adding another would stack a second
            // copy.
            getSupportFragmentManager().beginTransaction().replace(R.id.preferences_fragment, preferenceFragment).commit();

        }

        if (!noChannelName) {
            // load the channel and its artist information
            getChannelViewModel().selectChannel(channelCleanName);
            final SettingsActivity activity = this;
            // Every channel value emitted, including later ones, re-applies the artist options.
            // Because this activity is the lifecycle owner, delivery stops once the activity is
            // destroyed.
            getChannelViewModel().getSelectedChannelLiveData().observe(this, channel -> activity.onArtistLoaded(channel));
        }

        registerMediaMountReceiver();

    }

    private void onArtistLoaded(ChannelWithColours channel) {
        // Null channel values are ignored, and the preferences stay as they were inflated.
        if (channel != null) preferenceFragment.applyArtistOptions(channel);
    }

    private void registerMediaMountReceiver() {
        // The filter matches media mount and unmount broadcasts. The "file" data scheme is
        // required because these broadcasts carry the volume path as a file URI, and a filter with
        // no scheme does not match intents that carry data.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addDataScheme("file");

        final SettingsActivity activity = this;
        // When the observer activates, it reads broadcasts on the IO scheduler and delivers them
        // on the main thread, so onMediaMountChanged can update the UI.
        LifecycleAwareObserver<Object> onMount = new LifecycleAwareObserver<Object>(getLifecycle(), intent -> activity.onMediaMountChanged(intent)) {
            @Override
            public final void onActivated() {
                BroadcastObservable.observe(SettingsActivity.this.getApplicationContext(), intentFilter)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getSubscriber());
            }
        };
        getLifecycle().addObserver(onMount);
        onMount.startObserving();
    }

    private Unit onMediaMountChanged(Object intent1) {
        // The callback is declared over Object, so the broadcast arrives untyped and is cast here.
        // Its action is used only for the debug text.
        Intent intent = (Intent) intent1;
        if (logger.isDebugEnabled()) {
            new StringBuilder("called, Thread: ").append(Thread.currentThread().getName()).append(", intent action: ")
                    .append(intent.getAction());
        }
        // storage may have appeared or disappeared, so reload the storage directories
        loadOfflineStorageDirs(true, null);
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        getPlayerApplication();
    }

    /**
     * Synchronous form of the storage refresh, run after a track move ends. It asks the
     * application for the directories with both flags false and applies the result at once.
     */
    private void refreshOfflineStorage() {
        DownloadHelper.OfflineStorageDirectories offlineStorageDirs = this.getPlayerApplication().getOfflineStorageDirectories(false, false);
        updateStorageState(offlineStorageDirs);
    }

    /**
     * Single place where storage state is applied: the SD switch summaries are set first, then the
     * offline usage title.
     */
    private void updateStorageState(DownloadHelper.OfflineStorageDirectories offlineStorageDirs) {
        updateSdCardPreference(offlineStorageDirs);
        updateStorageUsageSummary(offlineStorageDirs);
    }

    /**
     * Loads the storage directories on the IO scheduler and delivers them on the main thread.
     * forceLoading is true after mount changes and SD toggles, and false from onResume. When an
     * extra subscriber is supplied it also receives the result, and the shared observer updates
     * the preferences in every case.
     */
    private void loadOfflineStorageDirs(boolean forceLoading, Subscriber<DownloadHelper.OfflineStorageDirectories> offlineDirsObservable) {
        Observable<DownloadHelper.OfflineStorageDirectories> obs = application.getOfflineDirsAsync(forceLoading)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        if (offlineDirsObservable != null) {
            // The asObservable() call is applied to the stream before the extra subscriber is attached, and
            // that subscriber is added ahead of the shared observer.
            obs.asObservable().subscribe(offlineDirsObservable);
        }

        // Method references bind the shared observer's handlers, so each load refreshes the switch
        // and the title whatever extra subscriber is attached.
        obs.subscribe(offlineStorageDirsObserver::onNext, offlineStorageDirsObserver::onError);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A profile-only launch never shows the settings fragment, so there is no switch to reset
        // and no storage to load.
        if (!getIntent().getBooleanExtra("launchUserProfile", false)) {
            TwoStatePreference sdCardPreference = getPreferenceFragment().getSdCardPreference();
            if (sdCardPreference != null) {
                // The switch is disabled and its summaries are cleared until the asynchronous load
                // reaches updateSdCardPreference. This stops it from being toggled against stale
                // storage data.
                sdCardPreference.setEnabled(false);
                sdCardPreference.setSummaryOn((CharSequence) null);
                sdCardPreference.setSummaryOff((CharSequence) null);
            }
            else if (logger.isErrorEnabled()) {
                logger.errorIn("onResume()", "could not find Preference item", new Throwable());
            }

            // Passing false here, unlike the mount and toggle paths, does not force a reload of
            // the storage directories.
            loadOfflineStorageDirs(false, null);
        }
    }

    /**
     * Built once per activity through ViewModelFactory, which seeds the view model with the static
     * channel name and colour. ViewModelProvider returns the same stored instance for this owner
     * on later calls.
     */
    public final ChannelUsernameViewModel getViewModel() {
        if (viewModel == null) {
            ViewModelFactory factory = new ViewModelFactory(getPlayerApplication());
            viewModel = new ViewModelProvider(this, factory).get(ChannelUsernameViewModel.class);
        }
        return viewModel;
    }

    /**
     * Sets the SD switch's enabled state and its on and off summaries. With a card available, the
     * on text shows SD free space and the off text shows internal free space. Otherwise both texts
     * show internal free space with missing-card or unmounted wording.
     */
    private final void updateSdCardPreference(DownloadHelper.OfflineStorageDirectories offlineStorageDirs) {
        TwoStatePreference sdCardPreference = getPreferenceFragment().getSdCardPreference();
        if (sdCardPreference == null) {
            return;
        }

        String useSDCardText;
        String useInternalText;

        long spaceFree;
        long spaceLeft;
        int resStringSDCardText;
        int resStringInternalText;
        // Example: a card with 2 GB free and 500 MB free internally gives an on summary with the 2
        // GB figure and an off summary with the 500 MB figure.
        if (offlineStorageDirs.isSdCardAvailable()) {
            sdCardPreference.setEnabled(true);
            spaceFree = offlineStorageDirs.getSdCardFreeSpace();

            resStringSDCardText = R.string.pref_download_sd_card_summary;

            spaceLeft = offlineStorageDirs.getInternalFreeSpace();

            resStringInternalText = R.string.pref_download_internal_storage_summary;
        } else {
            // Without a card the switch stays usable only while it is checked, so the user can
            // turn it off but not back on.
            if (sdCardPreference.isChecked()) {
                sdCardPreference.setEnabled(true);
            } else {
                sdCardPreference.setEnabled(false);
            }
            spaceFree = offlineStorageDirs.getInternalFreeSpace();
            // A null SD offline directory means no card path is known, which is the missing-card
            // case. A known directory with no available card is the unmounted case.
            if (offlineStorageDirs.getSdCardOfflineDir() == null) {
                // without an SD card the preference is only kept while it is still switched on
                if (!sdCardPreference.isChecked()) {
                    getPreferenceFragment().removeSdCardPreference();
                    // Returns before the summaries are set, because the switch is no longer on the
                    // screen.
                    return;
                }
                resStringSDCardText = R.string.pref_download_sd_card_missing_summary_new;
                resStringInternalText = R.string.pref_download_internal_storage_missing_SDCard_summary_new;
                spaceLeft = spaceFree;
            } else {
                resStringSDCardText = R.string.pref_download_sd_card_summary_unmounted;
                resStringInternalText = R.string.pref_download_internal_storage_summary_unmounted;
                spaceLeft = spaceFree;
            }
        }
        // Phrase fills the "free" key with the byte count formatted for display. Formatter chooses
        // the unit from the size, for example kB, MB or GB.
        useSDCardText = Phrase.from(getString(resStringSDCardText))
                .put("free", Formatter.formatFileSize(this, spaceFree))
                .format().toString();

        useInternalText = Phrase.from(getString(resStringInternalText))
                .put("free", Formatter.formatFileSize(this, spaceLeft))
                .format().toString();

        sdCardPreference.setSummaryOn(useSDCardText);
        sdCardPreference.setSummaryOff(useInternalText);
    }

    /**
     * Picks the manage-offline title from which caches hold data: both, SD card only, internal
     * only, or neither. A null size counts as zero. Example: an SD cache of 0 and an internal
     * cache of 20 MB select the internal title and fill only internal_usage.
     */
    private void updateStorageUsageSummary(DownloadHelper.OfflineStorageDirectories offlineStorageDirs) {

        final Long sdCardCache = offlineStorageDirs.getSdCardCacheSize(false);
        final Long internalCache = offlineStorageDirs.getInternalCacheSize(false);
        int titleRes;
        if (sdCardCache != null && sdCardCache.longValue() > 0) {
            if (internalCache != null && internalCache.longValue() > 0) {
                titleRes = R.string.pref_manage_offline_title_both;
            } else {
                titleRes = R.string.pref_manage_offline_title_sdcard;
            }
        } else if (internalCache != null && internalCache.longValue() > 0) {
            titleRes = R.string.pref_manage_offline_title_internal;
        } else {
            titleRes = R.string.pref_manage_offline_title_default;
        }
        Phrase template = Phrase.from(this, titleRes);
        // Only the sizes the chosen title shows are substituted (Phrase rejects any other key).
        if (internalCache != null && internalCache.longValue() > 0) {
            String internalUsage = Formatter.formatFileSize(this, internalCache.longValue());
            template.put("internal_usage", internalUsage);
        }
        if (sdCardCache != null && sdCardCache.longValue() > 0) {
            String sdCardUsage = Formatter.formatFileSize(this, sdCardCache.longValue());
            template.put("sd_usage", sdCardUsage);
        }

        String summary = template.format().toString();

        // The computed text becomes the title of the manage-offline entry, not its summary.
        getPreferenceFragment().getManageOfflinePreference().setTitle(summary);
    }


    /**
     * Returns the fragment chosen in onCreate, even when the profile fragment is the one on
     * screen.
     */
    private SettingsPreferenceFragment getPreferenceFragment() {
        return this.preferenceFragment;
    }

    @Override
    public final void setSupportActionBar(ActionBar actionBarHost) {
        actionBarHost.setDisplayHomeAsUpEnabled(true);
        actionBarHost.setHomeButtonEnabled(true);
    }

    private void openWebsite() {
        // Opens the address with whichever app handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.music-service.example/")));
    }

    /**
     * Unlike the profile launch in onCreate, this transaction goes on the back stack, so Back
     * returns to the settings list.
     */
    private void showUserProfile() {

        getSupportFragmentManager().beginTransaction()
                .addToBackStack((String) null)
                .replace(R.id.preferences_fragment, new UserProfileFragment())
                .commit();

    }

    /**
     * Static so that LogoutDialog can call it without an activity reference. It logs the analytics
     * event first, then asks the application to log out with true and a reason text.
     */
    private static final void logout() {
        LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
        LanlaRixPlayerApplication.getInstance().logEventSimple(Analytics.AnalyticsEvent.logout);
        application.logout(true, "user logged out from settings or IAP 409 dialog");
    }


    /**
     * Takes the application's subdomain as the channel name. When one is set, the artist's support
     * address is looked up first; otherwise the email goes to the default address worked out in
     * sendSupportEmail.
     */
    public final void sendSupportEmail() {
        String channelName = LanlaRixPlayerApplication.getInstance().getSubdomain();
        if (channelName != null) {
            sendSupportEmailForArtistCleanName(this, channelName, getString(R.string.support_email_intent_choose));
        } else {
            sendSupportEmail((Activity) this, (String) null, getString(R.string.support_email_intent_choose), (CharSequence) null, (CharSequence) null);
        }
    }

    /**
     * Looks up the artist on the IO scheduler and continues on the main thread. A failed lookup
     * still opens the email chooser, using the default address.
     */
    private static void sendSupportEmailForArtistCleanName(Activity activity, String channelName, String subject) {
        Artist.getArtistByCleanNameRx(LanlaRixPlayerApplication.getInstance(), channelName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artist -> sendSupportEmailWithArtist(activity, subject, null, null, artist),
                        e -> sendSupportEmailOnArtistError(activity, subject, null, null, e));
    }

    private static void sendSupportEmailWithArtist(Activity activity, String subject, CharSequence messagePrefix, CharSequence messageSuffix, Artist artist) {
        // If the artist's supportEmailAddress is null, sendSupportEmail works out the default
        // address instead.
        sendSupportEmail(activity, artist.supportEmailAddress, subject, messagePrefix, messageSuffix);
    }

    private static void sendSupportEmailOnArtistError(Activity activity, String subject, CharSequence messagePrefix, CharSequence messageSuffix, Throwable e) {
        TaggedLogger logger = LOGGER;
        if (logger.isErrorEnabled()) {
            logger.errorIn("sendSupportEmailForArtistCleanName()", "error from Artist.getArtistByCleanNameRx()", e);
        }
        sendSupportEmail(activity, (String) null, subject, messagePrefix, messageSuffix);
    }


    /**
     * Public variant keyed by artist id that also carries a message prefix and suffix. A null id
     * skips the lookup and uses the default address.
     */
    public static void sendSupportEmailForArtistId(Activity activity, Integer artistId, String subject, CharSequence messagePrefix, CharSequence messageSuffix) {
        if (artistId != null) {
            Artist.getArtistByIdRx(LanlaRixPlayerApplication.getInstance(), artistId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(artist -> sendSupportEmailWithArtistId(activity, subject, messagePrefix, messageSuffix, artist),
                            e -> sendSupportEmailOnArtistIdError(activity, subject, messagePrefix, messageSuffix, e));
        } else {
            sendSupportEmail(activity, (String) null, subject, messagePrefix, messageSuffix);
        }
    }

    private static void sendSupportEmailWithArtistId(Activity activity, String subject, CharSequence messagePrefix, CharSequence messageSuffix, Artist artist) {
        sendSupportEmail(activity, artist.supportEmailAddress, subject, messagePrefix, messageSuffix);
    }

    private static void sendSupportEmailOnArtistIdError(Activity activity, String subject, CharSequence messagePrefix, CharSequence messageSuffix, Throwable e) {
        TaggedLogger logger = LOGGER;
        if (logger.isErrorEnabled()) {
            logger.errorIn("sendSupportEmailForArtistCleanName()", "error from Artist.getArtistByCleanNameRx()", e);
        }
        sendSupportEmail(activity, (String) null, subject, messagePrefix, messageSuffix);
    }


    /**
     * Builds the body from the diagnostic template with the app identity, the device brand, device
     * and model, and the OS release. It appends the suffix, then puts the prefix in front, so the
     * text reads prefix, diagnostics, suffix.
     */
    private static void sendSupportEmail(Activity activity, String emailAddress, String subject, CharSequence messagePrefix, CharSequence messageSuffix) {
        // diagnostic information about the app and device for the support team
        CharSequence emailBody = Phrase.from(activity.getString(R.string.diagnostic_info))
                .put("app_version", LanlaRixPlayerApplication.getInstance().getPackageName() + " 2.0 (4619)")
                .put("device", Build.BRAND + " " + Build.DEVICE + " " + Build.MODEL)
                .put("android_version", Build.VERSION.RELEASE)
                .format();
        if (messageSuffix != null) {
            emailBody = emailBody.toString() + messageSuffix.toString();
        }
        // Default address: "support" when the channel name is null or empty or the app is in
        // portal mode, otherwise the channel name; the rest comes from the support_email_address
        // resource. Example: channel "abc" outside portal mode gives "abc" followed by that
        // resource text.
        if (emailAddress == null) {
            String channelName = LanlaRixPlayerApplication.getInstance().getSubdomain();
            emailAddress = (channelName == null || channelName.isEmpty() || LanlaRixPlayerApplication.getInstance().isPortal() ? "support" : channelName)
                    + activity.getString(R.string.support_email_address);
        }
        String chooserTitle = activity.getString(R.string.support_email_chooser_title);
        CharSequence emailText = messagePrefix != null ? messagePrefix.toString() + emailBody : emailBody;

        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email. Wrapping it
        // in a chooser shows the picker even when a default mail app is set.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, emailText);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
        // The contact-support event is logged once the chooser is started, whether or not an email
        // is then sent.
        LanlaRixPlayerApplication.getInstance().logEventSimple(Analytics.AnalyticsEvent.contact_support);
    }

    private void openOpenSourceLicenses() {
        startActivity(new Intent(this, OpenSourceLicensesActivity.class));
    }


    /**
     * Called from the SD switch's change listener. It reloads the directories with forceLoading
     * true and handles them in the extra subscriber below. By the time onNext runs on the main
     * thread the listener has returned true, so the switch already holds the new value.
     */
    private void onSdCardPreferenceChanged() {
        if (logger.isDebugEnabled()) {
            new StringBuilder("called, Thread: ").append(Thread.currentThread().getName());
        }

        // reload the storage directories, then apply the new storage preference
        loadOfflineStorageDirs(true, new Subscriber<DownloadHelper.OfflineStorageDirectories>() {

            @Override
            public final void onCompleted() {
            }

            @Override
            public final void onError(Throwable e) {
                if (logger.isErrorEnabled()) {
                    logger.error("onPreferenceChangedUseSdCard offlineDirsObservable.onError() called", e);
                }
            }

            @Override
            public final void onNext(DownloadHelper.OfflineStorageDirectories offlineStorageDirs) {
                if (logger.isDebugEnabled()) {
                    new StringBuilder("called, Thread: ").append(Thread.currentThread().getName());
                }

                TwoStatePreference downloadToSDCardPreference = SettingsActivity.this.getPreferenceFragment().getSdCardPreference();
                if (downloadToSDCardPreference == null) {
                    // Without the switch there is nothing to read the new choice from, so the
                    // reload result is dropped after a warning.
                    logger.warn("could not find sd card preference...", new Throwable());
                    return;
                }
                boolean explicitAction = false;
                // the user toggled downloading of offline files to sdcard OR internal storage.
                // do a check just in case they've toggled the preference while
                // the sdcard is not mounted...
                if (!downloadToSDCardPreference.isChecked()) {
                    // Turning the switch off while no card is available also disables it, since it
                    // could not be turned back on without a card.
                    if (downloadToSDCardPreference.isEnabled() && (!offlineStorageDirs.isSdCardAvailable())) {
                        downloadToSDCardPreference.setEnabled(false);
                    }
                }

                DownloadHelper.StorageType newPreferredType;
                DownloadHelper.StorageType oldPreferredType;
                // Checked means downloads should go to the SD card, so tracks on internal storage
                // become the old location; unchecked reverses the two.
                if (downloadToSDCardPreference.isChecked()) {
                    newPreferredType = DownloadHelper.StorageType.SDCARD;
                    oldPreferredType = DownloadHelper.StorageType.INTERNAL;
                } else {
                    newPreferredType = DownloadHelper.StorageType.INTERNAL;
                    oldPreferredType = DownloadHelper.StorageType.SDCARD;
                }
                DownloadHelper downloadHelper = LanlaRixPlayerApplication.getInstance().getDownloadHelper();

                // With a card available, tracks on the old storage are offered for moving and
                // downloads are restarted. Without a card, a switch to internal shows the
                // files-left dialog and nothing is restarted.
                if (offlineStorageDirs.isSdCardAvailable()) {
                    // what files are still on the old storage type and are there any?
                    Integer tracksOnOldStorage = offlineStorageDirs.getTrackCount(oldPreferredType);
                    if (logger.isDebugEnabled()) {
                        new StringBuilder("tracksOnOldStorage (").append(oldPreferredType).append("): ").append(tracksOnOldStorage);
                    }

                    // A null or zero count skips the move dialog, but downloads are still
                    // restarted below.
                    if (tracksOnOldStorage != null && tracksOnOldStorage.intValue() > 0) {
                        // offer to move the tracks from the old storage
                        SettingsActivity.this.showMoveFilesDialog(downloadHelper, tracksOnOldStorage.intValue(), oldPreferredType, newPreferredType);
                    }
                    explicitAction = true;
                } else if (newPreferredType == DownloadHelper.StorageType.INTERNAL) {
                    SettingsActivity.FilesLeftOnSdCardDialog.show(SettingsActivity.this.getSupportFragmentManager(), downloadHelper);
                } else if (logger.isErrorEnabled()) {
                    logger.errorIn("initiateOrPauseDownloads()", "newPreferredType is '" + newPreferredType + "' but SD card is not available", new Throwable());
                }
                // restart the downloads with the new storage preference
                if (explicitAction) {
                    // updateDownloadState runs on a new plain thread, so it stays off the main
                    // thread.
                    Thread thread = new Thread() {
                        @Override
                        public final void run() {
                            application.getDownloadHelper()
                                .updateDownloadState("onPreferenceChangedUseSdCard");
                        }
                    };
                    thread.start();
                }
            }

        });
    }


    /**
     * Logs the new value to analytics, then re-evaluates the download state on a background
     * thread. The helper is null-checked there before use.
     */
    private void onDownloadOverCellularChanged(boolean isDownloadOverCellular) {
        if (logger.isDebugEnabled()) {
            new StringBuilder("called, allowDownloadOverCellular: ").append(isDownloadOverCellular)
                    .append(", calling downloadOutstandingTracks()...");
        }
        application.logBooleanEvent(Analytics.AnalyticsEvent.download_over_cellular, isDownloadOverCellular);
        final Thread thread = new Thread() {
            @Override
            public final void run() {
                DownloadHelper downloadHelper = application.getDownloadHelper();
                if (downloadHelper != null) {
                    downloadHelper.updateDownloadState("onPreferenceChangedDownloadOverCellular");
                }
            }
        };
        thread.start();
    }


    /**
     * Passes its data through public fields rather than arguments. These fields survive
     * configuration changes only because the dialog calls setRetainInstance(true). A null helper
     * is logged, but the dialog is still shown.
     */
    private void showMoveFilesDialog(DownloadHelper downloadHelper, int filesToMoveCount, DownloadHelper.StorageType currentType, DownloadHelper.StorageType newPreferredType) {
        final SettingsActivity.MoveFilesDialog dialog = new SettingsActivity.MoveFilesDialog();
        dialog.trackCount = filesToMoveCount;
        dialog.downloadHelper = downloadHelper;
        dialog.sourceStorageType = currentType;
        dialog.destStorageType = newPreferredType;
        if (downloadHelper == null && logger.isErrorEnabled()) {
            logger.errorIn("showDialogMoveTracksOption()", "called with null downloadHelper.", new Throwable());
        }
        dialog.show(getSupportFragmentManager(), "moveFilesDialogFragment");
    }


    /**
     * The helper supplies the move as a stream that the progress screen displays. Completion and
     * failure both refresh the storage state. Exceptions thrown while setting up the move, for
     * example from a null helper, are caught and logged.
     */
    private final void moveTracks(int filesToMoveCount, DownloadHelper.StorageType currentType, DownloadHelper.StorageType newPreferredType, DownloadHelper downloadHelper) {
        try {
            ManageOfflineTracksActivity.showMoveProgress(this, filesToMoveCount, newPreferredType,
                    downloadHelper.moveFiles(currentType, newPreferredType, null, getPlayerApplication()), new Observer() {

                @Override
                public final void onCompleted() {
                    refreshOfflineStorage();
                }

                @Override
                public final void onError(Throwable e) {
                    // Failure is handled like completion, so the storage figures are refreshed
                    // after a partial move too.
                    onCompleted();
                }

                @Override
                public final void onNext(Object o) {
                }
            });
        } catch (Throwable e) {
            if (logger.isErrorEnabled()) {
                logger.errorIn("onClickMove()", "failed to move tracks", e);
            }
        }
    }


    /**
     * Dialog that handles moving files between storage locations
     */
    public static class MoveFilesDialog extends BaseSettingsDialog {
        /**
         * These fields are set by showMoveFilesDialog before the dialog is shown.
         */
        public DownloadHelper downloadHelper;
        public int trackCount;
        public DownloadHelper.StorageType sourceStorageType;
        public DownloadHelper.StorageType destStorageType;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // Retaining the instance keeps the field values through a recreate, since nothing here
            // saves them to a bundle.
            setRetainInstance(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());

            MoveFilesDialog moveFilesDialog = this;
            // The positive button starts the move through the hosting activity. The negative
            // button leads to another dialog only when the source is the SD card.
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> moveFilesDialog.onMoveConfirmed(dialog, which))
                    .setNegativeButton(R.string.alert_sd_card_not_fit_title, (dialog, which) -> moveFilesDialog.onSdCardWarningConfirmed((DialogInterface) dialog, which));

            // Reads the storage directories synchronously, with the second flag true, to show the
            // free space at the destination and the space used at the source.
            DownloadHelper.OfflineStorageDirectories offlineStorageDirs = downloadHelper.getOfflineStorageDirectories(false, true);
            long size = offlineStorageDirs.getFreeSpace(this.destStorageType);
            String formattedSize = Formatter.formatFileSize(getActivity().getApplicationContext(), size);
            String storageTypeName = UiUtils.getArrayString(getActivity().getApplicationContext(), this.destStorageType);
            String trackCountPluralized = getResources().getQuantityString(R.plurals.tracks, this.trackCount);

            long usedSize = offlineStorageDirs.getCacheSize(this.sourceStorageType);
            String formattedUsedSize = Formatter.formatFileSize(getActivity().getApplicationContext(), usedSize);

            // Fills five template keys. Example: trackCount 1 selects the singular quantity
            // string, and num_tracks_move becomes 1.
            builder.setMessage(Phrase.from(getString(R.string.alert_move_files_body_title))
                    .put("tracks_move_pluralised", trackCountPluralized)
                    .put("num_tracks_move", trackCount)
                    .put("space_usage_move", formattedUsedSize)
                    .put("dest_storage_type", storageTypeName)
                    .put("dest_storage_space_free", formattedSize)
                    .format().toString());

            return builder.create();
        }


        private void onMoveConfirmed(DialogInterface dialog, int which) {
            ((SettingsActivity) this.requireActivity())
                .moveTracks(this.trackCount, this.sourceStorageType, this.destStorageType, this.downloadHelper);
        }

        private void onSdCardWarningConfirmed(DialogInterface dialog, int which) {
            // Declining a move away from the SD card leaves files there, so the user is told about
            // them. Declining the opposite move just closes the dialog.
            if (this.sourceStorageType == DownloadHelper.StorageType.SDCARD) {
                SettingsActivity.FilesLeftOnSdCardDialog.show(this.getParentFragmentManager(), downloadHelper);
            }
        }
    }


    /**
     * Dialog that handles files left on SD card
     */
    public static final class FilesLeftOnSdCardDialog extends BaseSettingsDialog {
        private DownloadHelper downloadHelper;

        /**
         * Static factory that stores the helper in a field before showing the dialog. As with
         * MoveFilesDialog, setRetainInstance keeps that field through configuration changes.
         */
        public static void show(FragmentManager fm, DownloadHelper helper) {
            SettingsActivity.FilesLeftOnSdCardDialog dialog = new SettingsActivity.FilesLeftOnSdCardDialog();
            dialog.downloadHelper = helper;
            dialog.show(fm, "filesLeftOnSDCardDialog");
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            setRetainInstance(true);
            // The message is fixed from the storage state when the dialog is created: either files
            // remain on an available card, or the card is missing.
            DownloadHelper.OfflineStorageDirectories offlineStorageDirs = this.downloadHelper.getOfflineStorageDirectories(false, false);
            boolean isSdCardAvailable = offlineStorageDirs.isSdCardAvailable();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            if (isSdCardAvailable) {
                builder.setMessage(this.getString(R.string.alert_sd_card_files_remaining_body));
            } else {
                builder.setMessage(this.getString(R.string.alert_sd_card_not_present_body));
            }

            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // OK starts downloading outstanding tracks on a background thread only when
                    // the card is absent. With the card present, OK just closes the dialog.
                    if (!isSdCardAvailable) {
                        Thread thread = new Thread() {

                            @Override
                            public final void run() {
                                application.downloadOutstandingTracks();
                            }
                        };
                        thread.start();
                    }
                }
            });
            return builder.create();
        }
    }


    /**
     * Confirms logout; cancelling only closes the dialog. It keeps no fields, so it does not
     * retain its instance.
     */
    public static class LogoutDialog extends BaseSettingsDialog {

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());

            builder
                .setMessage(R.string.alert_logout_body)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onLogoutConfirmed(dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onLogoutCancelled((DialogInterface) dialog, which));

            return builder.create();
        }

        private static void onLogoutConfirmed(DialogInterface dialog, int which) {
            SettingsActivity.logout();
        }

        private static void onLogoutCancelled(DialogInterface dialog, int which) {
            // do nothing
        }
    }


    /**
     * Common base for the settings dialogs. onDestroyView is final, so subclasses cannot skip the
     * dismiss-message handling.
     */
    public static abstract class BaseSettingsDialog extends DialogFragment {

        /**
         * The dismiss message is cleared before the superclass runs this step, under the condition
         * getRetainInstance(), which stops the dialog posting a message to a fragment that is going away.
         */
        @Override
        public final void onDestroyView() {
            final Dialog dialog = getDialog();
            if ((dialog != null) && getRetainInstance()) {
                dialog.setDismissMessage(null);
            }
            super.onDestroyView();
        }

    }

    /**
     * Preference screen inflated into the activity's container. It wires each entry to a handler
     * that mostly forwards to the hosting SettingsActivity. It removes, hides or disables entries
     * based on the static channel fields and on whether the user holds an auth token.
     */
    public static class SettingsPreferenceFragment extends PreferenceFragmentCompat {

        private final TaggedLogger logger = new TaggedLogger("SettingsPreferenceFragment");

        /**
         * Each listener object is created once per fragment and reused. A listener that returns
         * true lets the new value be stored.
         */
        private final Preference.OnPreferenceChangeListener onSdCardPreferenceToggled = (preference, newValue) -> onSdCardChanged(preference, newValue);

        private final Preference.OnPreferenceChangeListener onDownloadPreferenceChanged = (preference, newValue) -> onDownloadOverCellularChanged(preference, newValue);

        private final Preference.OnPreferenceChangeListener onThemeChanged = (preference, newValue) -> onThemeSelected(preference, newValue);

        /**
         * Preferences are bound to the "com.lanlarix.android.player" store before inflating, so
         * stored values come from that file.
         */
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            final LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();

            PreferenceManager preferenceStore = getPreferenceManager();
            preferenceStore.setSharedPreferencesName("com.lanlarix.android.player");
            setPreferencesFromResource(R.xml.preferences, rootKey);

            // Neither lookup is null-checked, so the preferences XML must define both keys.
            TwoStatePreference dlOverCellularPref = this.getDownloadOverCellularPreference();
            dlOverCellularPref.setOnPreferenceChangeListener(onDownloadPreferenceChanged);
            TwoStatePreference sdCardPreference = this.getSdCardPreference();
            sdCardPreference.setOnPreferenceChangeListener(onSdCardPreferenceToggled);

            Preference themePref = (Preference) this.findPreference((CharSequence) "THEME");
            // Stays false if the resource lookup throws, so a missing feature flag removes the
            // theme entry.
            boolean s = false;
            try {
                s = this.getResources().getBoolean(R.bool.feature_theme);
            } catch (Throwable ignore) { }

            if (s) {
                themePref.setOnPreferenceChangeListener(onThemeChanged);
                themePref.setDefaultValue(LanlaRixPlayerApplication.getInstance().getDefaultThemeCode());
            } else {
                this.getPreferenceScreen().removePreference(themePref);
            }

            Preference poweredByButton = (Preference) this.findPreference((CharSequence) "PREF_BTN_POWERED_BY_LANLARIX");
            if (poweredByButton != null) {
                poweredByButton.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> onPoweredByClicked(preference));
            }

            Preference contactSupportButton = (Preference) this.findPreference((CharSequence) "PREF_BTN_CONTACT_SUPPORT");
            if (contactSupportButton != null) {
                contactSupportButton.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> onContactSupportClicked(preference));
            }

            PreferenceCategory accountCategory = (PreferenceCategory) this.findPreference((CharSequence) "PREF_CATEGORY_ACCOUNT");
            if (accountCategory != null) {
                Preference profileButton = (Preference) this.findPreference((CharSequence) "PREF_BTN_PROFILE");
                if (profileButton != null) {

                    // Without a channel the profile entry is removed. A logged-out user keeps the
                    // entry, but it is disabled.
                    if (noChannelName) {
                        accountCategory.removePreference(profileButton);
                    } else {
                        if (LanlaRixPlayerApplication.getInstance().hasAuthToken()) {
                            profileButton.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> onProfileClicked(preference));

                            String channelUsername = UserCredentials.getChannelUsername(requireContext(), SettingsActivity.channelCleanName);
                            String username = UserCredentials.getUsername(requireContext());

                            // The entry is flagged when the stored username needs updating for
                            // this channel or when the profile is incomplete; otherwise it gets
                            // the edit-profile title.
                            boolean needsUsername = User.usernameRequiresUpdate(username, channelUsername);
                            boolean profileIncomplete = !UserCredentials.isProfileComplete(requireContext());
                            // flag the profile entry when it needs the user's attention
                            if (needsUsername || profileIncomplete) {
                                profileButton.setIconSpaceReserved(true);
                                final Drawable alertDrawable = getResources().getDrawable(R.drawable.ic_alert_error_orange_600_24dp);
                                // A colour of 0 means no channel colour is known yet, and the
                                // drawable keeps its own tint.
                                if (channelColour != 0) {
                                    UiUtils.tintDrawableColor(alertDrawable, channelColour);
                                }
                                profileButton.setIcon(alertDrawable);
                            } else {
                                profileButton.setTitle((CharSequence) this.getResources().getString(R.string.edit_profile_description));
                            }
                        } else {
                            profileButton.setEnabled(false);
                        }
                    }
                }

                Preference logoutButton = (Preference) this.findPreference((CharSequence) "PREF_BTN_LOGOUT");
                if (logoutButton != null) {
                    // Logged in, the entry opens the logout dialog and shows the account summary.
                    // Logged out, it becomes a login entry.
                    if (application.hasAuthToken()) {
                        logoutButton.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> onLogoutClicked(preference));
                        logoutButton.setTitle(UserCredentials.getAccountSummary(this.getActivity()));
                    } else {
                        logoutButton.setTitle(R.string.login);
                        logoutButton.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> onLoginClicked(preference));
                    }
                }
            }

            PreferenceCategory optInCategory = (PreferenceCategory) findPreference((CharSequence) "PREF_CATEGORY_OPT_IN");
            if (optInCategory != null) {
                // Without a channel the whole opt-in category is emptied and hidden.
                if (noChannelName) {
                    optInCategory.removeAll();
                    optInCategory.setVisible(false);
                } else {
                    Preference marketingPreference = findPreference((CharSequence) "PREF_LANLARIX_MARKETING");
                    // Logged-out users lose both marketing switches. The analytics switch below is
                    // wired either way.
                    if (!application.hasAuthToken()) {
                        optInCategory.removePreference(marketingPreference);
                    } else {
                        marketingPreference.setOnPreferenceChangeListener((preference, newValue) -> onPlatformMarketingChanged(application, preference, newValue));
                    }

                    Preference channelMarketingPreference = findPreference((CharSequence) "PREF_CHANNEL_MARKETING");
                    if (!application.hasAuthToken()) {
                        optInCategory.removePreference(channelMarketingPreference);
                    } else {
                        channelMarketingPreference.setOnPreferenceChangeListener((preference, newValue) -> onChannelMarketingChanged(application, preference, newValue));
                    }

                    Preference analyticsPreference = (Preference) this.findPreference((CharSequence) "ANALYTICS_OPT_IN");
                    analyticsPreference.setOnPreferenceChangeListener((preference, newValue) -> onAnalyticsOptInChanged(preference, newValue));

                    // now update the marketing preference options
                    if (application.hasAuthToken()) {
                        // The opt-ins come from locally stored credentials for the current
                        // channel. A null result leaves the switches at their XML defaults.
                        UserProfile.MarketingOptIns optIns = UserCredentials.getMarketingOptIns(this.requireContext(), channelCleanName);
                        // set the switches to the user's current opt-ins so they show them

                        if (optIns != null) {
                            // The server's opt-ins are set after the listeners are attached;
                            // setChecked stores the value and does not trigger the change
                            // listeners, so no API call results from this.
                            ((TwoStatePreference) marketingPreference).setChecked(optIns.lanlarixMarketingOptIn);
                            ((TwoStatePreference) channelMarketingPreference).setChecked(optIns.channelMarketingOptIn);
                        }
                    }

                }
            }


            Preference buildNumberPref = this.findPreference((CharSequence) "PREF_APP_BUILD");
            if (buildNumberPref != null) {
                // The build and version titles are fixed strings here, not read from the installed
                // package.
                String buildNo = "4619";
                buildNumberPref.setTitle((CharSequence) buildNo);
            }

            Preference appVersionPref = this.findPreference((CharSequence) "PREF_APP_VERSION");
            if (appVersionPref != null) {
                String appVersion = "2.0";
                appVersionPref.setTitle((CharSequence) appVersion);
            }

            Preference licensesButton = (Preference) this.findPreference((CharSequence) "PREF_BTN_LICENSES");
            if (licensesButton != null) {
                licensesButton.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> onLicensesClicked(preference));
            }

            Preference manageOfflineButton = (Preference) this.findPreference((CharSequence) "PREF_BTN_MANAGE_OFFLINE");
            if (manageOfflineButton != null) {
                manageOfflineButton.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) preference -> onManageOfflineClicked(preference));
            }
        }

        private boolean onPoweredByClicked(Preference preference) {
            // Each click handler returns true to mark the click as handled.
            this.getSettingsActivity().openWebsite();
            return true;
        }

        private boolean onContactSupportClicked(Preference preference) {
            this.getSettingsActivity().sendSupportEmail();
            return true;
        }

        private boolean onProfileClicked(Preference preference) {
            this.getSettingsActivity().showUserProfile();
            return true;
        }

        private boolean onLogoutClicked(Preference preference) {
            this.getSettingsActivity().showLogoutDialog();
            return true;
        }

        /**
         * Closes settings before opening login, with an extra that marks login as required.
         */
        private boolean onLoginClicked(Preference preference) {
            this.getSettingsActivity().finish();
            Intent intent = new Intent(this.getSettingsActivity(), LoginSignupSyncActivity.class);
            intent.putExtra("LOGIN_SYNC_EXTRA_LOGIN_REQUIRED", true);
            this.startActivity(intent);
            return true;
        }

        /**
         * Offline, this returns false, which rejects the change: the switch keeps its old value
         * and no API call is made. Online, the new value is sent for the current channel and the
         * change is accepted.
         */
        private static boolean onPlatformMarketingChanged(LanlaRixPlayerApplication application, Preference preference, Object newValue) {
            boolean internetAvailable = application.getInternetAvailabilityChecker().isInternetAvailable3();
            if (internetAvailable) {
                application.getApiClientManager().setPlatformMarketingOptIn(SettingsActivity.channelCleanName, (Boolean) newValue);
                return true;
            } else {
                Toast.makeText(application, R.string.no_internet, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        /**
         * Same flow as onPlatformMarketingChanged, but for the channel opt-in.
         */
        private static boolean onChannelMarketingChanged(LanlaRixPlayerApplication application, Preference preference, Object newValue) {
            boolean internetAvailable = application.getInternetAvailabilityChecker().isInternetAvailable3();
            if (internetAvailable) {
                application.getApiClientManager().setChannelMarketingOptIn(SettingsActivity.channelCleanName, (Boolean) newValue);
                return true;
            } else {
                Toast.makeText(application, R.string.no_internet, Toast.LENGTH_LONG).show();
                return false;
            }
        }

        private boolean onAnalyticsOptInChanged(Preference preference, Object newValue) {
            if (this.logger.isDebugEnabled()) {
                new StringBuilder("called with: '").append(newValue).append("'");
            }

            // Persists the new analytics choice, passing false as the second flag.
            LanlaRixPlayerApplication.getInstance()
                    .setAnalyticsOptInAndPersist(((Boolean) newValue).booleanValue(), false);
            return true;
        }

        private boolean onLicensesClicked(Preference preference) {
            this.getSettingsActivity().openOpenSourceLicenses();
            return true;
        }

        /**
         * Passes the channel name to the offline screen only when one is known.
         */
        private boolean onManageOfflineClicked(Preference preference) {
            Intent intent = new Intent(this.getSettingsActivity(), ManageOfflineTracksActivity.class);
            if (!noChannelName) {
                intent.putExtra("BUNDLE_EXTRA_CHANNEL_CLEAN_NAME", channelCleanName);
            }
            this.getSettingsActivity().startActivity(intent);
            return true;
        }

        /**
         * Applies per-artist limits once the channel loads. It also stores the highlight colour in
         * the static field, where later preference builds and view models read it. A null or false
         * artist flag removes the matching switch. A true channel flag keeps that switch and fills
         * its summary with the artist's name.
         */
        public final void applyArtistOptions(ChannelWithColours channel) {
            Artist artist = channel.getArtist();
            channelColour = channel.getColours().highlightColour;
            // limit some options
            PreferenceCategory optInCategory = (PreferenceCategory) findPreference((CharSequence) "PREF_CATEGORY_OPT_IN");
            if (!Boolean.TRUE.equals(artist.showLanlaRixMarketingOption)) {
                Preference marketingPreference = findPreference((CharSequence) "PREF_LANLARIX_MARKETING");
                if (marketingPreference != null) {
                    optInCategory.removePreference(marketingPreference);
                }
            }
            Preference channelMarketingPreference = findPreference((CharSequence) "PREF_CHANNEL_MARKETING");
            if (channelMarketingPreference != null) {
                if (!Boolean.TRUE.equals(artist.showChannelMarketingOption)) {
                    optInCategory.removePreference(channelMarketingPreference);
                } else {
                    String summary = Phrase.from(getString(R.string.MarketingOptionTemplate))
                            .put("channel_name", artist.name).format().toString();
                    channelMarketingPreference.setSummary((CharSequence) summary);
                }
            }
        }

        @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Clears the list padding once the view exists. The null check covers a layout that
            // has no view with this id.
            View list = this.requireView().findViewById(android.R.id.list);
            if (list != null) {
                list.setPadding(0, 0, 0, 0);
            }
        }

        /**
         * Forwards to the activity and accepts the change. The activity reads the switch state
         * itself, after the change is stored, rather than using newValue.
         */
        private boolean onSdCardChanged(Preference preference, Object newValue) {
            SettingsActivity activity = this.getSettingsActivity();
            ((Boolean) newValue).booleanValue();
            activity.onSdCardPreferenceChanged();
            return true;
        }

        private boolean onDownloadOverCellularChanged(Preference preference, Object newValue) {
            if (this.logger.isDebugEnabled()) {
                new StringBuilder("called with: '").append(newValue).append("'");
            }

            this.getSettingsActivity().onDownloadOverCellularChanged(((Boolean) newValue).booleanValue());
            return true;
        }

        /**
         * Applies the theme through the application, which recreates the activity, then logs the
         * theme code in lower case as analytics data.
         */
        private boolean onThemeSelected(Preference preference, Object newValue) {
            if (logger.isDebugEnabled()) {
                new StringBuilder("called, o: ").append(newValue);
            }

            String currentTheme = (String) newValue;
            LanlaRixPlayerApplication.getInstance()
                    .setThemeAndRecreate(this.requireActivity(), currentTheme);

            final Map<String, String> eventData = new HashMap<>();
            eventData.put("theme", currentTheme.toLowerCase());
            application.logAnalyticsEvent(Analytics.AnalyticsEvent.theme_changed, eventData);

            return true;
        }


        /**
         * The cast assumes the host activity is always SettingsActivity.
         */
        private SettingsActivity getSettingsActivity() {
            return (SettingsActivity) super.getActivity();
        }

        private TwoStatePreference getDownloadOverCellularPreference() {
            return (TwoStatePreference) findPreference((CharSequence) "DOWNLOAD_OVER_CELLULAR");
        }


        /**
         * Returns null after removeSdCardPreference has run or if the key is absent; the callers
         * check for this.
         */
        public final TwoStatePreference getSdCardPreference() {
            return (TwoStatePreference) findPreference((CharSequence) "DOWNLOAD_TO_SD_CARD");
        }


        public final Preference getManageOfflinePreference() {
            return findPreference((CharSequence) "PREF_BTN_MANAGE_OFFLINE");
        }

        /**
         * Removes the entry from the root screen. It does nothing if the entry is already gone.
         */
        public final void removeSdCardPreference() {
            Preference preference = this.findPreference((CharSequence) "DOWNLOAD_TO_SD_CARD");
            if (preference != null) {
                this.getPreferenceScreen().removePreference(preference);
            }
        }

    }


    /**
     * Ignores the requested class and always builds a ChannelUsernameViewModel from the static
     * channel name and colour, reading them at creation time. It should only be asked for that
     * class.
     */
    static final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        LanlaRixPlayerApplication application;

        public ViewModelFactory(LanlaRixPlayerApplication application) {
            this.application = application;
        }

        @Override
        public final <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) (new ChannelUsernameViewModel(this.application, SettingsActivity.channelCleanName, SettingsActivity.channelColour));
        }
    }

    /**
     * Shared logger for the static email helpers, which have no activity instance.
     */
    private static final TaggedLogger LOGGER = new TaggedLogger(SettingsActivity.class.getSimpleName());

}
