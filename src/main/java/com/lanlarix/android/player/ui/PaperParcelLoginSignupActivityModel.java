/*
 * Parcel codec for LoginSignupActivityModel. writeToParcel stores status and then message through
 * LiveDataParceler adapters. CREATOR reads them back in the same order and passes them to the
 * model's two-argument constructor. The transient loading and internet holders are never written;
 * that constructor rebuilds them.
 */
package com.lanlarix.android.player.ui;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.MutableLiveData;
import unnamed.LiveDataParceler;
import paperparcel.TypeAdapter;

final class PaperParcelLoginSignupActivityModel {
    static final TypeAdapter<MutableLiveData<LoginSignupSyncActivity.LoginSignupStatus>> activityStatusParceler = new LiveDataParceler<>();
    static final TypeAdapter<MutableLiveData<String>> messageParceler = new LiveDataParceler<>();
    static final Parcelable.Creator<LoginSignupActivityModel> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return this.readFromParcel(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return this.newArrayOf(size);
        }

        private LoginSignupActivityModel readFromParcel(Parcel parcel) {
            // Reads must mirror writeToParcel's order, status then message; swapping either side
            // would misread the stream.
            MutableLiveData<LoginSignupSyncActivity.LoginSignupStatus> status = PaperParcelLoginSignupActivityModel.activityStatusParceler.readFromParcel(parcel);
            MutableLiveData<String> message = PaperParcelLoginSignupActivityModel.messageParceler.readFromParcel(parcel);
            LoginSignupActivityModel model = new LoginSignupActivityModel(status, message);
            return model;
        }

        // Plain array of nulls of the requested size, as Parcelable.Creator requires.
        private LoginSignupActivityModel[] newArrayOf(int size) {
            return new LoginSignupActivityModel[size];
        }
    };

    /**
     * Holds only static members and is never instantiated.
     */
    private PaperParcelLoginSignupActivityModel() {
    }

    static void writeToParcel(LoginSignupActivityModel model, Parcel parcel, int flags) {
        activityStatusParceler.writeToParcel(model.getStatus(), parcel, flags);
        messageParceler.writeToParcel(model.getMessage(), parcel, flags);
    }
}
