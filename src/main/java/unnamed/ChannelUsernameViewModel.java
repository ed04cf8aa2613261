/*
 * Backs a screen where a user views and changes their username for one channel and can request
 * email verification. The constructor seeds the email and verification flags from UserPrefs and
 * starts loadUser, which fills in the stored and editable username when the API replies.
 * onSaveClick checks connectivity and allowed characters locally. It then sends updateUsername on
 * an IO thread, handles the reply on the main thread, and turns the response code into a toast
 * through mapHttpCodeToMessage. canSave is recomputed on every read from the input, the stored
 * value, the last failed attempt, the connected flag and the saving flag.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.ObservableBoolean;

import com.lanlarix.android.player.LanlaRixPlayerApplication;

import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Response;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import com.squareup.phrase.Phrase;
import kotlin.jvm.internal.Intrinsics;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class ChannelUsernameViewModel extends BaseViewModel {
    public static final Companion Companion;
    private static final TaggedLogger log;
    /**
     * Matches any character that is not a letter, digit, underscore or hyphen. Because find() is
     * used, one such character anywhere rejects the name; for example, "dj mix" fails on the
     * space.
     */
    private static final Pattern invalidCharsPattern;

    private final ObservableField<Boolean> canSave;

    /**
     * Stays true from the moment a save starts until its reply, error or local rejection arrives.
     * While it is true, canSave is false, which blocks a second request.
     */
    private final ObservableBoolean saving = new ObservableBoolean(false);
    /**
     * Assigned from outside this class. While it is null or FALSE, onSaveClick takes the offline
     * branch and canSave is false.
     */
    private final ObservableField<Boolean> connected = new ObservableField<>();
    private final ObservableField<String> storedUsername = new ObservableField<>();
    private final ObservableField<String> usernameInput = new ObservableField<>();
    private final String email;
    private ObservableField<Boolean> usernameNeedsUpdate;
    private ObservableField<Boolean> emailNotVerified;
    private ObservableField<Boolean> emailVerified;
    private ObservableField<Boolean> isLoading;
    private final ArtistColours artistColours;
    private final String channelUniqueName;
    /**
     * Holds the last username whose save was rejected or failed, or null after a successful save.
     * canSave stays false while the input still equals it, so the same rejected value is not sent
     * twice.
     */
    private String savedUsername;

    public final ObservableField<Boolean> getConnected() {
        return this.connected;
    }

    public final ObservableField<String> getStoredUsername() {
        return this.storedUsername;
    }

    public final ObservableField<String> getUsernameInput() {
        return this.usernameInput;
    }

    public final String getEmail() {
        return this.email;
    }

    public final ObservableField<Boolean> getCanSave() {
        return this.canSave;
    }

    public final ObservableField<Boolean> getUsernameNeedsUpdate() {
        return this.usernameNeedsUpdate;
    }

    public final ObservableField<Boolean> getEmailNotVerified() {
        return this.emailNotVerified;
    }

    public final ObservableField<Boolean> getEmailVerified() {
        return this.emailVerified;
    }

    public final ObservableField<Boolean> getIsLoading() {
        return this.isLoading;
    }

    public final ArtistColours getArtistColours() {
        return this.artistColours;
    }

    public final void onSaveClick(final View view) {
        if (log.isFineEnabled()) {
            new StringBuilder("Called. Checking if connected to the internet: ").append(this.connected.get());
        }
        this.saving.set(true);
        // Raises the same bindable property id that every username edit raises, so bound views
        // re-read state after saving becomes true.
        notifyPropertyChanged(37);
        // Comparing against TRUE also sends a null connected value down the offline path, which
        // shows the message mapped from code 999.
        if (!Intrinsics.areEqual(this.connected.get(), Boolean.TRUE)) {
            this.saving.set(false);
            LanlaRixPlayerApplication.getInstance().showToastOnMainThread(mapHttpCodeToMessage(999));
        } else if (invalidCharsPattern.matcher(this.usernameInput.get()).find()) {
            this.savedUsername = this.usernameInput.get();
            this.saving.set(false);
            LanlaRixPlayerApplication.getInstance().showToastOnMainThread(mapHttpCodeToMessage(400));
        } else {
            LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
            // The request runs on an IO thread, and both callbacks run on the Android main thread,
            // so the observable fields and the view are updated from there.
            application.getApiClientManager().updateUsername(this.channelUniqueName, this.usernameInput.get()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<UserResponse>>() {
                @Override
                public final void call(Response<UserResponse> response) {
                    if (log.isFineEnabled()) {
                        new StringBuilder("Received response with code ").append(response.code());
                    }
                    int code = response.code();
                    String newSavedUsername = null;
                    // Only 200 counts as success. The server's username map is stored in
                    // UserPrefs, the input becomes the stored username, and the needs-update flag
                    // clears. Stored now equals input, so canSave turns false without relying on
                    // savedUsername.
                    if (code == 200) {
                        Context context = view.getContext();
                        UserResponse body = response.body();
                        User user;
                        Map<String, String> usernamesByChannelUniqueName;
                        // A missing body or user stores a null map instead of failing.
                        if (body != null && (user = body.user) != null) {
                            usernamesByChannelUniqueName = user.usernamesByChannelUniqueName;
                        } else {
                            usernamesByChannelUniqueName = null;
                        }
                        UserPrefs.setUsernamesByChannelUniqueName(context, usernamesByChannelUniqueName);
                        getStoredUsername().set(getUsernameInput().get());
                        getUsernameNeedsUpdate().set(Boolean.FALSE);
                    } else {
                        // Any other code, such as 409, keeps the attempted value in savedUsername,
                        // so that same input cannot be saved again.
                        newSavedUsername = getUsernameInput().get();
                    }
                    savedUsername = newSavedUsername;
                    saving.set(false);
                    // Example: a 409 reply shows username_taken, while a 500 reply falls through
                    // to username_save_failed.
                    LanlaRixPlayerApplication.getInstance().showToastOnMainThread(mapHttpCodeToMessage(response.code()));
                }
            }, new Action1<Throwable>() {
                @Override
                public final void call(Throwable throwable) {
                    if (log.isSevereEnabled()) {
                        log.severe("onClickDcbSave()", "Error receiving response from api - message: " + throwable.getMessage(), throwable);
                    }
                    // A transport error blocks resaving the same input and clears saving, but
                    // unlike every reply that carries a code, it shows no toast.
                    savedUsername = getUsernameInput().get();
                    saving.set(false);
                }
            });
        }
    }

    public final void sendVerificationEmail(final View view) {
        // Does nothing when no email is stored. The request carries only the channel name and a
        // null second argument.
        if (this.email != null) {
            LanlaRixPlayerApplication instance = LanlaRixPlayerApplication.getInstance();
            RestApiClient apiClientManager = instance.getApiClientManager();
            apiClientManager.getApiClient().verifyEmailRequest(new VerifyEmailRequest(this.channelUniqueName, null)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<Void>>() {
                @Override
                public final void call(Response<Void> response) {
                    int code = response.code();
                    EmailVerifier.EmailVerifierHelper companion = EmailVerifier.COMPANION;
                    Context context = view.getContext();
                    // If showVerificationErrorDialog returns false, a long toast (length 1 is
                    // Toast.LENGTH_LONG) names the email and emailVerified becomes FALSE.
                    // Otherwise emailVerified becomes TRUE.
                    if (!companion.showVerificationErrorDialog(context, getEmail(), code)) {
                        Phrase phrase = Phrase.from((CharSequence) view.getContext().getString(R.string.verify_email_not_sent_to))
                                .put("userEmailAddress", (CharSequence) getEmail());
                        Toast.makeText(view.getContext(), phrase.format(), 1).show();
                        getEmailVerified().set(Boolean.FALSE);
                        return;
                    }
                    getEmailVerified().set(Boolean.TRUE);
                }
            }, EmailVerificationErrorHandler.INSTANCE);
        }
    }

    private final void loadUser(LanlaRixPlayerApplication application) {
        // isLoading already starts TRUE from the constructor and is set again here. Both the
        // success and the error callback set it back to FALSE.
        this.isLoading.set(Boolean.TRUE);
        application.getApiClientManager().getUser().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<User>() {
            @Override
            public final void call(User user) {
                // Looks up this channel's entry. If the user has none, the stored and input
                // usernames become null, so canSave stays false until the user types something.
                String username = user.usernamesByChannelUniqueName.get(channelUniqueName);
                getStoredUsername().set(user.usernamesByChannelUniqueName.get(channelUniqueName));
                getUsernameInput().set(user.usernamesByChannelUniqueName.get(channelUniqueName));
                // Whether the username must change comes from User.usernameRequiresUpdate, given
                // the user's uid and this channel's username.
                getUsernameNeedsUpdate().set(Boolean.valueOf(User.usernameRequiresUpdate(user.uid, username)));
                // Replaces the value the constructor took from UserPrefs with the server's answer.
                // emailVerified is left as it was.
                getEmailNotVerified().set(Boolean.valueOf(!user.emailVerified));
                getIsLoading().set(Boolean.FALSE);
            }
        }, new Action1<Throwable>() {
            @Override
            public final void call(Throwable throwable) {
                if (log.isSevereEnabled()) {
                    log.severe("callUserAndUpdateVM()", "Unable to retrieve user from api...", throwable);
                }
                getIsLoading().set(Boolean.FALSE);
            }
        });
    }

    // Maps an API response code to the string resource shown to the user.
    private static int mapHttpCodeToMessage(int i) {
        if (i == 200) {
            return R.string.username_saved;
        }
        if (i == 400) {
            return R.string.username_invalid;
        }
        if (i == 401) {
            return R.string.username_not_logged_in;
        }
        // Example: 409 gives username_taken, and 999 (the local offline code used by onSaveClick)
        // gives username_offline. Any other unlisted code, such as 403 or 500, gives
        // username_save_failed.
        if (i != 409) {
            return i != 999 ? R.string.username_save_failed : R.string.username_offline;
        }
        return R.string.username_taken;
    }

    static {
        // The byte argument only selects the public Companion constructor, which delegates to the
        // private one.
        Companion = new Companion((byte) 0);
        TaggedLogger logger = new TaggedLogger(ChannelUsernameViewModel.class.getSimpleName());
        log = logger;
        invalidCharsPattern = Pattern.compile("[^\\w\\-]");
    }

    public ChannelUsernameViewModel(LanlaRixPlayerApplication application, String channelUniqueName, int colour) {
        super(application);
        this.channelUniqueName = channelUniqueName;
        this.email = UserPrefs.getUserEmail(application.getApplicationContext());
        this.usernameNeedsUpdate = new ObservableField<>();
        boolean verified = UserPrefs.isEmailVerified(application.getApplicationContext());
        // emailNotVerified and emailVerified start as opposites of the same UserPrefs flag.
        ObservableField<Boolean> observableField = new ObservableField<>(Boolean.valueOf(!verified));
        this.emailNotVerified = observableField;
        ObservableField<Boolean> observableField2 = new ObservableField<>(Boolean.valueOf(UserPrefs.isEmailVerified(application.getApplicationContext())));
        this.emailVerified = observableField2;
        ObservableField<Boolean> observableField3 = new ObservableField<>(Boolean.TRUE);
        this.isLoading = observableField3;
        ArtistColours instance = ArtistColours.getOrCreateForColour(colour, application.getApplicationContext());
        this.artistColours = instance;
        // Called before canSave and the input callback are set up. Its callbacks are delivered
        // through the main-thread scheduler, not inside this call.
        loadUser(application);
        // Saving is allowed only for a changed, non-empty username while connected and not already saving.
        this.canSave = new ObservableField<Boolean>() {
            @Override
            public final Boolean get() {
                CharSequence input = getUsernameInput().get();
                // Example: with stored "alice", input "alice2", no failed attempt, connected TRUE
                // and not saving, the result is true. Typing back to "alice", or to the last
                // rejected value, gives false.
                return (input != null && input.length() != 0)
                        && !Intrinsics.areEqual((Object) getUsernameInput().get(), (Object) getStoredUsername().get())
                        && !Intrinsics.areEqual((Object) getUsernameInput().get(), (Object) savedUsername)
                        && Intrinsics.areEqual(getConnected().get(), Boolean.TRUE) && !saving.get();
            }
        };
        // Each edit to the input raises the same bindable property id as onSaveClick, so bound
        // views are told to refresh. Changes to the other fields canSave reads raise nothing here.
        this.usernameInput.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public final void onPropertyChanged(Observable sender, int propertyId) {
                notifyPropertyChanged(37);
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
