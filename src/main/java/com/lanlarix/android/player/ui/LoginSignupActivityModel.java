/*
 * Holds the login/signup screen's observable state in LiveData holders and makes it parcelable
 * through PaperParcelLoginSignupActivityModel. Only status and message go into a parcel, and only
 * they take part in equals and hashCode. The loading and internet holders are transient and are
 * rebuilt in the constructor. After a parcel round trip, loading is therefore empty and internet
 * is read again from the application's availability checker.
 */
package com.lanlarix.android.player.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlarix.android.player.LanlaRixPlayerApplication;

import paperparcel.PaperParcel;
import paperparcel.PaperParcelable;

import androidx.lifecycle.MutableLiveData;
import kotlin.jvm.internal.Intrinsics;

@PaperParcel
public final class LoginSignupActivityModel implements PaperParcelable {
    /**
     * Kotlin-style companion singleton; the byte argument only selects the public constructor,
     * which delegates to the private one.
     */
    public static final Companion Companion = new Companion((byte) 0);
    public static final Parcelable.Creator<LoginSignupActivityModel> CREATOR;

    private MutableLiveData<LoginSignupSyncActivity.LoginSignupStatus> status;
    private MutableLiveData<String> message;
    /**
     * Not written by PaperParcelLoginSignupActivityModel.writeToParcel, which carries only status
     * and message; each instance gets a fresh holder in the constructor.
     */
    private transient MutableLiveData<Boolean> loadingStatus;
    private transient MutableLiveData<Boolean> internetStatus;

    static {
        // Resolved once at class load; the not-null check fails fast if the codec's static creator
        // were null.
        Parcelable.Creator<LoginSignupActivityModel> creator = PaperParcelLoginSignupActivityModel.CREATOR;
        Intrinsics.checkExpressionValueIsNotNull(creator, "PaperParcelLoginSignupActivityModel.CREATOR");
        CREATOR = creator;
    }

    public LoginSignupActivityModel(MutableLiveData<LoginSignupSyncActivity.LoginSignupStatus> status, MutableLiveData<String> message) {
        Intrinsics.checkParameterIsNotNull(status, "status");
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.status = status;
        this.message = message;
        this.loadingStatus = new MutableLiveData<>();
        this.internetStatus = new MutableLiveData<>();
        LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(application, "getLanlaRixPlayerApplication()");
        // Seeds the holder with the current availability so observers get a value at once. The
        // check above throws if the application instance is not available yet.
        this.internetStatus.setValue(application.getInternetAvailabilityChecker().isInternetAvailable3());
    }

    @Override
    public final int describeContents() {
        return PaperParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        PaperParcelable.DefaultImpls.writeToParcel(this, dest, flags);
    }

    public LoginSignupActivityModel() {
        // Both holders start empty; status and message have no value until something posts one.
        this(new MutableLiveData<LoginSignupSyncActivity.LoginSignupStatus>(), new MutableLiveData<String>());
    }

    public final MutableLiveData<LoginSignupSyncActivity.LoginSignupStatus> getStatus() {
        return this.status;
    }

    public final MutableLiveData<String> getMessage() {
        return this.message;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loadingStatus;
    }

    public final MutableLiveData<Boolean> getInternet() {
        return this.internetStatus;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof LoginSignupActivityModel) {
                LoginSignupActivityModel model = (LoginSignupActivityModel) o;
                // Compares the holder objects themselves through their equals, not the values they
                // currently hold.
                if (Intrinsics.areEqual(this.status, model.status) && Intrinsics.areEqual(this.message, model.message)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        MutableLiveData<LoginSignupSyncActivity.LoginSignupStatus> status = this.status;
        // Standard 31-multiplier combination, e.g. holder hashes 5 and 7 give 5*31+7 = 162; a null
        // holder counts as 0.
        int result = (status != null ? status.hashCode() : 0) * 31;
        MutableLiveData<String> message = this.message;
        return result + (message != null ? message.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "LoginSignupActivityModel(status=" + this.status + ", message=" + this.message + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
