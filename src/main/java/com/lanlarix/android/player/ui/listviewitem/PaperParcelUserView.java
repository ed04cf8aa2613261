/*
 * Converts a user summary to and from a Parcel as an int followed by two strings, with both
 * directions using the same order. UserView's own CREATOR field points at the CREATOR here.
 */
package com.lanlarix.android.player.ui.listviewitem;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelUserView {
  static final Parcelable.Creator<UserView> CREATOR
      = new Parcelable.Creator<UserView>() {
    @Override
    public UserView createFromParcel(Parcel in) {
      // The uid comes first, then name, then imageUrl, matching writeToParcel.
      int uid =in.readInt();
      String name =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      String imageUrl =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      return new UserView(
          uid,
          name,
          imageUrl
      );
    }

    @Override
    public UserView[] newArray(int size) {
      return new UserView[size];
    }
  };

  private PaperParcelUserView() {}

  static void writeToParcel(UserView _this, Parcel dest, int flags) {
    dest.writeInt(_this.getUid());
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getName(), dest, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getImageUrl(), dest, flags);
  }
}
