/*
 * Holds the views of the fragment_login_signup form as public fields, next to the
 * LoginSignupFieldsVM they show. The views are the email, password and repeat inputs with their
 * layouts, four checkboxes, and the login and signup buttons. A subclass passes the views in
 * constructor order and implements setViewModel, which fills the protected viewModel field that
 * getViewModel reads.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanlarix.android.player.ui.DisabledClickableButton;
import com.lanlarix.android.player.ui.LoginSignupFieldsVM;

/**
 * Generated binding base for layout fragment_login_signup (impl LoginSignupFieldsBinding).
 */
public abstract class BaseBinding extends ViewDataBinding {
    @NonNull
    public final DisabledClickableButton loginButton;
    @NonNull
    public final DisabledClickableButton signupButton;
    @NonNull
    public final CheckBox analyticsCheckbox;
    @NonNull
    public final CheckBox channelMarketingCheckbox;
    @NonNull
    public final CheckBox eulaCheckbox;
    @NonNull
    public final CheckBox platformMarketingCheckbox;
    @NonNull
    public final Guideline half1;
    @NonNull
    public final Guideline half;
    @NonNull
    public final TextInputEditText emailInput;
    @NonNull
    public final TextInputEditText passwordInput;
    @NonNull
    public final TextInputEditText passwordRepeatInput;
    @NonNull
    public final TextInputLayout emailLayout;
    @NonNull
    public final TextInputLayout passwordLayout;
    @NonNull
    public final TextInputLayout passwordRepeatLayout;
    @NonNull
    public final TextView eulaLabel;
    @NonNull
    public final TextView forgotPasswordLink;

    /**
     * Protected so the subclass's setViewModel can write it; it stays null until a model is set.
     */
    @Nullable
    protected LoginSignupFieldsVM viewModel;

    protected BaseBinding(DataBindingComponent _bindingComponent, View _root, DisabledClickableButton loginButton,
            DisabledClickableButton signupButton, CheckBox analyticsCheckbox, CheckBox channelMarketingCheckbox,
            CheckBox eulaCheckbox, CheckBox platformMarketingCheckbox, Guideline half1, Guideline half,
            TextInputEditText emailInput, TextInputEditText passwordInput, TextInputEditText passwordRepeatInput,
            TextInputLayout emailLayout, TextInputLayout passwordLayout, TextInputLayout passwordRepeatLayout,
            TextView eulaLabel, TextView forgotPasswordLink) {
        // 20 tells ViewDataBinding how many observable fields may be watched, which sizes its
        // listener array.
        super(_bindingComponent, _root, 20);
        // Each assignment copies the argument of the same name, so the parameter order is the
        // contract with the subclass that calls this constructor.
        this.loginButton = loginButton;
        this.signupButton = signupButton;
        this.analyticsCheckbox = analyticsCheckbox;
        this.channelMarketingCheckbox = channelMarketingCheckbox;
        this.eulaCheckbox = eulaCheckbox;
        this.platformMarketingCheckbox = platformMarketingCheckbox;
        this.half1 = half1;
        this.half = half;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.passwordRepeatInput = passwordRepeatInput;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.passwordRepeatLayout = passwordRepeatLayout;
        this.eulaLabel = eulaLabel;
        // forgotPasswordLink is the last argument, so adding a view means changing both this
        // signature and the subclass's call.
        this.forgotPasswordLink = forgotPasswordLink;
    }

    /**
     * The subclass must store the model in viewModel, because getViewModel returns only what is
     * stored there.
     */
    public abstract void setViewModel(@Nullable LoginSignupFieldsVM viewModel);

    @Nullable
    public LoginSignupFieldsVM getViewModel() {
        return viewModel;
    }
}
