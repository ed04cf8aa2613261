/*
 * Holds a user's id, name and avatar URL for a list row, with hand-written equality, hashing and
 * toString over those three fields. Parcel support is routed through the PaperParcelable default
 * implementation, and CREATOR is taken from PaperParcelUserView when the class is initialized.
 */
package com.lanlarix.android.player.ui.listviewitem;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.PaperParcel;
import paperparcel.PaperParcelable;

import unnamed.UserData;
import kotlin.jvm.internal.Intrinsics;

@PaperParcel
public final class UserView implements PaperParcelable {

  private final int uid;
  private final String name;
  private final String imageUrl;

  /**
   * Both Parcelable methods hand off to PaperParcelable.DefaultImpls instead of writing fields
   * here.
   */
  public int describeContents() {
    return PaperParcelable.DefaultImpls.describeContents(this);
  }

  public void writeToParcel(Parcel dest, int flags) {
    Intrinsics.checkParameterIsNotNull(dest, "dest");
    PaperParcelable.DefaultImpls.writeToParcel(this, dest, flags);
  }

  public final int getUid() {
    return this.uid;
  }

  public final String getName() {
    return this.name;
  }

  public final String getImageUrl() {
    return this.imageUrl;
  }

  /**
   * The name must be non-null, and the check throws otherwise. imageUrl is not checked and may be
   * null.
   */
  public UserView(int uid, String name, String imageUrl) {
    Intrinsics.checkParameterIsNotNull(name, "name");
    this.uid = uid;
    this.name = name;
    this.imageUrl = imageUrl;
  }

  public UserView(UserData source) {
    this(requireSource(source).getUid(), source.getName(), source.getImageUrl());
  }

  // Runs the null check before the delegating constructor reads the source.
  private static UserData requireSource(UserData source) {
    Intrinsics.checkParameterIsNotNull(source, "source");
    return source;
  }

  /**
   * The companion holds no state; its byte constructor only calls the private one.
   */
  public static final UserView.Companion Companion = new UserView.Companion((byte) 0);
  public static final Parcelable.Creator<UserView> CREATOR;

  public static final class Companion {

    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }

  public String toString() {
    return "UserView(uid=" + this.uid + ", name=" + this.name + ", imageUrl=" + this.imageUrl + ")";
  }

  /**
   * Combines uid, name and imageUrl with the factor 31. A null imageUrl contributes 0.
   */
  public int hashCode() {
    Integer boxedUid = Integer.valueOf(this.uid);
    int result = boxedUid.hashCode() * 31;
    String value = this.name;
    result += (value != null ? value.hashCode() : 0);
    value = this.imageUrl;
    return result * 31 + (value != null ? value.hashCode() : 0);
  }

  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof UserView) {
        UserView view = (UserView)other;
        if(this.uid == view.uid && Intrinsics.areEqual(this.name, view.name) && Intrinsics.areEqual(this.imageUrl, view.imageUrl)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  static {
    // The value is copied from PaperParcelUserView at class initialization and checked to be
    // non-null before it is stored.
    Parcelable.Creator<UserView> creator = PaperParcelUserView.CREATOR;
    Intrinsics.checkExpressionValueIsNotNull(creator, "PaperParcelUserView.CREATOR");
    CREATOR = creator;
  }
}
