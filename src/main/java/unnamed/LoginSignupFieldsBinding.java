/*
 * Binds a login/signup form to a LoginSignupFieldsVM in both directions: view-model observable
 * fields fill three text inputs, four checkboxes, two buttons and two link labels, and user edits
 * flow back into those fields. Each observable the view model exposes is registered under a local
 * index, and a change at index i sets bit 1<<i in mDirtyFlags and asks for a rebind.
 * executeBindings takes a snapshot of those bits and reads only the fields they touch. It then
 * derives visibility, enabled and IME values and writes them to the views. Inverse listeners carry
 * checkbox and text changes back, and button taps pass through onPositionClick to view-model
 * methods. The constructor ends with invalidateAll, so the first binding pass also attaches every
 * listener.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ObservableArrayMap;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanlarix.android.player.ui.DisabledClickableButton;
import com.lanlarix.android.player.ui.LoginSignupFieldsVM;
import com.lanlarix.kit.database.model.Artist;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanlarix.android.player.R;

/**
 * Views such as analyticsCheckbox and emailInput, and the viewModel field, are not declared here
 * and are reached through the superclass. Implementing PositionListener lets one instance receive
 * all three click listeners and tell them apart by position number.
 */
public final class LoginSignupFieldsBinding extends BaseBinding implements PositionClickListener.PositionListener {
    /**
     * A null value tells mapBindings that the layout has no included sub-layouts to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that have no bound expressions to their slots in the bindings array, so
     * mapBindings also collects those two guidelines.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The layout's root, bindings slot 0. It is kept only so its tag can be cleared.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Each of the three click listeners is built with this binding and a position number. Login
     * uses 1, signup 2, forgot-password 3, and onPositionClick switches on that number.
     */
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener thirdClickListener;
    private final View.OnClickListener firstClickListener;
    /**
     * The seven inverse listeners write a view's current value back into the matching view-model
     * ObservableField. They are attached only during the full-rebind pass of executeBindings.
     */
    private InverseBindingListener firstCheckListener;
    private InverseBindingListener secondCheckListener;
    private InverseBindingListener thirdCheckListener;
    private InverseBindingListener fourthCheckListener;
    private InverseBindingListener emailTextWatcher;
    private InverseBindingListener passwordTextWatcher;
    private InverseBindingListener confirmPasswordTextWatcher;
    /**
     * Bits 0–19 follow the updateRegistration indexes. These are 0 email, 1 validated-fields map,
     * 2 analytics, 3 artist, 4 showAnalyticsCheckbox, 5 the view model itself, 6 passwordRepeat, 7
     * loginValid, 8 eulaText, 9 signupEmailExists, 10 signup, 11 showCheckboxes, 12 password, 13
     * signupButtonEnabled, 14 channel marketing, 15 eulas, 16 signupValid, 17 theme, 18 platform
     * marketing and 19 allFieldsValid. Bit 20 (0x100000) requests a full rebind. Reads and writes
     * happen under synchronized(this).
     */
    private long mDirtyFlags;

    static {
        // Slots 15 and 16 are passed to the superclass as the two Guideline views.
        sViewsWithIds.put(R.id.half, 15);
        sViewsWithIds.put(R.id.half1, 16);
    }

    /**
     * The bindings array holds 17 views found by mapBindings. Slot 0 is the root, slots 1–14 the
     * bound widgets and 15–16 the guidelines, and each cast here must match the layout's view
     * types.
     */
    private LoginSignupFieldsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (DisabledClickableButton) bindings[12], (DisabledClickableButton) bindings[13], (CheckBox) bindings[7],
                (CheckBox) bindings[10], (CheckBox) bindings[9], (CheckBox) bindings[11], (Guideline) bindings[16], (Guideline) bindings[15],
                (TextInputEditText) bindings[2], (TextInputEditText) bindings[4], (TextInputEditText) bindings[6],
                (TextInputLayout) bindings[1], (TextInputLayout) bindings[3], (TextInputLayout) bindings[5], (TextView) bindings[8],
                (TextView) bindings[14]);
        // Two-way link for the analytics checkbox. When the checked state changes, it copies the
        // state into viewModel.getAnalytics().
        this.firstCheckListener = new InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean checked = LoginSignupFieldsBinding.this.analyticsCheckbox.isChecked();
                LoginSignupFieldsVM viewModel = LoginSignupFieldsBinding.this.viewModel;
                int one = 1;
                // A missing view model or a null field makes the change a no-op, so a tap before
                // setViewModel is simply dropped.
                if ((viewModel != null ? 1 : 0) != 0) {
                    ObservableField<Boolean> liveData = viewModel.getAnalytics();
                    if ((liveData == null ? 0 : one) != 0) {
                        // Setting the field notifies registration index 2, which sets dirty bit 4
                        // and schedules a rebind. The rebind writes the same checked state back to
                        // the checkbox.
                        liveData.set(Boolean.valueOf(checked));
                    }
                }
            }
        };
        // Same pattern as the analytics listener, but for the channel marketing checkbox and
        // getChannelMarketing(), registration index 14.
        this.secondCheckListener = new InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean checked = LoginSignupFieldsBinding.this.channelMarketingCheckbox.isChecked();
                LoginSignupFieldsVM viewModel = LoginSignupFieldsBinding.this.viewModel;
                int one = 1;
                if ((viewModel != null ? 1 : 0) != 0) {
                    ObservableField<Boolean> liveData = viewModel.getChannelMarketing();
                    if ((liveData == null ? 0 : one) != 0) {
                        liveData.set(Boolean.valueOf(checked));
                    }
                }
            }
        };
        // Same pattern for the EULA checkbox, writing into getEulas(), registration index 15.
        this.thirdCheckListener = new InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean checked = LoginSignupFieldsBinding.this.eulaCheckbox.isChecked();
                LoginSignupFieldsVM viewModel = LoginSignupFieldsBinding.this.viewModel;
                int one = 1;
                if ((viewModel != null ? 1 : 0) != 0) {
                    ObservableField<Boolean> liveData = viewModel.getEulas();
                    if ((liveData == null ? 0 : one) != 0) {
                        liveData.set(Boolean.valueOf(checked));
                    }
                }
            }
        };
        // Same pattern for the platform marketing checkbox, writing into getLanlarixMarketing(),
        // registration index 18.
        this.fourthCheckListener = new InverseBindingListener() {
            @Override
            public final void onChange() {
                boolean checked = LoginSignupFieldsBinding.this.platformMarketingCheckbox.isChecked();
                LoginSignupFieldsVM viewModel = LoginSignupFieldsBinding.this.viewModel;
                int one = 1;
                if ((viewModel != null ? 1 : 0) != 0) {
                    ObservableField<Boolean> liveData = viewModel.getLanlarixMarketing();
                    if ((liveData == null ? 0 : one) != 0) {
                        liveData.set(Boolean.valueOf(checked));
                    }
                }
            }
        };
        // Runs after each edit of the email input and stores the text as a String in
        // viewModel.getEmail().
        this.emailTextWatcher = new InverseBindingListener() {
            @Override
            public final void onChange() {
                // getTextString turns the editable text into a String. That String then comes back
                // through executeBindings when bit 1 fires.
                String email = TextViewBindingAdapter.getTextString(LoginSignupFieldsBinding.this.emailInput);
                LoginSignupFieldsVM viewModel = LoginSignupFieldsBinding.this.viewModel;
                int one = 1;
                if ((viewModel != null ? 1 : 0) != 0) {
                    ObservableField<String> liveData = viewModel.getEmail();
                    if ((liveData == null ? 0 : one) != 0) {
                        liveData.set(email);
                    }
                }
            }
        };
        // Same as the email watcher, but copies passwordInput into getPassword(), registration
        // index 12.
        this.passwordTextWatcher = new InverseBindingListener() {
            @Override
            public final void onChange() {
                String password = TextViewBindingAdapter.getTextString(LoginSignupFieldsBinding.this.passwordInput);
                LoginSignupFieldsVM viewModel = LoginSignupFieldsBinding.this.viewModel;
                int one = 1;
                if ((viewModel != null ? 1 : 0) != 0) {
                    ObservableField<String> liveData = viewModel.getPassword();
                    if ((liveData == null ? 0 : one) != 0) {
                        liveData.set(password);
                    }
                }
            }
        };
        // Same as the email watcher, but copies passwordRepeatInput into getPasswordRepeat(),
        // registration index 6.
        this.confirmPasswordTextWatcher = new InverseBindingListener() {
            @Override
            public final void onChange() {
                String passwordRepeat = TextViewBindingAdapter.getTextString(LoginSignupFieldsBinding.this.passwordRepeatInput);
                LoginSignupFieldsVM viewModel = LoginSignupFieldsBinding.this.viewModel;
                int one = 1;
                if ((viewModel != null ? 1 : 0) != 0) {
                    ObservableField<String> liveData = viewModel.getPasswordRepeat();
                    if ((liveData == null ? 0 : one) != 0) {
                        liveData.set(passwordRepeat);
                    }
                }
            }
        };
        // This all-ones value is temporary. invalidateAll at the end of the constructor replaces
        // it with just the full-rebind bit.
        this.mDirtyFlags = -1L;
        // mapBindings locates bound views through their layout tags. Clearing the tags once the
        // views are captured leaves them free for other uses.
        loginButton.setTag(null);
        signupButton.setTag(null);
        analyticsCheckbox.setTag(null);
        channelMarketingCheckbox.setTag(null);
        eulaCheckbox.setTag(null);
        platformMarketingCheckbox.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        emailInput.setTag(null);
        passwordInput.setTag(null);
        passwordRepeatInput.setTag(null);
        emailLayout.setTag(null);
        passwordLayout.setTag(null);
        passwordRepeatLayout.setTag(null);
        eulaLabel.setTag(null);
        forgotPasswordLink.setTag(null);
        // Stores this binding on the root view so the binding can later be found from that view.
        setRootTag(root);
        // These listeners are created after the super call and the tag clearing, and before
        // invalidateAll. The first binding pass needs them when it attaches click handlers under
        // bit 0x100000.
        secondClickListener = new PositionClickListener(this, 2);
        thirdClickListener = new PositionClickListener(this, 3);
        firstClickListener = new PositionClickListener(this, 1);
        // Sets bit 20 and requests a rebind, so the first executeBindings attaches all listeners
        // and reads every field.
        invalidateAll();
    }

    /**
     * Public entry point. It maps the 17 views from the root, then hands them to the private
     * constructor.
     */
    public LoginSignupFieldsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    @Override
    public final void invalidateAll() {
        // Assigns instead of ORing. Any pending field bits are replaced by bit 20, and that is
        // enough because every read and write mask in executeBindings includes 0x100000.
        synchronized (this) {
            // 0x100000 marks a full rebind, including the one-time listener setup
            mDirtyFlags = 1048576L;
        }
        // Only schedules the pass. Views change later, when executeBindings runs.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Any set bit, including just the full-rebind bit, counts as pending.
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        boolean handled;
        // Variable id 5 is the only one accepted, and it is treated as the view model. Any other
        // id returns false, and a value of the wrong type fails the cast.
        if (5 == variableId) {
            setViewModel((LoginSignupFieldsVM) value);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public final void setViewModel(LoginSignupFieldsVM viewModel) {
        // Registers the view model itself as observable index 5, so its property notifications
        // reach onChangeViewModelField5. Passing null removes the previous registration.
        updateRegistration(5, viewModel);
        this.viewModel = viewModel;
        // Bit 0x20 is in every read mask, so a new view model makes the next pass re-read and
        // re-register every field.
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        // Notifies with the same id 5 that setVariable accepts for the view model.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Dispatches on the registration index that updateRegistration assigned. A true return tells
     * the framework a rebind is needed, and unknown indexes return false.
     */
    @Override
    protected final boolean onFieldChange(int fieldIndex, Object object, int changeKind) {
        switch (fieldIndex) {
            case 0:
                return onChangeViewModelField0(changeKind);
            case 1:
                return onChangeViewModelField1(changeKind);
            case 2:
                return onChangeViewModelField2(changeKind);
            case 3:
                return onChangeViewModelField3(changeKind);
            case 4:
                return onChangeViewModelField4(changeKind);
            case 5:
                return onChangeViewModelField5(changeKind);
            case 6:
                return onChangeViewModelField6(changeKind);
            case 7:
                return onChangeViewModelField7(changeKind);
            case 8:
                return onChangeViewModelField8(changeKind);
            case 9:
                return onChangeViewModelField9(changeKind);
            case 10:
                return onChangeViewModelField10(changeKind);
            case 11:
                return onChangeViewModelField11(changeKind);
            case 12:
                return onChangeViewModelField12(changeKind);
            case 13:
                return onChangeViewModelField13(changeKind);
            case 14:
                return onChangeViewModelField14(changeKind);
            case 15:
                return onChangeViewModelField15(changeKind);
            case 16:
                return onChangeViewModelField16(changeKind);
            case 17:
                return onChangeViewModelField17(changeKind);
            case 18:
                return onChangeViewModelField18(changeKind);
            case 19:
                return onChangeViewModelField19(changeKind);
            default:
                return false;
        }
    }

    /**
     * Each per-field handler reacts only to changeKind 0, which an ObservableField reports when
     * set() is called. It then ORs in bit 1<<index. For example, an email change at index 0 sets
     * bit 1, and a theme change at index 17 sets 0x20000.
     */
    private boolean onChangeViewModelField0(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField1(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField2(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField3(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField4(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    /**
     * Handles notifications from the view model itself. changeKind 0 marks the whole model dirty.
     * Each other id listed below sets the bit of one field the pass reads, so the next pass calls
     * that getter again and registers whatever object it now returns.
     */
    private boolean onChangeViewModelField5(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        // Id 46 sets 0x20000, the theme bit, so the stroke colour is re-read on the next pass.
        if (changeKind == 46) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
                return true;
            }
        }
        // Id 72 sets bit 1, the email bit, and id 49 below sets bit 2, the validated-fields bit.
        if (changeKind == 72) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                return true;
            }
        }
        if (changeKind == 49) {
            synchronized (this) {
                mDirtyFlags |= 2L;
                return true;
            }
        }
        // Ids 11, 34, 91 and 10 set the bits read for password (0x1000), signup (0x400),
        // passwordRepeat (0x40) and analytics (4).
        if (changeKind == 11) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
                return true;
            }
        }
        if (changeKind == 34) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
                return true;
            }
        }
        if (changeKind == 91) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
                return true;
            }
        }
        if (changeKind == 10) {
            synchronized (this) {
                mDirtyFlags |= 4L;
                return true;
            }
        }
        // Ids 33, 31, 62, 4, 69 and 48 set the bits read for eulaText, eulas, channel marketing,
        // platform marketing, signupButtonEnabled and signupEmailExists.
        if (changeKind == 33) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
                return true;
            }
        }
        if (changeKind == 31) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
                return true;
            }
        }
        if (changeKind == 62) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
                return true;
            }
        }
        if (changeKind == 4) {
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
                return true;
            }
        }
        if (changeKind == 69) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
                return true;
            }
        }
        if (changeKind == 48) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
                return true;
            }
        }
        // Ids not listed here return false and cause no rebind. Fields such as artist or
        // showCheckboxes then refresh only through their own registration or through bit 0x20.
        return false;
    }

    private boolean onChangeViewModelField6(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField7(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField8(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField9(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField10(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField11(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField12(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField13(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField14(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField15(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField16(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField17(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeViewModelField18(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Index 19 is allFieldsValid. Its bit 0x80000 sits in masks 0x180420, 0x180020 and 0x1906a0,
     * so it refreshes password IME, repeat IME and the signup button's enabled state.
     */
    private boolean onChangeViewModelField19(int changeKind) {
        if (changeKind == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80000L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copies and clears the bits under the lock, so a change that arrives while this pass runs
        // sets fresh bits and triggers another pass. Everything below works on the local copy.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Read once, so the whole pass uses one view model even if setViewModel runs meanwhile.
        LoginSignupFieldsVM viewModel = this.viewModel;
        View.OnClickListener signupClickListener;
        Boolean signupValue;
        boolean showCheckboxes;
        Boolean channelMarketingValue;
        boolean signupValid;
        Boolean platformMarketingValue;
        boolean allFieldsValid;
        boolean passwordValid;
        boolean confirmPasswordValid;
        boolean emailValid;
        String eulaText;
        int artistVisibility;
        int signupVisibility;
        String artistLabel;
        String passwordRepeatText;
        String passwordText;
        boolean channelMarketing;
        boolean analytics;
        boolean signup;
        boolean signupButtonEnabled;
        int signupButtonVisibility;
        int checkboxVisibility;
        View.OnClickListener loginClickListener;
        Boolean allFieldsValidValue;
        boolean platformMarketing;
        String emailText;
        ObservableField<Boolean> channelMarketingLiveData;
        ObservableField<Boolean> platformMarketingLiveData;
        ObservableField<Boolean> signupLiveData;
        boolean eulas;
        ObservableField<Boolean> allFieldsValidLiveData;
        int imeOptions;
        int strokeColour;
        // 0x1fffff spans bits 0–20, all field bits plus the full-rebind bit. If none is set, the
        // else branch gives every value its default.
        if ((0x1fffffL & dirtyFlags) != 0L) {
            // Mask 0x100021 means the email field is re-read on a full rebind, a view-model change
            // or an email change. Re-registering index 0 keeps notifications tied to the current
            // field object.
            if ((0x100021L & dirtyFlags) != 0L) {
                ObservableField<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getEmail();
                } else {
                    liveData = null;
                }
                updateRegistration(0, liveData);
                if (liveData != null) {
                    emailText = liveData.get();
                } else {
                    emailText = null;
                }
            } else {
                emailText = null;
            }
            // Signup button visibility and the two view-model click listeners depend only on the
            // view model, so they refresh on bits 0x20 or 0x100000.
            long signupButtonFlags = dirtyFlags & 0x100020L;
            if (signupButtonFlags != 0L) {
                boolean signupAvailable;
                if (viewModel != null) {
                    signupClickListener = viewModel.getSignupClickListener();
                    // The signup button is VISIBLE when
                    // LoginSignupFieldsVM.Companion.isLanlaRixDisabled() returns true, and GONE
                    // otherwise or when there is no view model.
                    signupAvailable = LoginSignupFieldsVM.Companion.isLanlaRixDisabled();
                    loginClickListener = viewModel.getLoginClickListener();
                } else {
                    signupClickListener = null;
                    signupAvailable = false;
                    loginClickListener = null;
                }
                boolean signupAvailableFlag = ViewDataBinding.safeUnbox(Boolean.valueOf(signupAvailable));
                // Bits above 20 are only set on this local copy. They record which way a condition
                // went, so later steps can test the bit instead of the value.
                if (signupButtonFlags != 0L) {
                    if (signupAvailableFlag) {
                        dirtyFlags |= 0x10000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000L;
                    }
                }
                if (signupAvailableFlag) {
                    signupButtonVisibility = View.VISIBLE;
                } else {
                    signupButtonVisibility = View.GONE;
                }
            } else {
                signupClickListener = null;
                signupButtonVisibility = 0;
                loginClickListener = null;
            }
            // The validated-fields map is keyed by the input views themselves. Each input's entry
            // holds its validity, and an absent entry reads as null.
            if ((dirtyFlags & 0x100022L) != 0L) {
                ObservableArrayMap<View, Boolean> validatedFieldsMap;
                if (viewModel != null) {
                    validatedFieldsMap = viewModel.getValidatedFields();
                } else {
                    validatedFieldsMap = null;
                }
                updateRegistration(1, validatedFieldsMap);
                Boolean confirmPasswordValue;
                Boolean emailValue;
                Boolean passwordValue;
                if (validatedFieldsMap != null) {
                    confirmPasswordValue = validatedFieldsMap.get(passwordRepeatInput);
                    emailValue = validatedFieldsMap.get(emailInput);
                    passwordValue = validatedFieldsMap.get(passwordInput);
                } else {
                    passwordValue = null;
                    confirmPasswordValue = null;
                    emailValue = null;
                }
                // safeUnbox turns a null Boolean into false, so an input with no map entry is
                // shown as not valid.
                confirmPasswordValid = ViewDataBinding.safeUnbox(confirmPasswordValue);
                emailValid = ViewDataBinding.safeUnbox(emailValue);
                passwordValid = ViewDataBinding.safeUnbox(passwordValue);
            } else {
                passwordValid = false;
                confirmPasswordValid = false;
                emailValid = false;
            }
            // Analytics checked state is re-read on its own bit 4. With no view model it becomes
            // false.
            if ((dirtyFlags & 0x100024L) != 0L) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getAnalytics();
                } else {
                    liveData = null;
                }
                updateRegistration(2, liveData);
                analytics = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
            } else {
                analytics = false;
            }
            // Mask 0x100028 re-reads the artist. Having an artist or not picks VISIBLE or GONE,
            // and its name, possibly null, fills the channel marketing checkbox label.
            long artistFlags = dirtyFlags & 0x100028L;
            if (artistFlags != 0L) {
                ObservableField<Artist> artistLiveData;
                if (viewModel != null) {
                    artistLiveData = viewModel.getArtist();
                } else {
                    artistLiveData = null;
                }
                updateRegistration(3, artistLiveData);
                Artist artist;
                if (artistLiveData != null) {
                    artist = artistLiveData.get();
                } else {
                    artist = null;
                }
                int hasArtist;
                if (artist != null) {
                    hasArtist = 1;
                } else {
                    hasArtist = 0;
                }
                if (artistFlags != 0L) {
                    if (hasArtist != 0) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                String artistName;
                if (artist != null) {
                    artistName = artist.name;
                } else {
                    artistName = null;
                }
                if (hasArtist != 0) {
                    artistVisibility = View.VISIBLE;
                } else {
                    artistVisibility = View.GONE;
                }
                // The label is formatted from R.string.channel_marketing_opt_in even when there is
                // no artist, in which case the name argument is null.
                artistLabel = channelMarketingCheckbox.getResources().getString(R.string.channel_marketing_opt_in, artistName);
            } else {
                artistLabel = null;
                artistVisibility = 0;
            }
            // passwordRepeat text is re-read on bit 0x40 and EULA text on bit 0x100, in the block
            // below.
            if ((dirtyFlags & 0x100060L) != 0L) {
                ObservableField<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getPasswordRepeat();
                } else {
                    liveData = null;
                }
                updateRegistration(6, liveData);
                if (liveData != null) {
                    passwordRepeatText = liveData.get();
                } else {
                    passwordRepeatText = null;
                }
            } else {
                passwordRepeatText = null;
            }
            if ((dirtyFlags & 0x100120L) != 0L) {
                ObservableField<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getEulaText();
                } else {
                    liveData = null;
                }
                updateRegistration(8, liveData);
                if (liveData != null) {
                    eulaText = liveData.get();
                } else {
                    eulaText = null;
                }
            } else {
                eulaText = null;
            }
            // signup is read whenever bit 0x400 or allFieldsValid (0x80000) changes, since
            // password IME depends on both. Passing through keeps signupLiveData and signupValue
            // for the re-read at 1141.
            if ((dirtyFlags & 0x180420L) != 0L) {
                if (viewModel != null) {
                    signupLiveData = viewModel.getSignup();
                } else {
                    signupLiveData = null;
                }
                updateRegistration(10, signupLiveData);
                if (signupLiveData != null) {
                    signupValue = signupLiveData.get();
                } else {
                    signupValue = null;
                }
                signup = ViewDataBinding.safeUnbox(signupValue);
                // Two branch bits come from signup. 0x100000000/0x80000000 record it for the
                // repeat-field visibility, and 0x4000000000000/0x2000000000000 record it for IME.
                // The false bit 0x2000000000000 later triggers the allFieldsValid read.
                if ((dirtyFlags & 0x100420L) != 0L) {
                    if (signup) {
                        dirtyFlags |= 0x100000000L;
                    } else {
                        dirtyFlags |= 0x80000000L;
                    }
                }
                if ((dirtyFlags & 0x180420L) != 0L) {
                    if (signup) {
                        dirtyFlags |= 0x4000000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000000L;
                    }
                }
                // The password-repeat layout is shown only when signup is true. For example,
                // signup null unboxes to false and gives GONE.
                if ((dirtyFlags & 0x100420L) != 0L) {
                    if (signup) {
                        signupVisibility = View.VISIBLE;
                    } else {
                        signupVisibility = View.GONE;
                    }
                } else {
                    signupVisibility = 0;
                }
            } else {
                signupLiveData = null;
                signup = false;
                signupValue = null;
                signupVisibility = 0;
            }
            // Mask 0x144830 re-reads showCheckboxes when the checkbox visibilities that depend on
            // it could change. Those are analytics (bit 4), channel (14) and platform (18), as
            // well as its own bit 11.
            if ((dirtyFlags & 0x144830L) != 0L) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getShowCheckboxes();
                } else {
                    liveData = null;
                }
                updateRegistration(11, liveData);
                showCheckboxes = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
                // Each branch bit is recorded under a different mask. The true bits 0x1000000,
                // 0x1000000000 and 0x400000000000 cause showAnalyticsCheckbox, the channel value
                // and the platform value to be read at 1027.
                if ((dirtyFlags & 0x100830L) != 0L) {
                    if (showCheckboxes) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x104820L) != 0L) {
                    if (showCheckboxes) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                // The EULA checkbox and its label share this one visibility, VISIBLE only when
                // showCheckboxes is true.
                if ((dirtyFlags & 0x100820L) != 0L) {
                    if (showCheckboxes) {
                        dirtyFlags |= 0x4000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000L;
                    }
                }
                if ((dirtyFlags & 0x140820L) != 0L) {
                    if (showCheckboxes) {
                        dirtyFlags |= 0x400000000000L;
                    } else {
                        dirtyFlags |= 0x200000000000L;
                    }
                }
                if ((dirtyFlags & 0x100820L) != 0L) {
                    if (showCheckboxes) {
                        checkboxVisibility = View.VISIBLE;
                    } else {
                        checkboxVisibility = View.GONE;
                    }
                } else {
                    checkboxVisibility = 0;
                }
            } else {
                showCheckboxes = false;
                checkboxVisibility = 0;
            }
            // Password text is re-read on bit 0x1000.
            if ((dirtyFlags & 0x101020L) != 0L) {
                ObservableField<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getPassword();
                } else {
                    liveData = null;
                }
                updateRegistration(12, liveData);
                if (liveData != null) {
                    passwordText = liveData.get();
                } else {
                    passwordText = null;
                }
            } else {
                passwordText = null;
            }
            // signupButtonEnabled is re-read on bit 0x2000, and its value drives
            // loginButton.setEnabled at 1284.
            if ((dirtyFlags & 0x102020L) != 0L) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getSignupButtonEnabled();
                } else {
                    liveData = null;
                }
                updateRegistration(13, liveData);
                signupButtonEnabled = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
            } else {
                signupButtonEnabled = false;
            }
            // Keeps both the field object and its raw value. The presence test at 1065 reuses them
            // when the view model is null.
            if ((dirtyFlags & 0x104020L) != 0L) {
                if (viewModel != null) {
                    channelMarketingLiveData = viewModel.getChannelMarketing();
                } else {
                    channelMarketingLiveData = null;
                }
                updateRegistration(14, channelMarketingLiveData);
                if (channelMarketingLiveData != null) {
                    channelMarketingValue = channelMarketingLiveData.get();
                } else {
                    channelMarketingValue = null;
                }
                channelMarketing = ViewDataBinding.safeUnbox(channelMarketingValue);
            } else {
                channelMarketingValue = null;
                channelMarketingLiveData = null;
                channelMarketing = false;
            }
            // EULA checked state is re-read on bit 0x8000, and null becomes false.
            if ((dirtyFlags & 0x108020L) != 0L) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getEulas();
                } else {
                    liveData = null;
                }
                updateRegistration(15, liveData);
                eulas = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
            } else {
                eulas = false;
            }
            // Mask 0x1906a0 covers view model, loginValid, signupEmailExists, signup, signupValid,
            // allFieldsValid and full rebind, which is every input of the signup button's enabled
            // state.
            long allFlags = dirtyFlags & 0x1906a0L;
            if (allFlags != 0L) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getSignupValid();
                } else {
                    liveData = null;
                }
                updateRegistration(16, liveData);
                signupValid = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
                // A false signupValid sets 0x80000000000. That bit makes the second phase read
                // loginValid, because the login path decides validity only when signup validity
                // fails.
                if (allFlags != 0L) {
                    if (signupValid) {
                        dirtyFlags |= 0x100000000000L;
                    } else {
                        dirtyFlags |= 0x80000000000L;
                    }
                }
            } else {
                signupValid = false;
            }
            // The theme's primaryColour becomes the stroke colour of all three input layouts. With
            // no theme or no colour, safeUnbox yields 0.
            if ((dirtyFlags & 0x120020L) != 0L) {
                ObservableField<ArtistColours> coloursLiveData;
                if (viewModel != null) {
                    coloursLiveData = viewModel.getTheme();
                } else {
                    coloursLiveData = null;
                }
                updateRegistration(17, coloursLiveData);
                ArtistColours colours;
                if (coloursLiveData != null) {
                    colours = coloursLiveData.get();
                } else {
                    colours = null;
                }
                strokeColour = ViewDataBinding.safeUnbox(colours != null ? colours.primaryColour : null);
            } else {
                strokeColour = 0;
            }
            // Keeps the platform marketing field and value for the presence test at 1073.
            if ((dirtyFlags & 0x140020L) != 0L) {
                if (viewModel != null) {
                    platformMarketingLiveData = viewModel.getLanlarixMarketing();
                } else {
                    platformMarketingLiveData = null;
                }
                updateRegistration(18, platformMarketingLiveData);
                if (platformMarketingLiveData != null) {
                    platformMarketingValue = platformMarketingLiveData.get();
                } else {
                    platformMarketingValue = null;
                }
                platformMarketing = ViewDataBinding.safeUnbox(platformMarketingValue);
            } else {
                platformMarketingValue = null;
                platformMarketingLiveData = null;
                platformMarketing = false;
            }
            // allFieldsValid picks the repeat input's IME options, 4 when true and 6 when false,
            // and 0 when this block is skipped.
            if ((dirtyFlags & 0x180020L) != 0L) {
                if (viewModel != null) {
                    allFieldsValidLiveData = viewModel.getAllFieldsValid();
                } else {
                    allFieldsValidLiveData = null;
                }
                updateRegistration(19, allFieldsValidLiveData);
                if (allFieldsValidLiveData != null) {
                    allFieldsValidValue = allFieldsValidLiveData.get();
                } else {
                    allFieldsValidValue = null;
                }
                allFieldsValid = ViewDataBinding.safeUnbox(allFieldsValidValue);
                if ((dirtyFlags & 0x2000000180020L) != 0L) {
                    if (allFieldsValid) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if (allFieldsValid) {
                    imeOptions = 4;
                } else {
                    imeOptions = 6;
                }
            } else {
                allFieldsValidValue = null;
                allFieldsValid = false;
                imeOptions = 0;
                allFieldsValidLiveData = null;
            }
        } else {
            // No field bit is set, so every value takes its default and none of the write steps
            // below runs.
            checkboxVisibility = 0;
            eulas = false;
            signupButtonVisibility = 0;
            signupClickListener = null;
            signupButtonEnabled = false;
            platformMarketing = false;
            loginClickListener = null;
            analytics = false;
            artistLabel = null;
            artistVisibility = 0;
            emailText = null;
            channelMarketing = false;
            allFieldsValidLiveData = null;
            allFieldsValidValue = null;
            signupLiveData = null;
            signupValue = null;
            signup = false;
            showCheckboxes = false;
            channelMarketingValue = null;
            channelMarketingLiveData = null;
            signupValid = false;
            platformMarketingValue = null;
            platformMarketingLiveData = null;
            allFieldsValid = false;
            imeOptions = 0;
            emailValid = false;
            passwordValid = false;
            confirmPasswordValid = false;
            passwordText = null;
            passwordRepeatText = null;
            strokeColour = 0;
            signupVisibility = 0;
            eulaText = null;
        }
        boolean loginValid;
        boolean platformMarketingSet;
        boolean channelMarketingSet;
        boolean showAnalyticsCheckbox;
        // Second phase. Mask 0x481001000000 joins the four branch bits set above, so these reads
        // happen only when an earlier condition called for them.
        if ((dirtyFlags & 0x481001000000L) != 0L) {
            // showAnalyticsCheckbox is read only when showCheckboxes was true, and it registers
            // index 4 only in that case.
            if ((dirtyFlags & 0x1000000L) != 0L) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getShowAnalyticsCheckbox();
                } else {
                    liveData = null;
                }
                updateRegistration(4, liveData);
                showAnalyticsCheckbox = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
            } else {
                showAnalyticsCheckbox = false;
            }
            // loginValid is read only after signupValid came out false. Its true bit 0x10000000
            // then makes the signup flag be re-read at 1141.
            long loginFlags = dirtyFlags & 0x80000000000L;
            if (loginFlags != 0L) {
                ObservableField<Boolean> loginLiveData;
                if (viewModel != null) {
                    loginLiveData = viewModel.getLoginValid();
                } else {
                    loginLiveData = null;
                }
                updateRegistration(7, loginLiveData);
                loginValid = ViewDataBinding.safeUnbox(loginLiveData != null ? loginLiveData.get() : null);
                if (loginFlags != 0L) {
                    if (loginValid) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
            } else {
                loginValid = false;
            }
            // The channel checkbox is shown only if its field holds a non-null value. When there
            // is no view model, the earlier channelMarketingValue is used for the test.
            if ((dirtyFlags & 0x1000000000L) != 0L) {
                if (viewModel != null) {
                    channelMarketingLiveData = viewModel.getChannelMarketing();
                }
                updateRegistration(14, channelMarketingLiveData);
                if ((channelMarketingLiveData != null ? channelMarketingLiveData.get() : channelMarketingValue) != null) {
                    channelMarketingSet = true;
                } else {
                    channelMarketingSet = false;
                }
            } else {
                channelMarketingSet = false;
            }
            // The platform marketing checkbox likewise needs a non-null value. For example, a
            // field holding Boolean.FALSE still counts as present and shows the box.
            if ((dirtyFlags & 0x400000000000L) != 0L) {
                if (viewModel != null) {
                    platformMarketingLiveData = viewModel.getLanlarixMarketing();
                }
                updateRegistration(18, platformMarketingLiveData);
                platformMarketingSet = (platformMarketingLiveData != null ? platformMarketingLiveData.get() : platformMarketingValue) != null;
            } else {
                platformMarketingSet = false;
            }
        } else {
            channelMarketingSet = false;
            platformMarketingSet = false;
            showAnalyticsCheckbox = false;
            loginValid = false;
        }
        // Analytics visibility needs both flags. For example, showCheckboxes false with
        // showAnalyticsCheckbox true gives GONE.
        long analyticsCheckboxFlags = dirtyFlags & 0x100830L;
        int analyticsCheckboxVisibility;
        if (analyticsCheckboxFlags != 0L) {
            if (!showCheckboxes) {
                showAnalyticsCheckbox = false;
            }
            if (analyticsCheckboxFlags != 0L) {
                if (showAnalyticsCheckbox) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
            analyticsCheckboxVisibility = showAnalyticsCheckbox ? View.VISIBLE : View.GONE;
        } else {
            analyticsCheckboxVisibility = 0;
        }
        // Channel checkbox visibility is showCheckboxes AND a non-null channel marketing value.
        long channelCheckboxFlags = dirtyFlags & 0x104820L;
        int channelMarketingCheckboxVisibility;
        if (channelCheckboxFlags != 0L) {
            if (!showCheckboxes) {
                channelMarketingSet = false;
            }
            if (channelCheckboxFlags != 0L) {
                if (channelMarketingSet) {
                    dirtyFlags |= 0x10000000000000L;
                } else {
                    dirtyFlags |= 0x8000000000000L;
                }
            }
            channelMarketingCheckboxVisibility = channelMarketingSet ? View.VISIBLE : View.GONE;
        } else {
            channelMarketingCheckboxVisibility = 0;
        }
        // Platform checkbox visibility is showCheckboxes AND a non-null platform marketing value.
        long platformCheckboxFlags = dirtyFlags & 0x140820L;
        int platformMarketingCheckboxVisibility;
        if (platformCheckboxFlags != 0L) {
            if (!showCheckboxes) {
                platformMarketingSet = false;
            }
            if (platformCheckboxFlags != 0L) {
                if (platformMarketingSet) {
                    dirtyFlags |= 0x40000000000L;
                } else {
                    dirtyFlags |= 0x20000000000L;
                }
            }
            platformMarketingCheckboxVisibility = platformMarketingSet ? View.VISIBLE : View.GONE;
        } else {
            platformMarketingCheckboxVisibility = 0;
        }
        // Valid either as a complete signup or as a login attempt
        boolean formValid;
        // Reached only when loginValid was true. The login path counts only outside signup mode,
        // so formValid starts as !signup.
        if ((dirtyFlags & 0x10000000L) != 0L) {
            if (viewModel != null) {
                signupLiveData = viewModel.getSignup();
            }
            updateRegistration(10, signupLiveData);
            signup = ViewDataBinding.safeUnbox(signupLiveData != null ? signupLiveData.get() : signupValue);
            if ((dirtyFlags & 0x100420L) != 0L) {
                if (signup) {
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            }
            if ((dirtyFlags & 0x180420L) != 0L) {
                if (signup) {
                    dirtyFlags |= 0x4000000000000L;
                } else {
                    dirtyFlags |= 0x2000000000000L;
                }
            }
            formValid = !signup;
        } else {
            formValid = false;
        }
        // A false loginValid clears formValid. If signupValid was true, bit 0x80000000000 is
        // absent and formValid is cleared here too, until the next step restores it.
        if ((dirtyFlags & 0x80000000000L) != 0L) {
            if (!loginValid) {
                formValid = false;
            }
        } else {
            formValid = false;
        }
        // Taken together, formValid = signupValid OR (loginValid AND NOT signup). For example,
        // signupValid false, loginValid true and signup false gives true, while signup true with
        // signupValid false gives false.
        long validFlags = dirtyFlags & 0x1906a0L;
        if (validFlags != 0L) {
            if (signupValid) {
                formValid = true;
            }
            if (validFlags != 0L) {
                if (formValid) {
                    dirtyFlags |= 0x400000000L;
                } else {
                    dirtyFlags |= 0x200000000L;
                }
            }
        } else {
            formValid = false;
        }
        boolean canSubmit;
        // Runs only when formValid was true, through bit 0x400000000. canSubmit is then the
        // negation of signupEmailExists, so a null value counts as not existing.
        if ((dirtyFlags & 0x400000000L) != 0L) {
            ObservableField<Boolean> liveData;
            if (viewModel != null) {
                liveData = viewModel.getSignupEmailExists();
            } else {
                liveData = null;
            }
            updateRegistration(9, liveData);
            canSubmit = !ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
        } else {
            canSubmit = false;
        }
        // On the signup-false path the repeat field's IME is decided here. allFieldsValid true
        // gives 4 and false gives 6, so the field may be re-read if the first phase skipped it.
        if ((dirtyFlags & 0x2000000000000L) != 0L) {
            if (viewModel != null) {
                allFieldsValidLiveData = viewModel.getAllFieldsValid();
            }
            updateRegistration(19, allFieldsValidLiveData);
            if (allFieldsValidLiveData != null) {
                allFieldsValidValue = allFieldsValidLiveData.get();
            }
            allFieldsValid = ViewDataBinding.safeUnbox(allFieldsValidValue);
            if ((dirtyFlags & 0x2000000180020L) != 0L) {
                if (allFieldsValid) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            imeOptions = allFieldsValid ? 4 : 6;
        }
        // canSubmit = formValid AND NOT signupEmailExists. A true result sets 0x1000000000000,
        // which asks for one more allFieldsValid read before the button is enabled.
        long submitFlags = dirtyFlags & 0x1906a0L;
        if (submitFlags != 0L) {
            if (!formValid) {
                canSubmit = false;
            }
            if (submitFlags != 0L) {
                if (canSubmit) {
                    dirtyFlags |= 0x1000000000000L;
                } else {
                    dirtyFlags |= 0x800000000000L;
                }
            }
        } else {
            canSubmit = false;
        }
        int passwordImeOptions;
        // In signup mode the password input uses 5, and outside it the password input uses the
        // same value as the repeat input.
        if ((dirtyFlags & 0x180420L) != 0L) {
            if (signup) {
                passwordImeOptions = 5;
            } else {
                passwordImeOptions = imeOptions;
            }
        } else {
            passwordImeOptions = 0;
        }
        // Makes sure allFieldsValid is current whenever canSubmit is true, since the enabled state
        // below depends on it.
        if ((dirtyFlags & 0x1000000000000L) != 0L) {
            if (viewModel != null) {
                allFieldsValidLiveData = viewModel.getAllFieldsValid();
            }
            updateRegistration(19, allFieldsValidLiveData);
            allFieldsValid = ViewDataBinding.safeUnbox(allFieldsValidLiveData != null ? allFieldsValidLiveData.get() : allFieldsValidValue);
            if ((dirtyFlags & 0x2000000180020L) != 0L) {
                if (allFieldsValid) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
        }
        long signupEnabledFlags = dirtyFlags & 0x1906a0L;
        // The signup button is enabled only when canSubmit and allFieldsValid are both true. For
        // example, a valid signup whose email already exists stays disabled.
        boolean signupEnabled = signupEnabledFlags != 0L ? (canSubmit ? allFieldsValid : false) : false;
        // Bit 0x100000 is set only by invalidateAll, so these listeners and one-time view settings
        // are attached on that pass. A pass caused only by setViewModel leaves them in place.
        if ((dirtyFlags & 0x100000L) != 0L) {
            loginButton.setOnClickListener(firstClickListener);
            signupButton.setOnClickListener(secondClickListener);
            // Passing null for the change listener leaves only the inverse listener. Checking a
            // box thus writes straight into the view model's field.
            CompoundButtonBindingAdapter.setListeners(analyticsCheckbox, null, firstCheckListener);
            CompoundButtonBindingAdapter.setListeners(channelMarketingCheckbox, null, secondCheckListener);
            CompoundButtonBindingAdapter.setListeners(eulaCheckbox, null, thirdCheckListener);
            CompoundButtonBindingAdapter.setListeners(platformMarketingCheckbox, null, fourthCheckListener);
            // Only the after-change slot is given a watcher, so every completed edit pushes the
            // full text back to the view model.
            TextViewBindingAdapter.setTextWatcher(emailInput, null, null, null, emailTextWatcher);
            EditTextBindingAdapter.prepare(emailInput);
            TextInputBindingAdapter.setFieldType(emailInput, "email");
            TextViewBindingAdapter.setTextWatcher(passwordInput, null, null, null, passwordTextWatcher);
            EditTextBindingAdapter.prepare(passwordInput);
            EditTextBindingAdapter.preparePassword(passwordInput);
            TextViewBindingAdapter.setTextWatcher(passwordRepeatInput, null, null, null, confirmPasswordTextWatcher);
            EditTextBindingAdapter.prepare(passwordRepeatInput);
            ImeBindingAdapter.linkTo(passwordRepeatInput, passwordInput);
            forgotPasswordLink.setOnClickListener(thirdClickListener);
            // The forgot-password text comes from resources on this full-rebind pass only, and it
            // is not recomputed later.
            Bindings.setLinkText(forgotPasswordLink, forgotPasswordLink.getResources().getString(R.string.forgot_password), false);
        }
        // The view model's click listeners go to setOnDisabledClickListener, while ordinary clicks
        // stay on the position listeners set above. A view-model change replaces only the former.
        if ((dirtyFlags & 0x100020L) != 0L) {
            loginButton.setOnDisabledClickListener(loginClickListener);
            signupButton.setVisibility(signupButtonVisibility);
            signupButton.setOnDisabledClickListener(signupClickListener);
        }
        if ((dirtyFlags & 0x102020L) != 0L) {
            // The login button's enabled state follows getSignupButtonEnabled(), and null unboxes
            // to false.
            loginButton.setEnabled(signupButtonEnabled);
        }
        // Written whenever any input of the signup formula changed. This keeps the button's state
        // in step with loginValid, signupValid, signup, email-exists and allFieldsValid.
        if (signupEnabledFlags != 0L) {
            signupButton.setEnabled(signupEnabled);
        }
        if ((dirtyFlags & 0x100830L) != 0L) {
            analyticsCheckbox.setVisibility(analyticsCheckboxVisibility);
        }
        if ((dirtyFlags & 0x100024L) != 0L) {
            // The library adapter skips setChecked when the state already matches. This keeps the
            // write-back from an inverse listener from bouncing back and forth.
            CompoundButtonBindingAdapter.setChecked(analyticsCheckbox, analytics);
        }
        if ((dirtyFlags & 0x104820L) != 0L) {
            channelMarketingCheckbox.setVisibility(channelMarketingCheckboxVisibility);
        }
        if ((dirtyFlags & 0x100028L) != 0L) {
            // The artist-derived label is written only when the artist or view-model bits fire, so
            // changing a resource string needs a rebind to appear.
            TextViewBindingAdapter.setText(channelMarketingCheckbox, artistLabel);
            forgotPasswordLink.setVisibility(artistVisibility);
        }
        if ((dirtyFlags & 0x104020L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(channelMarketingCheckbox, channelMarketing);
        }
        if ((dirtyFlags & 0x100820L) != 0L) {
            // The EULA checkbox and its label appear or disappear together.
            eulaCheckbox.setVisibility(checkboxVisibility);
            eulaLabel.setVisibility(checkboxVisibility);
        }
        if ((dirtyFlags & 0x108020L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(eulaCheckbox, eulas);
        }
        if ((dirtyFlags & 0x140820L) != 0L) {
            platformMarketingCheckbox.setVisibility(platformMarketingCheckboxVisibility);
        }
        if ((dirtyFlags & 0x140020L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(platformMarketingCheckbox, platformMarketing);
        }
        if ((dirtyFlags & 0x100021L) != 0L) {
            // The text adapter compares before setting, so the text a watcher just pushed back
            // does not reset the cursor.
            TextViewBindingAdapter.setText(emailInput, emailText);
        }
        if ((dirtyFlags & 0x100022L) != 0L) {
            // Each input's valid state comes from the validated-fields map entry for that same
            // view, and a missing entry shows as not valid.
            TextInputLayoutBindingAdapter.setValid(emailInput, emailValid);
            TextInputLayoutBindingAdapter.setValid(passwordInput, passwordValid);
            TextInputLayoutBindingAdapter.setValid(passwordRepeatInput, confirmPasswordValid);
        }
        if ((dirtyFlags & 0x101020L) != 0L) {
            TextViewBindingAdapter.setText(passwordInput, passwordText);
        }
        // Written only on signup, allFieldsValid, view-model or full-rebind bits, and only when
        // getBuildSdkInt() is at least 3.
        if (((dirtyFlags & 0x180420L) != 0L) && getBuildSdkInt() >= 3) {
            passwordInput.setImeOptions(passwordImeOptions);
        }
        if ((dirtyFlags & 0x100060L) != 0L) {
            TextViewBindingAdapter.setText(passwordRepeatInput, passwordRepeatText);
        }
        if (((dirtyFlags & 0x180020L) != 0L) && getBuildSdkInt() >= 3) {
            // Receives 4 or 6 from allFieldsValid, or 0 when neither phase computed a value.
            passwordRepeatInput.setImeOptions(imeOptions);
        }
        if ((dirtyFlags & 0x120020L) != 0L) {
            // All three layouts share one stroke colour, 0 when the theme has none.
            emailLayout.setBoxStrokeColor(strokeColour);
            passwordLayout.setBoxStrokeColor(strokeColour);
            passwordRepeatLayout.setBoxStrokeColor(strokeColour);
        }
        if ((dirtyFlags & 0x100420L) != 0L) {
            passwordRepeatLayout.setVisibility(signupVisibility);
        }
        if ((dirtyFlags & 0x100120L) != 0L) {
            // EULA text is set as link text and may be null before the view model supplies it.
            Bindings.setLinkText(eulaLabel, eulaText, false);
        }
    }

    /**
     * Receives taps from all three position listeners. The position picks the view-model method,
     * and the tapped view is passed along.
     */
    @Override
    public final void onPositionClick(int position, View view) {
        int one = 1;
        // 1 calls onClickLogin, 2 onClickSignup and 3 openForgotPasswordPage. Other positions and
        // a missing view model do nothing.
        switch (position) {
            case 1:
                LoginSignupFieldsVM viewModel = this.viewModel;
                if ((viewModel == null ? 0 : one) != 0) {
                    viewModel.onClickLogin(view);
                }
                break;
            case 2:
                LoginSignupFieldsVM viewModel2 = this.viewModel;
                if ((viewModel2 == null ? 0 : one) != 0) {
                    viewModel2.onClickSignup(view);
                }
                break;
            case 3:
                LoginSignupFieldsVM viewModel3 = this.viewModel;
                if ((viewModel3 == null ? 0 : one) != 0) {
                    viewModel3.openForgotPasswordPage(view);
                }
                break;
        }
    }
}
