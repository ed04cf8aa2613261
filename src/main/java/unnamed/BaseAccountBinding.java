/*
 * Holds the views of the fragment_user_profile layout as public fields, next to the
 * ChannelUsernameViewModel they display. A subclass supplies the views through the constructor and
 * implements setViewModel. Callers get an instance from inflate and then set the model, after
 * which getViewModel returns it.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanlarix.android.player.ui.DisabledClickableButton;

/**
 * Generated binding base for layout fragment_user_profile (impl AccountFormBinding).
 */
public abstract class BaseAccountBinding extends ViewDataBinding {
    @NonNull
    public final DisabledClickableButton primaryButton;
    @NonNull
    public final DisabledClickableButton secondaryButton;
    @NonNull
    public final Guideline guideline1;
    @NonNull
    public final Guideline guideline2;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ProgressBar verifiedView;
    @NonNull
    public final TextInputEditText linkView;
    @NonNull
    public final TextInputEditText usernameInput;
    @NonNull
    public final TextInputLayout usernameLayout;
    @NonNull
    public final TextInputLayout emailLayout;
    @NonNull
    public final TextView hintView;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final TextView saveSetting;

    /**
     * Null until the subclass's setViewModel stores a model; getViewModel returns whatever is
     * here.
     */
    @Nullable
    protected ChannelUsernameViewModel mViewModel;

    protected BaseAccountBinding(DataBindingComponent _bindingComponent, View _root,
            DisabledClickableButton primary, DisabledClickableButton secondary, Guideline guideline1,
            Guideline guideline2, ImageView avatar, ImageView logo, ProgressBar progress,
            TextInputEditText email, TextInputEditText username, TextInputLayout usernameLayout,
            TextInputLayout emailLayout, TextView description, TextView title, TextView saveSetting) {
        // 8 is the number of observable fields the binding can watch, passed to ViewDataBinding to
        // size its listener slots.
        super(_bindingComponent, _root, 8);
        this.primaryButton = primary;
        this.secondaryButton = secondary;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.avatarImage = avatar;
        this.logoImage = logo;
        // Fields are filled strictly by parameter position, so the subclass must pass views in
        // this order. verifiedView takes the progress argument and linkView takes the email one.
        this.verifiedView = progress;
        this.linkView = email;
        this.usernameInput = username;
        this.usernameLayout = usernameLayout;
        this.emailLayout = emailLayout;
        this.hintView = description;
        this.statusView = title;
        this.saveSetting = saveSetting;
    }

    public abstract void setViewModel(@Nullable ChannelUsernameViewModel viewModel);

    @Nullable
    public ChannelUsernameViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static BaseAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil picks the binding class registered for this layout and returns it typed
        // as this base. As with LayoutInflater, attachToRoot true adds the inflated view to root.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_user_profile, root, attachToRoot);
    }
}
