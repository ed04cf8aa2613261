/*
 * Sets lastCommentAtIndentLevel on the first CommentView of each converted batch in
 * CommentView.loadChildComments, so bind may give that item a new-comment entry. Null or empty
 * lists and a null first element are left alone, and the list passes on unchanged.
 */
package com.lanlarix.android.player.ui.listviewitem;

import java.util.List;

import kotlin.collections.CollectionsKt;
import rx.functions.Action1;

final class FirstCommentHighlighter<T> implements Action1 {
    public static final FirstCommentHighlighter INSTANCE = new FirstCommentHighlighter();

    FirstCommentHighlighter() {
    }

    @Override
    public final void call(Object p1) {
        List list = (List) p1;
        int size = list != null ? list.size() : 0;
        if (size > 0 && list != null) {
            CommentView commentView = (CommentView) CollectionsKt.firstOrNull(list);
            if (commentView != null) {
                commentView.setLastCommentAtIndentLevel(true);
            }
        }
    }
}
