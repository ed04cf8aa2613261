/*
 * Converts a comment row to and from a Parcel. Primitives are written directly, and the author and
 * the reply-entry state go through the nested types' own CREATORs. The CREATOR reads fields in the
 * same order writeToParcel writes them and passes all eleven values to the constructor at once.
 */
package com.lanlarix.android.player.ui.listviewitem;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelCommentView {
  /**
   * These converters delegate to UserView.CREATOR and NewCommentEntryView.CREATOR, so any change
   * to those formats also changes the layout of a comment inside the parcel.
   */
  static final TypeAdapter<UserView> userViewConverter =new ParcelableAdapter<UserView>(UserView.CREATOR);

  static final TypeAdapter<NewCommentEntryView> newCommentEntryViewConverter =new ParcelableAdapter<NewCommentEntryView>(NewCommentEntryView.CREATOR);

  static final Parcelable.Creator<CommentView> CREATOR
      = new Parcelable.Creator<CommentView>() {
    @Override
    public CommentView createFromParcel(Parcel in) {
      int commentId =in.readInt();
      // Only the parent id goes through the nullable wrapper; the other ints are written raw and
      // cannot be null.
      Integer parentCommentId = Utils.readNullable(in, StaticAdapters.INTEGER_ADAPTER);
      String content =StaticAdapters.STRING_ADAPTER.readFromParcel(in);
      int childrenCount =in.readInt();
      UserView user =userViewConverter.readFromParcel(in);
      long createdAt =in.readLong();
      int indent =in.readInt();
      int loadedChildCount =in.readInt();
      // Booleans are stored as 1 or 0, and only 1 reads back as true.
      boolean lastCommentAtIndentLevel =in.readInt() == 1;
      NewCommentEntryView newCommentEntryView =newCommentEntryViewConverter.readFromParcel(in);
      boolean locallyCreatedRootComment =in.readInt() == 1;
      return new CommentView(
          commentId,
          parentCommentId,
          content,
          childrenCount,
          user,
          createdAt,
          indent,
          loadedChildCount,
          lastCommentAtIndentLevel,
          newCommentEntryView,
          locallyCreatedRootComment
      );
    }

    @Override
    public CommentView[] newArray(int size) {
      return new CommentView[size];
    }
  };

  private PaperParcelCommentView() {}

  /**
   * The write order must mirror createFromParcel exactly, because each read takes the next value
   * off the parcel with no field names to realign it.
   */
  static void writeToParcel(CommentView _this, Parcel dest, int flags) {
    dest.writeInt(_this.getCommentId());
    Utils.writeNullable(_this.getParentCommentId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(_this.getContent(), dest, flags);
    dest.writeInt(_this.getChildrenCount());
    userViewConverter.writeToParcel(_this.getUser(), dest, flags);
    dest.writeLong(_this.getCreatedAt());
    dest.writeInt(_this.getIndent());
    dest.writeInt(_this.getLoadedChildCount());
    dest.writeInt(_this.isLastCommentAtIndentLevel() ? 1 : 0);
    newCommentEntryViewConverter.writeToParcel(_this.getNewCommentEntryView(), dest, flags);
    dest.writeInt(_this.isLocallyCreatedRootComment() ? 1 : 0);
  }
}
