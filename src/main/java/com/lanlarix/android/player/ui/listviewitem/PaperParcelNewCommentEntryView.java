/*
 * Converts the reply-entry state to and from a Parcel. Three fields go through the constructor,
 * and the sheet flag and draft text are restored through setters afterwards.
 */
package com.lanlarix.android.player.ui.listviewitem;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelNewCommentEntryView {
  static final Parcelable.Creator<NewCommentEntryView> CREATOR
      = new Parcelable.Creator<NewCommentEntryView>() {
    @Override
    public NewCommentEntryView createFromParcel(Parcel in) {
      // The read order follows the write order (sheetShown, commentText, the two ints, then the
      // nullable id), not the constructor's argument order.
      boolean sheetShown =in.readInt() == 1;
      String commentText =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      int parentCommentId =in.readInt();
      int newCommentIndent =in.readInt();
      Integer replyingToCommentId = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
      // The constructor takes only three values, so the sheet flag and draft text are applied
      // through setters after construction.
      NewCommentEntryView newCommentEntryView = new NewCommentEntryView(parentCommentId, newCommentIndent, replyingToCommentId);
      newCommentEntryView.setSheetShown(sheetShown);
      newCommentEntryView.setCommentText(commentText);
      return newCommentEntryView;
    }

    @Override
    public NewCommentEntryView[] newArray(int size) {
      return new NewCommentEntryView[size];
    }
  };

  private PaperParcelNewCommentEntryView() {}

  static void writeToParcel(NewCommentEntryView _this, Parcel dest, int flags) {
    // A shown sheet is written as 1 and a hidden one as 0.
    dest.writeInt(_this.getSheetShown() ? 1 : 0);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getCommentText(), dest, flags);
    dest.writeInt(_this.getParentCommentId());
    dest.writeInt(_this.getNewCommentIndent());
    Utils.writeNullable(_this.getReplyingToCommentId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
  }
}
