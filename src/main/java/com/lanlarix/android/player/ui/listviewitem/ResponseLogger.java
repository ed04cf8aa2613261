/*
 * Passes each child-comments Retrofit response through unchanged as a doOnNext side effect in
 * CommentView.loadChildComments. It builds a trace message with the HTTP status code and the name
 * of the current thread, and the shared INSTANCE builds that message only when fine logging is
 * enabled on the comment trace log.
 */
package com.lanlarix.android.player.ui.listviewitem;

import com.lanlarix.android.player.ui.FeedItemDetailFragment;

import retrofit2.Response;

import unnamed.CommentsResponse;
import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

final class ResponseLogger<T> implements Action1 {
    public static final ResponseLogger INSTANCE = new ResponseLogger();

    ResponseLogger() {
    }

    @Override
    public final void call(Object p1) {
        logResponse((Response) p1);
    }

    private static void logResponse(Response<CommentsResponse> response) {
        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled()) {
            StringBuilder builder = new StringBuilder("response code: ").append(response.code())
                    .append(", called on Thread: ");
            Thread thread = Thread.currentThread();
            Intrinsics.checkExpressionValueIsNotNull(thread, "Thread.currentThread()");
            builder.append(thread.getName());
        }
    }
}
