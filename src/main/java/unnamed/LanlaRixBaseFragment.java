/*
 * Provides a base Fragment that keeps its inputs in the fragment's arguments Bundle and mirrors a
 * chosen set of them into the saved-instance state. Subclasses list argument keys in params.
 * onSaveInstanceState copies each listed argument out. onCreate and onCreateView copy back any
 * listed key that is missing from the arguments, then call the onContentReady hook, which onResume
 * also calls. Static put and read helpers let other fragments use the same argument storage. It
 * also reaches the activity-scoped ChannelsViewModel and media controller, relays network-status
 * changes to a hook, and adjusts options-menu items through three overridable predicates.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.ui.LifecycleAwareObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public abstract class LanlaRixBaseFragment extends Fragment {
    /**
     * Class-level logger used by the static helpers, which have no instance to log through.
     */
    private static final TaggedLogger LOG = new TaggedLogger(LanlaRixBaseFragment.class);
    /**
     * Set at the start of onCreate; only read by the fine-level trace in onCreateView.
     */
    private long createdAtMillis;

    /**
     * Nothing in this class assigns it; it is read back by getContextualMediaId and toString.
     */
    public String contextualMediaId;
    protected String headerText;
    /**
     * Replaced by each observeInternetAvailability call, so it only refers to the latest observer.
     */
    protected LifecycleAwareObserver<RestApiClient.NetworkStatus> internetObserver;

    /**
     * Per-instance logger whose tag includes the concrete subclass name.
     */
    private final TaggedLogger log = new TaggedLogger("LanlaRixPlayerSupportFragment(" + getClass().getSimpleName() + ")");

    /**
     * Only keys listed here are copied to and from the saved-instance state, so a subclass must
     * add its keys before onCreate runs for the restore there to see them.
     */
    protected List<String> params = new ArrayList<>();

    /**
     * Set in the constructor, so it always precedes createdAtMillis; used only in the onCreateView
     * trace.
     */
    private final long instanceCreatedAt;

    protected boolean argumentsRestored = false;

    public LanlaRixBaseFragment() {
        super();

        instanceCreatedAt = System.currentTimeMillis();
    }

    /**
     * Each call goes through createViewModel, but the view model is shared per activity, so every
     * caller gets the same LiveData.
     */
    public final LiveData<ChannelWithColours> getPlaybackLiveData() {
        return createViewModel().getSelectedChannelLiveData();
    }

    /**
     * The provider is scoped to the host activity, so every fragment in that activity gets the
     * same ChannelsViewModel and the factory is only used when none exists yet; requireActivity
     * throws IllegalStateException when the fragment is detached.
     */
    protected final ChannelsViewModel createViewModel() {
        AppViewModelFactory appViewModelFactory = new AppViewModelFactory(getApp());
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity(), appViewModelFactory);
        return viewModelProvider.get(ChannelsViewModel.class);
    }

    public final String getContextualMediaId() {
        return contextualMediaId;
    }

    public static LanlaRixPlayerApplication getApp() {
        return LanlaRixPlayerApplication.getInstance();
    }

    /**
     * Reads the controller registered on the host activity; requireActivity throws
     * IllegalStateException when the fragment is detached.
     */
    protected final MediaControllerCompat getMediaController() {
        return MediaControllerCompat.getMediaController(requireActivity());
    }

    public static FragmentManager getControllerFrom(FragmentActivity f) {
        return f.getSupportFragmentManager();
    }

    /**
     * Returns null while detached and throws ClassCastException if the host is a different
     * activity type.
     */
    protected ActionBarCastActivity getHostActivity() {
        return (ActionBarCastActivity) getActivity();
    }

    /**
     * Null both when there are no arguments and when the key is absent.
     */
    protected final String getStringArg(String name) {
        String value;

        Bundle args = getArguments();

        if (args != null) {
            value = args.getString(name);
        }
        else {
            value = null;
        }

        return value;
    }

    /**
     * An absent key or missing arguments map to false, so unset and false look the same here;
     * readBooleanArg keeps that distinction.
     */
    protected final boolean getBooleanArg(String name) {
        Boolean b = getBooleanOrNull(name);

        if (b == null) {
            return false;
        }
        else {
            return b;
        }
    }

    private Boolean getBooleanOrNull(String name) {
        Boolean value;

        Bundle args = getArguments();

        if ((args != null) && args.containsKey(name)) {
            value = args.getBoolean(name);
        }
        else {
            value = null;
        }

        return value;
    }

    /**
     * Static form of the nullable read for any Fragment; the containsKey check is what makes null
     * mean unset rather than false.
     */
    public static final Boolean readBooleanArg(Fragment f, String name) {
        Boolean value;

        Bundle args = f.getArguments();

        if ((args != null) && args.containsKey(name)) {
            value = args.getBoolean(name);
        }
        else {
            value = null;
        }

        return value;
    }

    /**
     * Returns null rather than 0 when unset, so 0 stays a valid stored value.
     */
    protected final Integer getIntArg(String name) {
        Integer value;

        Bundle args = getArguments();

        if ((args != null) && args.containsKey(name)) {
            value = args.getInt(name);
        }
        else {
            value = null;
        }

        return value;
    }

    /**
     * Same null-for-absent contract as getIntArg.
     */
    protected final Long getLongArg(String name) {
        Long value;

        Bundle args = getArguments();

        if ((args != null) && args.containsKey(name)) {
            value = args.getLong(name);
        }
        else {
            value = null;
        }

        return value;
    }

    protected final Bundle getBundleArg(String name) {
        Bundle value;

        Bundle args = getArguments();

        if (args != null) {
            value = args.getBundle(name);
        }
        else {
            value = null;
        }

        return value;
    }

    /**
     * Returns the stored object whatever its type, so copyArgToState can dispatch on its runtime
     * class.
     */
    private static Object getRawArg(Fragment f, String name) {
        Object value;

        Bundle args = f.getArguments();

        if (args != null) {
            value = args.get(name);
        }
        else {
            value = null;
        }

        return value;
    }

    /**
     * A null value removes the key instead of storing null, so readers never meet a null entry; a
     * non-null value creates and attaches the arguments Bundle when there is none.
     */
    public static final void putStringArg(Fragment f, String name, String value) {
        Bundle args = f.getArguments();

        if (value != null) {
            // Attaching a new Bundle calls setArguments, which the Fragment framework rejects once
            // the fragment's state has been saved.
            if (args == null) {
                args = new Bundle();
                f.setArguments(args);
            }
            args.putString(name, value);
        }
        else {
            if (args != null) {
                args.remove(name);
            }
        }
    }

    protected final void putStringArg(String name, String value) {
        putStringArg(this, name, value);
    }

    public static final void putBooleanArg(Fragment f, String name, boolean value) {
        Bundle args = f.getArguments();

        if (args == null) {
            args = new Bundle();
            f.setArguments(args);
        }
        args.putBoolean(name, value);
    }

    public final void putBooleanArg(String name, boolean value) {
        putBooleanArg(this, name, value);
    }

    /**
     * putInt unboxes the Integer, so a null value throws NullPointerException; callers that may
     * hold null must use removeArg instead.
     */
    public static final void putIntArg(Fragment f, String name, Integer value) {
        Bundle args = f.getArguments();

        if (args == null) {
            args = new Bundle();
            f.setArguments(args);
        }
        args.putInt(name, value);
    }

    protected final void putIntArg(String name, Integer value) {
        putIntArg(this, name, value);
    }

    /**
     * Like putIntArg, a null Long throws NullPointerException on unboxing.
     */
    private static void putLongArg(Fragment f, String name, Long value) {
        Bundle args = f.getArguments();

        if (args == null) {
            args = new Bundle();
            f.setArguments(args);
        }
        args.putLong(name, value);
    }

    protected final void putLongArg(String name, Long value) {
        putLongArg(this, name, value);
    }

    /**
     * Does nothing when the fragment has no arguments.
     */
    public static final void removeArg(Fragment f, String name) {
        Bundle args = f.getArguments();

        if (args != null) {
            args.remove(name);
        }
    }

    protected final void removeArg(String name) {
        removeArg(this, name);
    }

    /**
     * Bundle is tested before Parcelable because a Bundle is itself Parcelable and must be stored
     * with putBundle. A null or absent argument leaves the key out of the state, and a value of
     * any other class is only logged, so it will not come back on restore.
     */
    private static void copyArgToState(Fragment f, Bundle state, String name) {
        Object value = getRawArg(f, name);

        if (value != null) {
            if (value instanceof Bundle) {
                state.putBundle(name, (Bundle) value);
            }
            else {
                if (value instanceof Parcelable) {
                    state.putParcelable(name, (Parcelable) value);
                }
                else {
                    if (value instanceof Integer) {
                        state.putInt(name, (Integer) value);
                    }
                    else {
                        if (value instanceof Long) {
                            state.putLong(name, (Long) value);
                        }
                        else {
                            if (value instanceof Boolean) {
                                state.putBoolean(name, (Boolean) value);
                            }
                            else {
                                if (value instanceof String) {
                                    state.putString(name, (String) value);
                                }
                                else {
                                    if (LOG.isSevereEnabled()) {
                                        LOG.severe("copyArgumentToSavedInstanceState()", "argument '" + name + "' is of an unexpected class: " + value.getClass().getName(), new Throwable());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void copyArgToState(Bundle state, String name) {
        copyArgToState(this, state, name);
    }

    /**
     * Only fills an argument that is absent or null, so an existing argument always wins over the
     * saved state. Example: arguments lack key X and savedState holds X=5 as an Integer, so
     * putInt(X, 5) runs and true is returned; if the arguments already hold X, nothing changes and
     * false is returned.
     */
    private boolean restoreArgFromState(Bundle savedState, String stateKey, String argKey) {
        boolean initialisedField = false;

        if (savedState != null) {
            Bundle args = getArguments();
            Object originalValue;

            if (args != null) {
                originalValue = args.get(argKey);
            }
            else {
                originalValue = null;
            }

            if (originalValue == null) {
                Object value = savedState.get(stateKey);

                if (value != null) {
                    // Covers a fragment re-created with no arguments at all.
                    if (args == null) {
                        args = new Bundle();
                        setArguments(args);
                    }
                    if (value instanceof Bundle) {
                        args.putBundle(argKey, (Bundle)value);
                    }
                    else {
                        if (value instanceof Parcelable) {
                            args.putParcelable(argKey, (Parcelable)value);
                        }
                        else if (value instanceof Integer) {
                            args.putInt(argKey, (Integer)value);
                        }
                        else if (value instanceof Long) {
                            args.putLong(argKey, (Long)value);
                        }
                        else if (value instanceof Boolean) {
                            args.putBoolean(argKey, (Boolean)value);
                        }
                        else {
                            // Any value not covered above is cast to String.
                            args.putString(argKey, (String)value);
                        }
                    }

                    initialisedField = true;

                    if (log.isSevereEnabled()) {
                        log.severe("setArgumentFromSavedInstanceState()", "argument '" + argKey + "' was not set but state bundle contained '" + stateKey + "', setting to: " + value, new Throwable());
                    }
                }
            }
        }

        return initialisedField;
    }

    /**
     * Each listed name is used as both the state key and the argument key. Returns true if at
     * least one key was restored, and the loop keeps going after the first hit so every key is
     * tried.
     */
    private boolean restoreArgsFromState(Bundle savedInstanceState) {
        boolean initialisedFields = false;

        if (log.isFineEnabled()) {
            new StringBuilder("called, savedInstanceState: '").append(savedInstanceState).append("', params: ").append(this.params);
        }

        if (savedInstanceState != null) {
            List<String> params = this.params;

            if (params != null) {
                boolean initialised;

                for (String name : params) {
                    initialised = restoreArgFromState(savedInstanceState, name, name);

                    if (initialised) {
                        initialisedFields = true;
                    }
                }
            }
        }

        return initialisedFields;
    }

    /**
     * A null outState or null params list skips saving entirely.
     */
    private void saveArgsToState(Bundle outState) {
        if (outState != null) {
            List<String> params = this.params;

            if (params != null) {
                for (String name : params) {
                    copyArgToState(outState, name);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        createdAtMillis = System.currentTimeMillis();

        super.onCreate(savedInstanceState);

        // Restoring before onContentReady lets the hook already see arguments recovered from the
        // saved state.
        restoreArgsFromState(savedInstanceState);

        onContentReady();
    }

    @Override
    public void onResume() {
        if (log.isFineEnabled()) {
            new StringBuilder("called. isHidden(): ").append(isHidden()).append(", isInLayout(): ").append(isInLayout())
                    .append(", isVisible: ").append(isVisible()).append(", isAdded(): ").append(isAdded())
                    .append(", getUserVisibleHint(): ").append(getUserVisibleHint()).append(", this: ").append(this);
        }

        // Runs on every resume in addition to the onCreate call, so onContentReady must tolerate
        // repeated calls.
        onContentReady();

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Listed arguments are written before super so they land in the Bundle the framework
        // saves.
        saveArgsToState(outState);

        super.onSaveInstanceState(outState);
    }

    /**
     * Hook with no default behaviour, called from onCreate, from every onResume and from
     * onCreateView when a restore filled a missing argument.
     */
    protected void onContentReady() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (log.isFineEnabled()) {
            new StringBuilder("instanceCreated ").append(new Date(instanceCreatedAt)).append(", onCreateCalled: ").append(new Date(createdAtMillis))
                    .append(", now: ").append(new Date(System.currentTimeMillis()));
        }

        // After onCreate has restored, the arguments already hold every recoverable key, so this
        // second pass normally returns false; onContentReady fires here only if an argument went
        // missing again.
        if (restoreArgsFromState(savedInstanceState)) {
            onContentReady();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String toString() {
        // The fields are appended directly after super.toString with no separator.
        return super.toString() + "ContextualMediaId: " + contextualMediaId + ",  HeaderText: " + headerText;
    }

    /**
     * Builds a lifecycle-bound observer whose callback is handleInternetChange, registers it on
     * this fragment's lifecycle and starts it. The source is a BehaviorSubject, so a new
     * subscription first receives the latest status it holds, if any.
     */
    protected final void observeInternetAvailability(final boolean resetFirst) {
        internetObserver = new LifecycleAwareObserver<RestApiClient.NetworkStatus>(getLifecycle(), this::handleInternetChange) {
            @Override
            public final void onActivated() {
                BehaviorSubject<RestApiClient.NetworkStatus> subject = getApp().getInternetAvailabilityChecker2().getChanges();

                if (subject != null) {
                    // When resetFirst is set, the current status is emitted again before subscribing.
                    if (resetFirst) {
                        subject.onNext(subject.getValue());
                    }
                    // Subscription work runs on the io scheduler, and each status is delivered on
                    // the main thread, where the fragment hook runs.
                    subject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSubscriber());
                }
            }
        };
        getLifecycle().addObserver(internetObserver);
        internetObserver.startObserving();
    }

    /**
     * Adapts the hook to the function type LifecycleAwareObserver takes.
     */
    private kotlin.Unit handleInternetChange(RestApiClient.NetworkStatus networkStatus) {
        onInternetAvailabilityChanged(networkStatus);

        return null;
    }

    /**
     * Subclasses override this to react to status changes; the base version drops null and
     * otherwise only traces.
     */
    protected void onInternetAvailabilityChanged(RestApiClient.NetworkStatus networkStatus) {
        if (networkStatus == null) {
            return;
        }

        if (log.isFineEnabled()) {
            new StringBuilder("internet availability changed: ").append(networkStatus.isInternetAvailable3());
        }
    }

    /**
     * Final, so subclasses cannot change it; it only delegates to Fragment.
     */
    @Override
    public final void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * The defaults here and in the next two predicates make onPrepareOptionsMenu change no menu
     * item.
     */
    protected boolean shouldShowFavourites() {
        return false;
    }

    protected boolean shouldShowSettings() {
        return false;
    }

    protected boolean shouldShowSearch() {
        return true;
    }

    /**
     * The predicates work one way only: settings and favourites can be made visible but never
     * hidden here, and search can only be hidden, so the opposite state comes from the menu
     * resource. Items not found in the menu are skipped.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item;

        if (log.isFineEnabled()) {
            new StringBuilder("showSettingsMenuItem() returned ").append(shouldShowSettings());
        }

        if (shouldShowSettings()) {
            item = menu.findItem(R.id.settings_item);
            if (item != null) {
                item.setVisible(true);
            }
        }

        if (log.isFineEnabled()) {
            new StringBuilder("showFavouritesMenuItem() returned ").append(shouldShowFavourites());
        }

        if (shouldShowFavourites()) {
            item = menu.findItem(R.id.menu_channel_favorites);
            if (item != null) {
                item.setVisible(true);
            }
        }

        if (log.isFineEnabled()) {
            new StringBuilder("showSearchMenuItem() returned ").append(shouldShowSearch());
        }

        if (!shouldShowSearch()) {
            item = menu.findItem(R.id.mediaSearch);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token. Without focus, a new detached
     * View stands in. Returns quietly when the input method service is unavailable.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService( Activity.INPUT_METHOD_SERVICE);

        View f = activity.getCurrentFocus();

        if (f == null) {
            f = new View(activity);
        }

        if (inputMethodManager == null) {
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(f.getWindowToken(), 0);
    }
}
