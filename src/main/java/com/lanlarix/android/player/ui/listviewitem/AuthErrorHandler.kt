/*
 * Error callback for the user fetch in NewCommentEntryView: it logs the throwable at severe level,
 * tagged with the source string given at construction, and does nothing else.
 */
package com.lanlarix.android.player.ui.listviewitem

import com.lanlarix.android.player.ui.FeedItemDetailFragment
import rx.functions.Action1

internal class AuthErrorHandler(private val source: String) : Action1<Throwable> {
    override fun call(t: Throwable) {
        logAuthError(t)
    }

    private fun logAuthError(e: Throwable) {
        if (FeedItemDetailFragment.commentTraceLog.isSevereEnabled) FeedItemDetailFragment.commentTraceLog.severe(source, "Error confirming user is authorised to post comment...", e)
    }
}
