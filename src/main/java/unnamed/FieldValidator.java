package unnamed;

import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.ui.LoginSignupFieldsVM;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks the fields of the login and signup form: the email against an address pattern, the
 * password for not being blank, the repeated password for matching the password. A field's error
 * shows on its TextInputLayout once the field is in the view model's validatedFields (the user
 * left it, or pressed a button).
 */
public final class FieldValidator {
    private final BaseBinding binding;
    private final Map<View, TextValidator> validators = new LinkedHashMap<>();
    private final Map<View, Integer> errorMessages = new LinkedHashMap<>();

    public FieldValidator(BaseBinding binding) {
        this.binding = binding;
    }

    /**
     * Gives each field of the form its rule.
     */
    public final void bind() {
        add(binding.emailInput, new TextValidator(new TextPattern(Patterns.EMAIL_ADDRESS.pattern()), null), R.string.login_error_email);
        add(binding.passwordInput, new TextValidator("", null), R.string.login_error_password);
        add(binding.passwordRepeatInput, new TextValidator("", new TextFilter() {
            @Override
            public boolean accept(String text) {
                return text.equals(textOf(binding.passwordInput).trim());
            }
        }), R.string.login_error_password_repeat);
    }

    private void add(View field, TextValidator validator, int errorMessage) {
        validators.put(field, validator);
        errorMessages.put(field, errorMessage);
    }

    /**
     * Checks every field on screen and shows the errors: true when all pass. (Hidden fields, like
     * the repeated password while logging in, are not checked.)
     */
    public final boolean isBound() {
        boolean allValid = true;
        for (View field : validators.keySet()) {
            TextInputLayout layout = TextInputLayoutBindingAdapter.layoutOf(field);
            if (layout != null && layout.getVisibility() != View.VISIBLE) continue;
            boolean valid = validators.get(field).isValid(textOf(field));
            showError(field, valid);
            allValid &= valid;
        }
        return allValid;
    }

    /**
     * Checks one field; its error shows only once the field was validated (left by the user).
     */
    public final boolean validate(View field) {
        TextValidator validator = validators.get(field);
        if (validator == null) return true;
        boolean valid = validator.isValid(textOf(field));
        LoginSignupFieldsVM viewModel = binding.getViewModel();
        if (viewModel != null && Boolean.TRUE.equals(viewModel.getValidatedFields().get(field))) {
            showError(field, valid);
        }
        return valid;
    }

    private void showError(View field, boolean valid) {
        TextInputLayout layout = TextInputLayoutBindingAdapter.layoutOf(field);
        if (layout != null) layout.setError(valid ? null : field.getResources().getString(errorMessages.get(field)));
    }

    private static String textOf(View field) {
        CharSequence text = ((TextView) field).getText();
        return text == null ? "" : text.toString();
    }
}
