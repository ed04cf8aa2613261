/*
 * Binds an account form layout to a ChannelUsernameViewModel through a ten-bit dirty mask, and
 * executeBindings rewrites only the view properties whose bits are set. Bit 0x200 comes from
 * invalidateAll and forces every value. Bit 0x2 marks a new view model. Bits 0x1 and 0x4 to 0x80
 * each stand for one ObservableField of the view model, re-registered on every bind as local
 * fields 0 and 2 to 7, so that their set() calls reach onFieldChange. Bit 0x100 comes only from a
 * view-model property change and drives the tints. Username edits flow back through
 * clipboardCallback, and button clicks arrive in onPositionClick.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanlarix.android.player.ui.DisabledClickableButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanlarix.android.player.R;

/**
 * Implements PositionListener so the PositionClickListener objects built in the constructor can
 * hand clicks back to onPositionClick together with their position number.
 */
public final class AccountFormBinding extends BaseAccountBinding implements PositionClickListener.PositionListener {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Extra id-to-slot entries for mapBindings: guideline2 goes to slot 12, guideline1 to 13 and
     * save_setting to 14, within the 15-slot bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guideline2, 12);
        sViewsWithIds.put(R.id.guideline1, 13);
        sViewsWithIds.put(R.id.save_setting, 14);
    }

    // views
    private final ConstraintLayout mboundView0;

    // listeners
    private final View.OnClickListener clickListenerTwo;
    /**
     * Position 2 is attached to the primary button and position 1 to the secondary button. Both
     * are built once here, but only attached during the first full bind (bit 0x200).
     */
    private final View.OnClickListener clickListenerOne;
    // Inverse Binding Event Handlers
    private InverseBindingListener clipboardCallback = new InverseBindingListener() {
        @Override
        public final void onChange() {

            // Reads the current text of the username view. The local usernameInput declared below
            // shadows the view field of the same name. With no view model or no field, the edit is
            // dropped.
            String usernameInputText = TextViewBindingAdapter.getTextString(usernameInput);
            ChannelUsernameViewModel viewModel = mViewModel;
            boolean viewModelNotNull = viewModel != null;
            if (viewModelNotNull) {
                ObservableField<String> usernameInput = viewModel.getUsernameInput();
                boolean usernameInputNotNull = usernameInput != null;
                if (usernameInputNotNull) {
                    // Once executeBindings has registered this field as field 5, this set()
                    // reports back through onChangeCount and marks bit 0x20, so the next pass
                    // writes the text to the view again.
                    usernameInput.set(usernameInputText);
                }
            }
        }
    };
    /**
     * Starts with every bit set and is replaced by 0x200 when the constructor calls invalidateAll.
     * Every read and write happens under this object's monitor.
     */
    private long mDirtyFlags = -1L;

    public AccountFormBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills 15 slots: the root ConstraintLayout sits in slot 0, and the super call
        // below casts the other slots to the expected view types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includedLayouts, sViewsWithIds));
    }
    private AccountFormBinding(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        super(
                bindingComponent,
                root,
                // primary
                (DisabledClickableButton) bindings[10],
                // secondary
                (DisabledClickableButton) bindings[9],
                // guideline1
                (Guideline) bindings[13],
                // guideline2
                (Guideline) bindings[12],
                // avatar
                (ImageView) bindings[7],
                // logo
                (ImageView) bindings[2],
                // progress
                (ProgressBar) bindings[11],
                // email
                (TextInputEditText) bindings[6],
                // username
                (TextInputEditText) bindings[4],
                // username_layout
                (TextInputLayout) bindings[5],
                // email_layout
                (TextInputLayout) bindings[3],
                // description
                (TextView) bindings[8],
                // title
                (TextView) bindings[1],
                // save_setting
                (TextView) bindings[14]
        );
        // The tags on the mapped views are cleared once the array is built, and setRootTag then
        // links the root view to this binding.
        primaryButton.setTag(null);
        secondaryButton.setTag(null);
        avatarImage.setTag(null);
        logoImage.setTag(null);
        mboundView0 = (ConstraintLayout) bindings[0];
        mboundView0.setTag(null);
        hintView.setTag(null);
        linkView.setTag(null);
        usernameInput.setTag(null);
        usernameLayout.setTag(null);
        emailLayout.setTag(null);
        statusView.setTag(null);
        verifiedView.setTag(null);
        setRootTag(root);
        // listeners
        clickListenerTwo = new PositionClickListener(this, 2);
        clickListenerOne = new PositionClickListener(this, 1);
        // Schedules the first full bind, which also attaches the click listeners and the text
        // watcher.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing: every block mask in executeBindings contains 0x200, so any
            // bits set earlier would add nothing.
            mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true while any bit is set, including the initial -1 and any change recorded
            // but not yet bound.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Variable id 15 is the only id handled, and any other id returns false. An object of
        // another type makes the cast throw ClassCastException.
        if (15 == variableId) {
            setViewModel((ChannelUsernameViewModel) variable);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public final void setViewModel(ChannelUsernameViewModel variable) {
        // Registers the view model as observed field 1, so its property changes arrive in
        // onChangeViewModel. Bit 0x2 is part of every block mask, so a new view model recomputes
        // every value, and executeBindings re-registers the fields it owns.
        updateRegistration(1, variable);
        this.mViewModel = variable;

        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int bindingId) {
        // Field ids match the updateRegistration calls. Field 0 is emailNotVerified, 1 the view
        // model, 2 usernameNeedsUpdate, 3 emailVerified, 4 canSave, 5 usernameInput, 6 connected
        // and 7 isLoading. Unknown ids return false.
        switch (localFieldId) {
            case 0:
                return onChangeTitle(bindingId);
            case 1:
                return onChangeViewModel(bindingId);
            case 2:
                return onChangeEnabled(bindingId);
            case 3:
                return onChangeLoading(bindingId);
            case 4:
                return onChangeError(bindingId);
            case 5:
                return onChangeCount(bindingId);
            case 6:
                return onChangeLabel(bindingId);
            case 7:
                return onChangeHint(bindingId);
            default:
                return false;
        }
    }

    /**
     * Field 0 (emailNotVerified). Bit 0x1 drives the status text and the visibility of the
     * secondary button and the avatar.
     */
    private boolean onChangeTitle(int bindingId) {
        // A bindingId of 0 means the field's whole value changed. Any other id returns false, so
        // no rebind is requested for it.
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Maps view-model property ids to the bit of the block that reads the matching value, with id
     * 0 meaning the whole model (0x2). Id 64 sets 0x100, which only the colour block reads. Ids 13
     * and 1 reuse bits 0x1 and 0x80, which fields 0 and 7 also set. Returning true lets the base
     * class request a rebind.
     */
    private boolean onChangeViewModel(int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (bindingId == 67) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (bindingId == 47) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (bindingId == 64) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (bindingId == 55) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (bindingId == 13) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (bindingId == 1) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (bindingId == 56) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (bindingId == 37) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 2 (usernameNeedsUpdate). Bit 0x4 drives the logo visibility.
     */
    private boolean onChangeEnabled(int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 3 (emailVerified). Bit 0x8 drives the secondary button's text and enabled state.
     */
    private boolean onChangeLoading(int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 4 (canSave). Bit 0x10 controls whether the primary button is enabled.
     */
    private boolean onChangeError(int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 5 (usernameInput). Bit 0x20 rewrites the text of the username box.
     */
    private boolean onChangeCount(int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 6 (connected). Bit 0x40 drives the IME options and the visibility of verifiedView.
     */
    private boolean onChangeLabel(int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 7 (isLoading). Bit 0x80 drives the visibility of hintView and statusView.
     */
    private boolean onChangeHint(int bindingId) {
        if (bindingId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long flags = 0;
        // Copies and clears the mask under the lock. A change that arrives while the views are
        // being written then sets new bits and schedules another pass, so it is not lost.
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Read once into a local, so the whole pass works on a single view model even if
        // setViewModel runs meanwhile.
        final ChannelUsernameViewModel viewModel = mViewModel;
        Integer primaryColour = null;
        int logoVisibility;
        boolean secondaryEnabled;
        boolean canSave;
        int emailNotVerifiedVisibility;
        int verifiedVisibility;
        String usernameText;
        int imeOptions;
        int statusVisibility;
        int hintVisibility;
        int secondaryText;
        String emailText;
        int statusText;
        int strokeColor;

        // Each block below runs only when one of its mask bits is set. Otherwise its outputs keep
        // defaults that are never applied, because the matching write step further down tests the
        // same mask. Example: if only emailVerified changed, flags is 0x8, so only the 0x20a block
        // reads its field and only the 0x20a step updates the secondary button.
        if ((flags & 0x3ffL) != 0) {
            long emailNotVerifiedFlags = flags & 0x203L;
            if (emailNotVerifiedFlags != 0) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getEmailNotVerified();
                } else {
                    liveData = null;
                }
                // Re-registering on each pass ties field 0 to whatever ObservableField the current
                // view model returns. With a null view model, null is registered and the old field
                // is dropped.
                updateRegistration(0, liveData);
                // safeUnbox turns a null field or a null value into false.
                boolean emailNotVerified = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
                if (emailNotVerifiedFlags != 0) {
                    if (emailNotVerified) {
                        flags = flags | 0x80000L | 0x200000L;
                    } else {
                        flags = flags | 0x40000L | 0x100000L;
                    }
                }
                // True gives the not-verified string with VISIBLE, and false gives the verified
                // string with GONE.
                statusText = emailNotVerified ? R.string.email_not_verified : R.string.email_verified;
                emailNotVerifiedVisibility = emailNotVerified ? View.VISIBLE : View.GONE;
            }
            else {
                statusText = 0;
                emailNotVerifiedVisibility = 0;
            }

            long usernameNeedsUpdateFlags = flags & 0x206L;
            if (usernameNeedsUpdateFlags != 0) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getUsernameNeedsUpdate();
                } else {
                    liveData = null;
                }
                updateRegistration(2, liveData);
                boolean usernameNeedsUpdate = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
                if (usernameNeedsUpdateFlags != 0) {
                    if (usernameNeedsUpdate) {
                        flags |= 0x20000L;
                    } else {
                        flags |= 0x10000L;
                    }
                }
                // The logo is VISIBLE only while usernameNeedsUpdate is true, and GONE otherwise,
                // including when there is no view model.
                logoVisibility = usernameNeedsUpdate ? View.VISIBLE : View.GONE;
            }
            else {
                logoVisibility = 0;
            }

            long emailVerifiedFlags = flags & 0x20aL;
            if (emailVerifiedFlags != 0) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getEmailVerified();
                } else {
                    liveData = null;
                }
                updateRegistration(3, liveData);
                boolean emailVerified = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
                if (emailVerifiedFlags != 0) {
                    if (emailVerified) {
                        flags |= 0x2000000L;
                    } else {
                        flags |= 0x1000000L;
                    }
                }
                // Once verified, the button shows the sent text and is disabled. Before that it
                // offers to send and stays enabled, which is also the result when there is no view
                // model.
                secondaryText = emailVerified ? R.string.verification_email_sent : R.string.send_verification_email;
                secondaryEnabled = !emailVerified;
            }
            else {
                secondaryEnabled = false;
                secondaryText = 0;
            }

            // getEmail is a plain getter, not an observed field. The email text therefore
            // refreshes only on bit 0x2 or 0x200, that is, a new view model or a full invalidate.
            if ((flags & 0x202L) != 0 && viewModel != null) {
                emailText = viewModel.getEmail();
            } else {
                emailText = null;
            }

            if ((flags & 0x212L) != 0) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getCanSave();
                } else {
                    liveData = null;
                }
                updateRegistration(4, liveData);
                // A null field or a null value leaves the primary button disabled.
                canSave = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
            }
            else {
                canSave = false;
            }

            if ((flags & 0x222L) != 0) {
                ObservableField<String> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getUsernameInput();
                } else {
                    liveData = null;
                }
                updateRegistration(5, liveData);
                // With no view model or no field, usernameText stays null.
                if (liveData != null) {
                    usernameText = liveData.get();
                } else {
                    usernameText = null;
                }
            }
            else {
                usernameText = null;
            }

            long callBacks2Flags = flags & 0x242L;
            if (callBacks2Flags != 0) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getConnected();
                } else {
                    liveData = null;
                }
                updateRegistration(6, liveData);
                boolean callBacks2 = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
                if (callBacks2Flags != 0) {
                    if (callBacks2) {
                        flags = flags | 0x800L | 0x800000L;
                    } else {
                        flags = flags | 0x400L | 0x400000L;
                    }
                }
                // When connected, verifiedView becomes INVISIBLE (it keeps its space) and the IME
                // option is 4. When not connected, verifiedView is VISIBLE and the option is 6.
                verifiedVisibility = callBacks2 ? View.INVISIBLE : View.VISIBLE;
                imeOptions = callBacks2 ? 4 : 6;
            }
            else {
                verifiedVisibility = 0;
                imeOptions = 0;
            }

            long verifyingEmailFlags = flags & 0x282L;
            if (verifyingEmailFlags != 0) {
                ObservableField<Boolean> liveData;
                if (viewModel != null) {
                    liveData = viewModel.getIsLoading();
                } else {
                    liveData = null;
                }
                updateRegistration(7, liveData);
                boolean verifyingEmail = ViewDataBinding.safeUnbox(liveData != null ? liveData.get() : null);
                if (verifyingEmailFlags != 0) {
                    if (verifyingEmail) {
                        flags = flags | 0x2000L | 0x8000L;
                    } else {
                        flags = flags | 0x1000L | 0x4000L;
                    }
                }
                // While loading, hintView is VISIBLE and statusView INVISIBLE. Otherwise hintView
                // is GONE and statusView VISIBLE.
                hintVisibility = verifyingEmail ? View.VISIBLE : View.GONE;
                statusVisibility = verifyingEmail ? View.INVISIBLE : View.VISIBLE;
            }
            else {
                statusVisibility = 0;
                hintVisibility = 0;
            }

            // Bit 0x100 joins 0x2 and 0x200 here because property id 64 from the view model
            // reports new colours. With no colours or a null primaryColour, the tint receives null
            // and strokeColor unboxes to 0.
            if ((flags & 0x302L) != 0) {
                ArtistColours artistColours;
                if (viewModel != null) {
                    artistColours = viewModel.getArtistColours();
                } else {
                    artistColours = null;
                }
                if (artistColours != null) {
                    primaryColour = artistColours.primaryColour;
                }
                strokeColor = ViewDataBinding.safeUnbox(primaryColour);
            }
            else {
                primaryColour = null;
                strokeColor = 0;
            }
        }
        else {
            // With no bit in the mask nothing below is written, so these values only make every
            // local definitely assigned.
            primaryColour = null;
            emailText = null;
            usernameText = null;
            strokeColor = 0;
            secondaryText = 0;
            emailNotVerifiedVisibility = 0;
            statusText = 0;
            logoVisibility = 0;
            secondaryEnabled = false;
            hintVisibility = 0;
            statusVisibility = 0;
            canSave = false;
            imeOptions = 0;
            verifiedVisibility = 0;
        }

        if ((flags & 0x302L) != 0) {
            // The tint helpers take the boxed colour, which may be null, while the box stroke
            // colour of both layouts needs the unboxed int.
            Bindings.setBackgroundTint(primaryButton, primaryColour);
            Bindings.setBackgroundTint(secondaryButton, primaryColour);
            Bindings.setImageTint(avatarImage, primaryColour);
            Bindings.setImageTint(logoImage, primaryColour);
            this.usernameLayout.setBoxStrokeColor(strokeColor);
            emailLayout.setBoxStrokeColor(strokeColor);
        }
        if ((flags & 0x212L) != 0) {
            this.primaryButton.setEnabled(canSave);
        }
        // Only the full-invalidate bit attaches the listeners, so they are set once on the first
        // bind and not again when the view model changes. The text watcher sends each edit to
        // clipboardCallback.
        if ((flags & 0x200L) != 0) {
            this.primaryButton.setOnClickListener(clickListenerTwo);
            this.secondaryButton.setOnClickListener(clickListenerOne);
            TextViewBindingAdapter.setTextWatcher(this.usernameInput, null, null, null, clipboardCallback);
        }
        if ((flags & 0x20aL) != 0) {
            this.secondaryButton.setText(secondaryText);
            this.secondaryButton.setEnabled(secondaryEnabled);
        }
        // The secondary button and the avatar share the emailNotVerified visibility, and
        // statusView gets the matching string.
        if ((flags & 0x203L) != 0) {
            this.secondaryButton.setVisibility(emailNotVerifiedVisibility);
            this.avatarImage.setVisibility(emailNotVerifiedVisibility);
            this.statusView.setText(statusText);
        }
        if ((flags & 0x206L) != 0) {
            this.logoImage.setVisibility(logoVisibility);
        }
        if ((flags & 0x282L) != 0) {
            this.hintView.setVisibility(hintVisibility);
            this.statusView.setVisibility(statusVisibility);
        }
        if ((flags & 0x202L) != 0) {
            TextViewBindingAdapter.setText(this.linkView, emailText);
        }
        if ((flags & 0x242L) != 0) {
            // IME options are applied only when getBuildSdkInt() is at least 3, while the
            // verifiedView visibility is applied in every case.
            if (getBuildSdkInt() >= 3) {
                this.usernameInput.setImeOptions(imeOptions);
            }
            this.verifiedView.setVisibility(verifiedVisibility);
        }
        // Writes field 5 into the username box. Together with clipboardCallback this keeps the
        // view and the field in step both ways.
        if ((flags & 0x222L) != 0) {
            TextViewBindingAdapter.setText(this.usernameInput, usernameText);
        }
    }

    @Override
    public final void onPositionClick(int position, View view) {

        // localize variables for thread safety
        ChannelUsernameViewModel viewModel;

        // Position 1 comes from the secondary button and sends the verification email. Position 2
        // comes from the primary button and saves. A null view model turns either click into a
        // no-op, and any other position is ignored.
        switch(position) {

            case 1: {
                viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.sendVerificationEmail(view);
                }
                break;
            }
            case 2: {
                viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onSaveClick(view);
                }
                break;
            }
            default:
                break;
        }
    }

}
