/*
 * Inflates the real fragment_login_signup layout through DataBindingUtil, binds a
 * LoginSignupFieldsVM, and checks that the email input shows the view model's email. It then
 * checks that the input follows a later change to that observable field.
 */
package com.lanlarix.android.player;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.lanlarix.android.player.ui.LoginSignupFieldsVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.LoginSignupFieldsBinding;

/** A real bound layout of the app, inflated through DataBindingUtil, follows its view model. */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    @Test
    public void boundLayoutShowsAndFollowsItsObservableField() {
        // Wraps the application in AppTheme so the inflated views resolve the app's theme
        // attributes.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        LoginSignupFieldsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login_signup, null, false);
        LoginSignupFieldsVM viewModel = new LoginSignupFieldsVM();
        viewModel.getEmail().set("alice@example.com");
        binding.setViewModel(viewModel);
        // Runs the pending rebind now instead of waiting for a frame.
        binding.executePendingBindings();
        assertEquals("alice@example.com", binding.emailInput.getText().toString());

        // Setting the observable field marks the binding dirty, and the next
        // executePendingBindings pushes the new text.
        viewModel.getEmail().set("bob@example.com");
        binding.executePendingBindings();
        assertEquals("bob@example.com", binding.emailInput.getText().toString());
    }
}
