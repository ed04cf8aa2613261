/*
 * Runs the login, signup and first-sync screen as a small state machine. The hosted fragment's
 * fields view model pushes LoginSignupStatus values into a PublishSubject that onCreate subscribes
 * to. Each value is copied into the parcelable screen model and mapped by name onto State.
 * setState turns a State into a message and a loading flag, which the model's observers show.
 * SYNCING starts the background catalog sync, whose end feeds SYNC_SUCCESS or SYNC_FAILED back
 * into setState, and SYNC_SUCCESS finishes the activity. The model, and whether a sync was
 * running, survive recreation through the saved instance state, and the three subscriptions end in
 * onDestroy.
 */
package com.lanlarix.android.player.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.R;
import com.lanlarix.kit.database.model.Artist;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import unnamed.ActivityLoginSignupBinding;
import unnamed.LoginSignupSyncSwitchMap;
import unnamed.TaggedLogger;
import unnamed.UiUtils;

/**
 * The login, signup and first-sync screen. It hosts LoginSignupFragment, follows the statuses the
 * fragment's view model reports and, once the user is logged in, runs the first sync of the
 * catalog. Then it opens the music player (LAUNCH_MUSIC_PLAYER_ACTIVITY_ON_SUCCESS) or hands the
 * caller's "then" code and extras back with RESULT_OK (a login an access check asked for, request
 * code 13), and finishes. Without LOGIN_SYNC_EXTRA_LOGIN_REQUIRED the user may skip the login and
 * sync the catalog without an account.
 */
public final class LoginSignupSyncActivity extends AppCompatActivity {
    /**
     * Boolean extra; when true the skip button is hidden, so a sync starts only through
     * LOGIN_SUCCESS or a sync resumed after recreation.
     */
    public static final String LOGIN_SYNC_EXTRA_LOGIN_REQUIRED = "LOGIN_SYNC_EXTRA_LOGIN_REQUIRED";
    /**
     * Boolean extra read by finishWithSuccess: when true the music player is started before this
     * screen finishes.
     */
    public static final String LAUNCH_MUSIC_PLAYER_ACTIVITY_ON_SUCCESS = "LAUNCH_MUSIC_PLAYER_ACTIVITY_ON_SUCCESS";
    /**
     * Int extra that is passed through untouched: when present, finishWithSuccess copies it and
     * the THEN_EXTRAS bundle into the RESULT_OK intent for the caller.
     */
    public static final String ACTIVITY_EXTRA_ON_RESULT_THEN_CODE = "ACTIVITY_EXTRA_ON_RESULT_THEN_CODE";
    public static final String ACTIVITY_EXTRA_ON_RESULT_THEN_EXTRAS = "ACTIVITY_EXTRA_ON_RESULT_THEN_EXTRAS";
    /**
     * Bundle keys for onSaveInstanceState: the parcelable model, and whether the sync subscription
     * was still live.
     */
    private static final String STATE_KEY_MODEL = "STATE_KEY_LOGIN_SIGNUP_ACTIVITY_MODEL";
    private static final String STATE_KEY_SYNCING = "STATE_KEY_LOGIN_SIGNUP_ACTIVITY_SYNCING";
    private static final TaggedLogger LOG = new TaggedLogger(LoginSignupSyncActivity.class);

    /** What LoginSignupFieldsVM reports. */
    public enum LoginSignupStatus {
        /**
         * Every name here also exists in State, because the status subscriber converts with
         * State.valueOf(status.name()); a status without a matching State would throw
         * IllegalArgumentException there.
         */
        SHOWING_SIGNUP_FIELDS, SHOWING_LOGIN_FIELDS, SIGNING_UP, SIGNUP_EXISTS, EULA_REQUIRED, LOGGING_IN,
        LOGIN_SUCCESS, LOGIN_INCORRECT, LOGIN_SERVER_ERROR, SYNC_FAILED
    }

    /** The screen's states: those reported by the view model, and the sync's. */
    public enum State {
        /**
         * Order matters: setState picks its case through LoginSignupSyncSwitchMap.STATE_SWITCH_MAP
         * indexed by ordinal, so adding or reordering constants changes what each index looks up.
         */
        SHOWING_SIGNUP_FIELDS, SHOWING_LOGIN_FIELDS, SIGNING_UP, SIGNUP_EXISTS, SIGNUP_SUCCESS, SIGNUP_SERVER_ERROR,
        EULA_REQUIRED, LOGGING_IN, LOGIN_SUCCESS, LOGIN_INCORRECT, LOGIN_SERVER_ERROR, CALLING_USER, SYNCING,
        SYNC_SUCCESS, SYNC_FAILED
    }

    // held here: the view model keeps only a weak reference
    private final PublishSubject<LoginSignupStatus> statuses = PublishSubject.create();
    /**
     * Screen model whose message, loading and status values the views observe; it is restored in
     * onCreate and written in onSaveInstanceState.
     */
    private LoginSignupActivityModel model;
    private Subscription statusSubscription;
    /**
     * Holds the running sync; whether it is still subscribed is what onSaveInstanceState records
     * as still syncing.
     */
    private Subscription syncSubscription;
    /**
     * Non-null once loadArtist has run, which keeps onStart from loading the artist again on every
     * start.
     */
    private Subscription artistSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
        // A user not asked about analytics yet starts opted out; the signup form offers the box.
        if (application.getAnalyticsOptIn() == null) application.setAnalyticsOptInAndPersist(false, true);

        ActivityLoginSignupBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_login_signup);
        // A recreated screen keeps its message, loading flag and status; a fresh start, or a
        // bundle without the model, gets a new model.
        if (savedInstanceState != null) model = savedInstanceState.getParcelable(STATE_KEY_MODEL);
        if (model == null) model = new LoginSignupActivityModel();

        final TextView messageView = binding.getRoot().findViewById(R.id.login_signup_message);
        final View progressView = binding.getRoot().findViewById(R.id.login_signup_progress);
        // Observed with this activity as lifecycle owner, so updates reach the views only while
        // the activity is active and stop when it is destroyed.
        model.getMessage().observe(this, messageView::setText);
        model.getLoading().observe(this, loading -> progressView.setVisibility(Boolean.TRUE.equals(loading) ? View.VISIBLE : View.GONE));

        View skipButton = binding.getRoot().findViewById(R.id.login_signup_skip);
        // A missing extra counts as false, so by default the skip button shows and starts the sync
        // without an account.
        skipButton.setVisibility(getIntent().getBooleanExtra(LOGIN_SYNC_EXTRA_LOGIN_REQUIRED, false) ? View.GONE : View.VISIBLE);
        skipButton.setOnClickListener(v -> setState(State.SYNCING));

        // After recreation the fragment manager has already restored the fragment; adding another
        // would stack a second copy in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.login_signup_fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_signup_fragment_container, new LoginSignupFragment())
                    .commit();
        }
        // Subscribed here, before onStart hands the subject to the fields view model, because a
        // PublishSubject drops items emitted while nobody is subscribed.
        statusSubscription = statuses.subscribe(status -> {
            model.getStatus().setValue(status);
            setState(State.valueOf(status.name()));
        });
        // A sync that was live when the state was saved starts again from the beginning, since
        // onDestroy unsubscribed the old one.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_KEY_SYNCING, false)) setState(State.SYNCING);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment added in onCreate is looked up on each start; without the fragment or its
        // view model, nothing is connected.
        LoginSignupFragment fragment = (LoginSignupFragment) getSupportFragmentManager().findFragmentById(R.id.login_signup_fragment_container);
        LoginSignupFieldsVM fieldsVm = fragment == null ? null : fragment.getFieldsVm();
        if (fieldsVm == null) return;
        // Re-attached on every start, so a view model created after recreation still reports into
        // this screen's subject.
        fieldsVm.setLoginFragmentObserver(statuses);
        // Loaded at most once per activity instance, and only while the fields view model's
        // enabled flag is off.
        if (artistSubscription == null && !fieldsVm.getLanlaRixEnabled()) loadArtist(fieldsVm);
    }

    /**
     * The channel's EULA, marketing option and site come with its artist: from the database once a
     * sync stored it, else (a fresh install) from the server.
     */
    private void loadArtist(final LoginSignupFieldsVM fieldsVm) {
        final LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
        artistSubscription = Observable.fromCallable(() -> {
                    // The stored artist is looked up only when the sync data file exists, matching
                    // the subdomain as its clean name; no file or no match falls back to the
                    // server.
                    Artist stored = application.hasSpdataFile() ? Artist.getArtistByCleanName(application.getDaoProvider(), application.getSubdomain()) : null;
                    return stored != null ? stored : fetchArtist(application);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(artist -> {
                    // A null artist leaves the fields as they are; failures of either source are
                    // only logged.
                    if (artist != null) fieldsVm.getArtist().set(artist);
                }, e -> LOG.severe("loadArtist()", "cannot read the channel", e));
    }

    /**
     * Runs synchronously on the caller's thread (the io scheduler in loadArtist);
     * onReceivedFromApi is applied before the artist is handed on.
     */
    private static Artist fetchArtist(LanlaRixPlayerApplication application) throws Exception {
        Artist artist = application.getApiClientManager().execute(application.getApiClient().getArtist(application.getSubdomain()));
        if (artist != null) artist.onReceivedFromApi();
        return artist;
    }

    private void setState(State newState) {
        // 0 means no message: it becomes null in the model, which clears the message view.
        int message = 0;
        boolean loading = false;
        // The table maps each State ordinal to one of the case numbers below; the comment beside
        // each case names the state it stands for.
        switch (LoginSignupSyncSwitchMap.STATE_SWITCH_MAP[newState.ordinal()]) {
            case 1: // SHOWING_SIGNUP_FIELDS
            case 2: // SHOWING_LOGIN_FIELDS
                break;
            case 3: // SIGNUP_SUCCESS
            case 6: // LOGGING_IN
            case 13: // CALLING_USER
                message = R.string.login_status_logging_in;
                loading = true;
                break;
            case 4: // LOGIN_SUCCESS
                // Recursive call: SYNCING sets the message and loading flag and starts the sync,
                // so this case must return rather than overwrite them with the defaults.
                setState(State.SYNCING);
                return;
            case 5: // SYNC_SUCCESS
                // The model is left as it was, since the screen is finishing.
                finishWithSuccess();
                return;
            case 7: // SIGNING_UP
                message = R.string.login_status_signing_up;
                loading = true;
                break;
            case 8: // LOGIN_INCORRECT
                message = R.string.login_status_incorrect;
                break;
            case 9: // LOGIN_SERVER_ERROR
            case 10: // SIGNUP_SERVER_ERROR
                message = R.string.login_status_server_error;
                break;
            case 11: // EULA_REQUIRED
                message = R.string.login_status_eula_required;
                break;
            case 12: // SIGNUP_EXISTS
                message = R.string.signup_email_address_exists;
                break;
            case 14: // SYNCING
                message = R.string.login_status_syncing;
                loading = true;
                // Each entry here starts a new background sync and replaces syncSubscription.
                sync();
                break;
            case 15: // SYNC_FAILED
                message = R.string.login_status_sync_failed;
                break;
        }
        // Cases that break end here; for example LOGIN_INCORRECT leaves loading false, which hides
        // the progress view, and shows the incorrect-login text.
        model.getMessage().setValue(message == 0 ? null : getString(message));
        model.getLoading().setValue(loading);
    }

    /** The first sync, in the background; its end moves the screen on. */
    private void sync() {
        final LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
        // syncAll runs on the io scheduler; the stats it returns are not used, only whether it
        // completed or threw.
        syncSubscription = Observable.fromCallable(() -> application.syncAll(false, null, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stats -> setState(State.SYNC_SUCCESS), e -> {
                    LOG.severe("sync()", "first sync failed", e);
                    setState(State.SYNC_FAILED);
                });
    }

    /**
     * setResult comes before finish so the caller receives RESULT_OK; the result intent is sent
     * even when it carries no then code.
     */
    private void finishWithSuccess() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra(LAUNCH_MUSIC_PLAYER_ACTIVITY_ON_SUCCESS, false)) UiUtils.startMusicPlayer(this);
        Intent result = new Intent();
        if (intent.hasExtra(ACTIVITY_EXTRA_ON_RESULT_THEN_CODE)) {
            // hasExtra was checked, so the -1 default appears only if the extra is not an int; the
            // then extras are null when the caller sent none.
            result.putExtra(ACTIVITY_EXTRA_ON_RESULT_THEN_CODE, intent.getIntExtra(ACTIVITY_EXTRA_ON_RESULT_THEN_CODE, -1));
            result.putExtra(ACTIVITY_EXTRA_ON_RESULT_THEN_EXTRAS, intent.getBundleExtra(ACTIVITY_EXTRA_ON_RESULT_THEN_EXTRAS));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_KEY_MODEL, model);
        // RxJava unsubscribes a subscriber once it completes or fails, so this is true only while
        // the sync is still running.
        outState.putBoolean(STATE_KEY_SYNCING, syncSubscription != null && !syncSubscription.isUnsubscribed());
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the callbacks into setState and the fields view model once the
        // activity is gone; subscriptions that never started are null and are skipped.
        for (Subscription subscription : new Subscription[]{statusSubscription, syncSubscription, artistSubscription}) {
            if (subscription != null) subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
