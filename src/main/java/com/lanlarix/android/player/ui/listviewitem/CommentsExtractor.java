/*
 * Maps a Retrofit child-comments response to the comment list in its body and is used as the first
 * map in CommentView.loadChildComments. When the body is null, as Retrofit gives for unsuccessful
 * responses, it yields null, which the conversion step passes on as null.
 */
package com.lanlarix.android.player.ui.listviewitem;

import java.util.List;

import retrofit2.Response;

import unnamed.ApiComment;
import unnamed.CommentsResponse;
import rx.functions.Func1;

final class CommentsExtractor<T, R> implements Func1<T, R> {
    public static final CommentsExtractor INSTANCE = new CommentsExtractor();

    CommentsExtractor() {
    }

    @Override
    public final Object call(Object p1) {
        return extractComments((Response) p1);
    }

    private static List<ApiComment> extractComments(Response<CommentsResponse> it) {
        CommentsResponse body = it.body();
        return body != null ? body.getComments() : null;
    }
}
