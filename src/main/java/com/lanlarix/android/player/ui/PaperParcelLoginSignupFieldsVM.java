/*
 * Parcels a LoginSignupFieldsVM by writing its theme, email and signup ObservableFields in a fixed
 * order, and the CREATOR reads them back in that same order. Each field goes through a
 * SerializableAdapter, so the whole ObservableField is stored as one Java-serialized value.
 * writeToParcel and readFromParcel must stay in step: if a field is added, removed or reordered on
 * one side only, every later read gets the wrong value.
 */
package com.lanlarix.android.player.ui;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ArtistColours;
import paperparcel.internal.SerializableAdapter;
import androidx.databinding.ObservableField;
import paperparcel.TypeAdapter;

final class PaperParcelLoginSignupFieldsVM {
    /**
     * Each adapter is used by both writeToParcel and the CREATOR, so a field's adapter type must
     * match on both paths.
     */
    static final TypeAdapter<ObservableField<ArtistColours>> stateAdapter = new SerializableAdapter<>();
    static final TypeAdapter<ObservableField<String>> messageAdapter = new SerializableAdapter<>();
    static final TypeAdapter<ObservableField<Boolean>> flagAdapter = new SerializableAdapter<>();

    /**
     * Holds only static members, so it is never instantiated.
     */
    private PaperParcelLoginSignupFieldsVM() {
    }

    static final Parcelable.Creator<LoginSignupFieldsVM> CREATOR = new Parcelable.Creator<LoginSignupFieldsVM>() {
        private LoginSignupFieldsVM readFromParcel(Parcel source) {
            // Reads follow the order used in writeToParcel: theme, then email, then signup.
            ObservableField<ArtistColours> state = stateAdapter.readFromParcel(source);
            ObservableField<String> email = messageAdapter.readFromParcel(source);
            ObservableField<Boolean> signup = flagAdapter.readFromParcel(source);

            // The fields are set right after the no-argument constructor.
            LoginSignupFieldsVM loginSignupFieldsVM = new LoginSignupFieldsVM();
            loginSignupFieldsVM.setTheme(state);
            loginSignupFieldsVM.setEmail(email);
            loginSignupFieldsVM.setSignup(signup);

            return loginSignupFieldsVM;
        }

        private LoginSignupFieldsVM[] createArray(int size) {
            // The framework gets an array whose elements all start as null.
            return new LoginSignupFieldsVM[size];
        }

        @Override
        public final LoginSignupFieldsVM createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public final LoginSignupFieldsVM[] newArray(int size) {
            return createArray(size);
        }
    };

    static void writeToParcel(LoginSignupFieldsVM value, Parcel dest, int flags) {
        stateAdapter.writeToParcel(value.getTheme(), dest, flags);
        messageAdapter.writeToParcel(value.getEmail(), dest, flags);
        flagAdapter.writeToParcel(value.getSignup(), dest, flags);
    }
}
