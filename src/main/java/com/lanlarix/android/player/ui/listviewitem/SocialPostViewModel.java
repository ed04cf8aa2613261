/*
 * Holds one social media post for display and handles its Parcelable form, equality and hashing
 * itself. The constructor rejects null strings and derives a Date from dateTime, which is given in
 * seconds. The parcel stores only the five strings and the int, so the Date is rebuilt by the
 * constructor on each read. getNetworkIconRes maps the network name to a logo drawable and returns
 * null for any other name.
 */
package com.lanlarix.android.player.ui.listviewitem;

import com.lanlarix.android.player.R;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

/**
 * View Model of SocialPost.
 */
public final class SocialPostViewModel implements Parcelable {

  private final String body;
  private final String link;
  private final String image;
  private final String network;
  private final String account;
  /**
   * The post time in seconds. The date field holds the same instant in milliseconds.
   */
  private final int dateTime;
  private Date date;

  public SocialPostViewModel(String body, String link, String image, String network,
      String account, int dateTime) {
    Intrinsics.checkParameterIsNotNull(body, "body");
    Intrinsics.checkParameterIsNotNull(link, "link");
    Intrinsics.checkParameterIsNotNull(image, "image");
    Intrinsics.checkParameterIsNotNull(network, "network");
    Intrinsics.checkParameterIsNotNull(account, "account");
    this.body = body;
    this.link = link;
    this.image = image;
    this.network = network;
    this.account = account;
    this.dateTime = dateTime;
    // The 1000L literal makes the multiplication long. In int arithmetic, a seconds value such as
    // 1,600,000,000 would overflow, whereas here it becomes 1,600,000,000,000 ms.
    date = new Date(dateTime * 1000L);
  }

  public final String getBody() {
    return this.body;
  }

  public final String getImage() {
    return this.image;
  }

  public final String getAccount() {
    return this.account;
  }

  public final Date getDate() {
    return this.date;
  }

  /** Drawable resource of the network's logo, or null for an unknown network. */
  public final Integer getNetworkIconRes() {
    // Zero means no icon matched and is turned into null below.
    int iconRes = 0;
    // Each case checks the exact name with equals before choosing an icon, so a different string
    // that lands in the same case keeps the value zero.
    switch(network.hashCode()) {
      case -916346253:
        if (network.equals("twitter")) {
          iconRes = R.drawable.ic_network_twitter;
        }
        break;
      case 497130182:
        if (network.equals("facebook")) {
          iconRes = R.drawable.ic_network_facebook;
        }
    }

    Integer boxedIconRes = Integer.valueOf(iconRes);
    Integer result;
    // A network such as "instagram" falls through both cases, keeps zero, and returns null.
    if (boxedIconRes.intValue() == 0) {
      result = null;
    } else {
      result = boxedIconRes;
    }

    return result;
  }



  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator CREATOR = new Creator();

  public static final class Creator implements Parcelable.Creator {

    public SocialPostViewModel createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      // The five strings and the int are read in the order writeToParcel writes them. A null
      // string from the parcel makes the constructor's check throw.
      return new SocialPostViewModel(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
    }

    public SocialPostViewModel[] newArray(int size) {
      return new SocialPostViewModel[size];
    }
  }

  public String toString() {
    return "SocialPostViewModel(body=" + this.body + ", link=" + this.link + ", image=" + this.image + ", network=" + this.network + ", account=" + this.account + ", dateTime=" + this.dateTime + ")";
  }

  /**
   * Combines the six stored fields with the usual multiply-by-31 scheme. The date field is left
   * out because it is derived from dateTime.
   */
  public int hashCode() {
    String bodyValue = this.body;
    int result = (bodyValue != null ? bodyValue.hashCode() : 0) * 31;
    String value = this.link;
    result += (value != null ? value.hashCode() : 0);
    result = result * 31;
    value = this.image;
    result += (value != null ? value.hashCode() : 0);
    result = result * 31;
    value = this.network;
    result += (value != null ? value.hashCode() : 0);
    result = result * 31;
    value = this.account;
    result = result + (value != null ? value.hashCode() : 0);
    Integer boxedDateTime = Integer.valueOf(this.dateTime);
    return result * 31 + boxedDateTime.hashCode();
  }

  /**
   * Two posts are equal when all five strings and dateTime match. This agrees with hashCode, which
   * uses the same fields.
   */
  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof SocialPostViewModel) {
        SocialPostViewModel model = (SocialPostViewModel)other;
        if(Intrinsics.areEqual(this.body, model.body) && Intrinsics.areEqual(this.link, model.link) && Intrinsics.areEqual(this.image, model.image) && Intrinsics.areEqual(this.network, model.network) && Intrinsics.areEqual(this.account, model.account) && this.dateTime == model.dateTime) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * The Date is not written, because createFromParcel rebuilds it from dateTime through the
   * constructor.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    parcel.writeString(body);
    parcel.writeString(link);
    parcel.writeString(image);
    parcel.writeString(network);
    parcel.writeString(account);
    parcel.writeInt(dateTime);
  }
}
