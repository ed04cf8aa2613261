/*
 * Hosts the login/signup form: inflates a data-bound layout and attaches a LoginSignupFieldsVM to
 * it. The view model survives recreation in one of three ways: it stays with the retained
 * instance, it is restored from the saved-state bundle under "STATE_KEY_LOGIN_SIGNUP_VM", or it is
 * created new with the stored user email prefilled. Both onStart and onInternetAvailabilityChanged
 * write current connectivity into the view model's allFieldsValid field. That form flag therefore
 * follows network availability.
 */
package com.lanlarix.android.player.ui;

import com.lanlarix.android.player.R;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanlarix.android.player.LanlaRixPlayerApplication;

import java.util.HashMap;

import unnamed.BaseBinding;
import unnamed.UserPrefs;
import androidx.databinding.DataBindingUtil;
import kotlin.jvm.internal.Intrinsics;
import androidx.databinding.ObservableField;
import unnamed.RestApiClient;
import unnamed.LanlaRixBaseFragment;
import unnamed.TaggedLogger;

public final class LoginSignupFragment extends LanlaRixBaseFragment {
    public static final Companion Companion = new Companion((byte) 0);
    private static final TaggedLogger LOG = new TaggedLogger(LoginSignupFragment.class.getSimpleName());
    /**
     * Kept across configuration changes because the instance is retained, so onCreateView rebuilds
     * it only when the fragment object itself is new.
     */
    private LoginSignupFieldsVM fieldsVm;
    /**
     * Only cleared in the shown code; may stay null, which clearCache tolerates.
     */
    private HashMap cache;

    public final LoginSignupFieldsVM getFieldsVm() {
        return this.fieldsVm;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (LOG.isDebugEnabled()) {
            new StringBuilder("mLoginFieldsVm: ").append(this.fieldsVm);
        }

        // Retaining the instance is what lets fieldsVm survive rotation without going through the
        // bundle.
        this.setRetainInstance(true);
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        if (LOG.isDebugEnabled()) {
            new StringBuilder("mLoginFieldsVm: ").append(this.fieldsVm);
        }

        BaseBinding binding = (BaseBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_login_signup, container, false);
        // Resolution order: keep an existing vm, else unparcel one from saved state, else create a
        // fresh one.
        if (this.fieldsVm == null) {
            if (savedInstanceState != null) {
                // The key must match the one used in onSaveInstanceState.
                Parcelable saved = savedInstanceState.getParcelable("STATE_KEY_LOGIN_SIGNUP_VM");
                // A missing key yields null and falls through to creation; anything of another
                // type under this key would throw ClassCastException here.
                this.fieldsVm = (LoginSignupFieldsVM) saved;
            }

            if (this.fieldsVm == null) {
                this.fieldsVm = new LoginSignupFieldsVM();
            } else if (LOG.isDebugEnabled()) {
                // The debug text includes the email but only the password's length, or null when
                // there is no password.
                StringBuilder builder = new StringBuilder("LoginSignupFieldsVM instance recreated from saved state with email '");
                LoginSignupFieldsVM restoredVm = this.fieldsVm;
                if (restoredVm == null) {
                    Intrinsics.throwNpe();
                }

                builder.append((String) restoredVm.getEmail().get()).append("' and password of length ");
                LoginSignupFieldsVM passwordVm = this.fieldsVm;
                if (passwordVm == null) {
                    Intrinsics.throwNpe();
                }

                String password = (String) passwordVm.getPassword().get();
                Integer passwordLength;
                if (password != null) {
                    passwordLength = Integer.valueOf(password.length());
                } else {
                    passwordLength = null;
                }

                builder.append(passwordLength);
            }

            LoginSignupFieldsVM vm = this.fieldsVm;
            if (vm == null) {
                Intrinsics.throwNpe();
            }

            // Prefills only an empty email, so a restored or typed address is never overwritten;
            // e.g. a restored "a@b" stays, while a fresh vm gets the address from UserPrefs.
            if (TextUtils.isEmpty((CharSequence) vm.getEmail().get())) {
                vm = this.fieldsVm;
                if (vm == null) {
                    Intrinsics.throwNpe();
                }

                vm.getEmail().set(UserPrefs.getUserEmail(inflater.getContext()));
            }
        } else if (LOG.isDebugEnabled()) {
            new StringBuilder("mLoginFieldsVm was already set: ").append(this.fieldsVm);
        }

        Intrinsics.checkExpressionValueIsNotNull(binding, "binding");
        // The view model is set on the binding before tinting and before bind attaches it to the
        // views with this fragment as owner.
        binding.setViewModel(this.fieldsVm);
        LoginSignupFieldsVM.Companion.tintCompoundDrawables(binding);
        LoginSignupFieldsVM vm = this.fieldsVm;
        if (vm != null) {
            vm.bind(binding, (Fragment) this);
        }

        return binding.getRoot();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkParameterIsNotNull(outState, "outState");
        super.onSaveInstanceState(outState);
        String key = "STATE_KEY_LOGIN_SIGNUP_VM";
        LoginSignupFieldsVM vm = this.fieldsVm;
        // Stores null when fieldsVm was never created; the restore path treats that as absent and
        // builds a new one.
        outState.putParcelable(key, (Parcelable) vm);
    }

    @Override
    public final void onStart() {
        super.onStart();
        LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(application, "LanlaRixPlayerApplicatio\u2026paPassPlayerApplication()");
        RestApiClient.NetworkStatus internetChecker = application.getInternetAvailabilityChecker2();
        LoginSignupFieldsVM vm = this.fieldsVm;
        if (vm != null) {
            ObservableField<Boolean> allFieldsValid = vm.getAllFieldsValid();
            if (allFieldsValid != null) {
                Intrinsics.checkExpressionValueIsNotNull(internetChecker, "internetChecker");
                // Runs on every start, overwriting whatever value allFieldsValid held while the
                // fragment was stopped.
                allFieldsValid.set(Boolean.valueOf(internetChecker.isInternetAvailable3()));
            }
        }

    }

    @Override
    public final void onInternetAvailabilityChanged(RestApiClient.NetworkStatus networkStateInfo) {
        super.onInternetAvailabilityChanged(networkStateInfo);
        LoginSignupFieldsVM vm = this.fieldsVm;
        if (vm != null) {
            ObservableField<Boolean> allFieldsValid = vm.getAllFieldsValid();
            if (allFieldsValid != null) {
                // A null network info sets the flag to null rather than false.
                allFieldsValid.set(networkStateInfo != null ? Boolean.valueOf(networkStateInfo.isInternetAvailable3()) : null);
            }
        }

    }

    private void clearCache() {
        HashMap map = this.cache;
        if (map != null) {
            map.clear();
        }

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Empties the map, if one exists, when the view is torn down; the map object itself is
        // kept for the next view.
        this.clearCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
