/*
 * Holds one comment as a data-bound, parcelable list item and drives the loading of its replies.
 * The adapter passed to bind is kept through a weak reference. loadChildComments uses that adapter
 * to start one Rx request per comment id, turns the returned API comments into child CommentView
 * items, counts and flags them, and hands them back to the adapter on the main thread. The
 * adapter's per-id subscription map is shared state: isLoadingChildComments reads it, and property
 * change 40 is raised when a load starts and when it ends so bound views read it again. bind also
 * decides whether this item carries a new-comment entry and creates that entry lazily.
 */
package com.lanlarix.android.player.ui.listviewitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.kit.networking.APIClientRetrofitInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import paperparcel.PaperParcel;
import paperparcel.PaperParcelable;

import androidx.databinding.BaseObservable;
import unnamed.CommentBinding;
import unnamed.CommentEntryBinding;
import unnamed.ArtistColours;
import unnamed.UiUtils;
import unnamed.DelayIfDebugKt;
import unnamed.TaggedLogger;
import unnamed.RestApiClient;
import unnamed.ApiComment;
import kotlin.jvm.internal.Intrinsics;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Equality, hashing and toString cover all eleven data fields but not adapterRef. Two items for
 * the same comment therefore stop being equal as soon as any counter or flag differs.
 */
@PaperParcel
public final class CommentView extends BaseObservable implements PaperParcelable {
    public static final Companion Companion = new Companion();
    /**
     * Taken from the generated PaperParcelCommentView in the static block. The not-null check
     * there fails class initialisation if that creator is null.
     */
    public static final Parcelable.Creator<CommentView> CREATOR;
    /**
     * Set by FirstCommentHighlighter on the first item of each loaded batch. Together with indent
     * and childrenCount, it decides in shouldShowNewCommentEntry whether this item gets a reply
     * entry.
     */
    private boolean lastCommentAtIndentLevel;
    private final UserView user;

    @Override
    public final int describeContents() {
        return PaperParcelable.DefaultImpls.describeContents(this);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        PaperParcelable.DefaultImpls.writeToParcel(this, dest, flags);
    }

    static {
        Parcelable.Creator<CommentView> creator = PaperParcelCommentView.CREATOR;
        Intrinsics.checkExpressionValueIsNotNull(creator, "PaperParcelCommentView.CREATOR");
        CREATOR = creator;
    }

    /**
     * Number of child items produced by loadChildComments so far. Each finished batch adds its
     * size, and the masked constructor starts it at 0.
     */
    private int loadedChildCount;
    /**
     * Set in bind. getAdapter returns null before bind or once the adapter has been collected, and
     * then loadChildComments does nothing and isLoadingChildComments reports false.
     */
    private transient WeakReference<FeedItemDetailFragment.CommentsPagedRxAdapter> adapterRef;
    /**
     * Reply count as given at construction. onChildCommentExcluded lowers it by one per excluded
     * child, and setChildrenCount overwrites it.
     */
    private int childrenCount;
    /**
     * Stored in the unit that getCreatedAtMillis multiplies by 1000 to get milliseconds.
     */
    private final long createdAt;
    private final String content;
    private final int commentId;
    /**
     * Nesting depth. Values of 0 or less are treated as top level by bind and
     * shouldShowNewCommentEntry.
     */
    private final int indent;
    /**
     * Created lazily in bind and kept until clearNewCommentEntryView, so bind builds at most one
     * entry between clears.
     */
    private NewCommentEntryView newCommentEntryView;
    private boolean locallyCreatedRootComment;
    /**
     * Null for a top-level comment. bind then falls back to commentId, so the entry always gets a
     * parent id.
     */
    private final Integer parentCommentId;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Styles the replies part of a comment row: it underlines the replies text, tints the
         * loading spinner with the post's highlight colour when the post context has colours, and
         * wires the embedded comment-entry layout to the post context. Every not-null check throws
         * if its argument is null.
         */
        public static void bindLoadRepliesView(Context applicationContext,
                FeedItemDetailFragment.CommentsPagedRxAdapter adapter, CommentBinding viewDataBinding) {
            Intrinsics.checkParameterIsNotNull(applicationContext, "applicationContext");
            Intrinsics.checkParameterIsNotNull(adapter, "adapter");
            Intrinsics.checkParameterIsNotNull(viewDataBinding, "viewDataBinding");
            if (FeedItemDetailFragment.commentTraceLog.isFineEnabled()) {
                new StringBuilder("called with CommentBinding: ").append(viewDataBinding);
            }
            // Both locals point to the same repliesText view. One is styled and the other only
            // supplies the current flags, so existing paint flags are kept when the underline is
            // added.
            TextView btnLoadReplies = viewDataBinding.repliesText;
            Intrinsics.checkExpressionValueIsNotNull(btnLoadReplies, "viewDataBinding.btnLoadReplies");
            TextView btnLoadRepliesForFlags = viewDataBinding.repliesText;
            Intrinsics.checkExpressionValueIsNotNull(btnLoadRepliesForFlags, "viewDataBinding.btnLoadReplies");
            // 8 is the underline text paint flag
            btnLoadReplies.setPaintFlags(btnLoadRepliesForFlags.getPaintFlags() | 8);
            FeedItemDetailFragment.CommentsModelContext postContext = adapter.getPostContext();
            Intrinsics.checkExpressionValueIsNotNull(postContext, "adapter.postContext");
            ArtistColours artistColours = postContext.getBundleType();
            // Without colours the spinner keeps its default tint. With colours, highlightColour
            // must be non-null or the check below throws.
            if (artistColours != null) {
                ProgressBar progressLoadingReplies = viewDataBinding.progressBar;
                Intrinsics.checkExpressionValueIsNotNull(progressLoadingReplies, "viewDataBinding.progressLoadingReplies");
                Drawable indeterminateDrawable = progressLoadingReplies.getIndeterminateDrawable();
                Integer highlight = artistColours.highlightColour;
                Intrinsics.checkExpressionValueIsNotNull(highlight, "it.highlight");
                UiUtils.tintDrawableColor(indeterminateDrawable, highlight.intValue());
            }
            FeedItemDetailFragment.CommentsModelContext entryPostContext = adapter.getPostContext();
            Intrinsics.checkExpressionValueIsNotNull(entryPostContext, "adapter.postContext");
            CommentEntryBinding includeCommentEntry = viewDataBinding.commentEntry;
            Intrinsics.checkExpressionValueIsNotNull(includeCommentEntry, "viewDataBinding.includeCommentEntry");
            // The entry layout is always set up with false as the last argument, whatever this row
            // shows.
            NewCommentEntryView.Companion.setupCommentEntry(applicationContext, entryPostContext, includeCommentEntry, false);
        }
    }

    public final int getCommentId() {
        return this.commentId;
    }

    public final Integer getParentCommentId() {
        return this.parentCommentId;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setChildrenCount(int value) {
        this.childrenCount = value;
    }

    public final int getChildrenCount() {
        return this.childrenCount;
    }

    public final UserView getUser() {
        return this.user;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    public final int getIndent() {
        return this.indent;
    }

    public final void setLoadedChildCount(int value) {
        this.loadedChildCount = value;
    }

    public final int getLoadedChildCount() {
        return this.loadedChildCount;
    }

    public final void setLastCommentAtIndentLevel(boolean value) {
        this.lastCommentAtIndentLevel = value;
    }

    public final boolean isLastCommentAtIndentLevel() {
        return this.lastCommentAtIndentLevel;
    }

    public final NewCommentEntryView getNewCommentEntryView() {
        return this.newCommentEntryView;
    }

    public final void clearNewCommentEntryView() {
        this.newCommentEntryView = null;
    }

    // Bits 0x100 and 0x400 of defaultsMask make the matching flags fall back to false.
    public CommentView(int commentId, Integer parentCommentId, String content, int childrenCount, UserView user, long createdAt, int indent, boolean lastCommentAtIndentLevel, boolean locallyCreatedRootComment, int defaultsMask) {
        // loadedChildCount always starts at 0 and no entry view is attached here.
        this(commentId, parentCommentId, content, childrenCount, user, createdAt, indent, 0, (defaultsMask & 0x100) != 0 ? false : lastCommentAtIndentLevel, (NewCommentEntryView) null, (defaultsMask & 0x400) != 0 ? false : locallyCreatedRootComment);
    }

    public final boolean isLocallyCreatedRootComment() {
        return this.locallyCreatedRootComment;
    }

    public CommentView(int commentId, Integer parentCommentId, String content, int childrenCount, UserView user, long createdAt, int indent, int loadedChildCount, boolean lastCommentAtIndentLevel, NewCommentEntryView newCommentEntryView, boolean locallyCreatedRootComment) {
        super();
        Intrinsics.checkParameterIsNotNull(user, "user");
        this.commentId = commentId;
        this.parentCommentId = parentCommentId;
        this.content = content;
        this.childrenCount = childrenCount;
        this.user = user;
        this.createdAt = createdAt;
        this.indent = indent;
        this.loadedChildCount = loadedChildCount;
        this.lastCommentAtIndentLevel = lastCommentAtIndentLevel;
        this.newCommentEntryView = newCommentEntryView;
        this.locallyCreatedRootComment = locallyCreatedRootComment;
    }

    public CommentView(ApiComment source, int indent, Integer parentCommentId) {
        // 1920 is 0x780, which has both 0x100 and 0x400 set. Items built from an API comment
        // therefore always start with both flags false, and the user is wrapped in a new UserView.
        this(source.getId(), parentCommentId, source.getContent(), source.getChildren(), new UserView(source.getUser()), source.getCreatedAt(), indent, false, false, 1920);
    }

    public final long getCreatedAtMillis() {
        // Example: a createdAt of 5 gives 5000.
        return this.createdAt * 1000L;
    }

    /**
     * Starts fetching all replies of this comment. If a fetch for the same id is already
     * registered with the adapter, the running one is left to finish and update the item instead.
     */
    public final void loadChildComments() {
        // Held in a final local so the Rx callbacks keep using this adapter even if the weak
        // reference clears later.
        final FeedItemDetailFragment.CommentsPagedRxAdapter rootCommentsAdapter = getAdapter();
        if (rootCommentsAdapter == null) {
            return;
        }
        // Deduplicates by commentId, so repeated calls while a request runs never start a second
        // one.
        if (rootCommentsAdapter.hasChildSubscriptionFor(Integer.valueOf(this.commentId))) {
            if (FeedItemDetailFragment.commentTraceLog.isFineEnabled()) {
                new StringBuilder("there's already a subscription for parent comment id ").append(this.commentId)
                        .append(", setting busyspinner and leaving it to complete.");
            }
        } else {
            LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(application, "LanlaRixPlayerApplicatio\u2026paPassPlayerApplication()");
            RestApiClient apiClientManager = application.getApiClientManager();
            Intrinsics.checkExpressionValueIsNotNull(apiClientManager, "apiClientManager");
            APIClientRetrofitInterface apiClient = apiClientManager.getApiClient();
            if (FeedItemDetailFragment.commentTraceLog.isFineEnabled()) {
                StringBuilder builder = new StringBuilder("calling getChildComments(postId: ");
                FeedItemDetailFragment.CommentsModelContext postContext = rootCommentsAdapter.getPostContext();
                Intrinsics.checkExpressionValueIsNotNull(postContext, "rootCommentsAdapter.postContext");
                builder.append(postContext.getPostId()).append(", parentCommentId: ").append(this.commentId).append(")...");
            }
            FeedItemDetailFragment.CommentsModelContext postContext = rootCommentsAdapter.getPostContext();
            Intrinsics.checkExpressionValueIsNotNull(postContext, "rootCommentsAdapter.postContext");
            // postId must be non-null; it is unboxed to an int for the request.
            Integer postId = postContext.getPostId();
            Intrinsics.checkExpressionValueIsNotNull(postId, "rootCommentsAdapter.postContext.postId");
            int postIdValue = postId;
            int parentId = this.commentId;
            FeedItemDetailFragment.CommentsModelContext requestPostContext = rootCommentsAdapter.getPostContext();
            Intrinsics.checkExpressionValueIsNotNull(requestPostContext, "rootCommentsAdapter.postContext");
            // Requests this comment's children within the post, passing fixed 0 and 9999 arguments
            // and the post context's display name. The status checker gets an empty int array, and
            // ResponseLogger only traces on the way through.
            Observable responses = apiClientManager.addHttpStatusChecker2(apiClient.getChildCommentsRx(postIdValue, parentId, 0, 9999, requestPostContext.getDisplayName()), new int[0])
                    .doOnNext(ResponseLogger.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(responses, "apiClientManager.addHttp\u2026me)\n                    }");
            // The step order matters. The chain delays on the io scheduler, extracts the comment
            // list, converts it to items, adds their number to loadedChildCount and flags the
            // first item; only then does it switch to the main thread, so onNext, onError and
            // onCompleted all run there.
            Subscription subscription = DelayIfDebugKt.delayIfDebug(responses, TimeUnit.MILLISECONDS, Schedulers.io())
                    .map(CommentsExtractor.INSTANCE)
                    .map(new Func1() {
                        @Override
                        public final Object call(Object o) {
                            return toCommentViews((List) o);
                        }

                        // A null list from CommentsExtractor stays null. Items the adapter maps to
                        // null are dropped, so 5 server comments with one rejected give 4 items.
                        private List toCommentViews(List list) {
                            if (list != null) {
                                Collection collection = new ArrayList<>();
                                for (ApiComment apiComment : (Iterable<ApiComment>) list) {
                                    CommentView view = rootCommentsAdapter.toCommentView(apiComment, CommentView.this);
                                    if (view != null) {
                                        collection.add(view);
                                    }
                                }
                                return (List) collection;
                            }
                            return null;
                        }
                    })
                    .doOnNext(new Action1() {
                        @Override
                        public final void call(Object o) {
                            countLoaded((List) o);
                        }

                        // A null list counts as zero; for example, loadedChildCount 3 plus a batch
                        // of 4 gives 7.
                        private void countLoaded(List<CommentView> list) {
                            CommentView view = CommentView.this;
                            view.setLoadedChildCount(view.getLoadedChildCount() + (list != null ? list.size() : 0));
                        }
                    })
                    .doOnNext(FirstCommentHighlighter.INSTANCE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public final void onNext(Object o) {
                            onChildComments((List) o);
                        }

                        // childComments must be non-null or the check throws. onCompleted runs
                        // first, so the registration is removed and property 40 is raised before
                        // the items are inserted.
                        private void onChildComments(List<CommentView> childComments) {
                            Intrinsics.checkParameterIsNotNull(childComments, "childComments");
                            onCompleted();
                            rootCommentsAdapter.insertChildComments(CommentView.this, childComments);
                        }

                        @Override
                        public final void onError(Throwable error) {
                            if (FeedItemDetailFragment.commentTraceLog.isWarningEnabled()) {
                                TaggedLogger log = FeedItemDetailFragment.commentTraceLog;
                                FeedItemDetailFragment.CommentsModelContext errorPostContext = rootCommentsAdapter.getPostContext();
                                Intrinsics.checkExpressionValueIsNotNull(errorPostContext, "rootCommentsAdapter.postContext");
                                log.warn("loadChildComments().onError()",
                                        "error getting child comments for postId '" + errorPostContext.getPostId() + "' and parent comment id '"
                                        + CommentView.this.getCommentId() + "'", error);
                            }
                            onCompleted();
                        }

                        @Override
                        public final void onCompleted() {
                            rootCommentsAdapter.removeChildSubscription(Integer.valueOf(CommentView.this.getCommentId()));
                            CommentView.this.notifyPropertyChanged(40);
                        }
                    });
            Intrinsics.checkExpressionValueIsNotNull(subscription, "apiClientManager.addHttp\u2026 }\n                    })");
            // Registered after subscribe returns. The callbacks later remove this entry through
            // removeChildSubscription.
            rootCommentsAdapter.addChildSubscription(Integer.valueOf(this.commentId), subscription);
            // Raised after registration, so bound views read isLoadingChildComments as true.
            notifyPropertyChanged(40);
        }
    }

    /**
     * No lower bound is enforced, so a count of 0 becomes -1.
     */
    public final void onChildCommentExcluded() {
        this.childrenCount--;
    }

    /**
     * True from addChildSubscription until onCompleted or onError removes the entry; false before
     * bind or once the adapter has been collected.
     */
    public final boolean isLoadingChildComments() {
        FeedItemDetailFragment.CommentsPagedRxAdapter adapter = getAdapter();
        if (adapter != null) {
            return adapter.hasChildSubscriptionFor(Integer.valueOf(this.commentId));
        }
        return false;
    }

    /**
     * Replaces the weak reference on every call, so the most recent adapter wins.
     */
    public final void bind(FeedItemDetailFragment.CommentsPagedRxAdapter adapter, CommentBinding commentBinding) {
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        Intrinsics.checkParameterIsNotNull(commentBinding, "commentBinding");
        if (FeedItemDetailFragment.commentTraceLog.isFineEnabled()) {
            new StringBuilder("called with CommentBinding: ").append(commentBinding);
        }
        this.adapterRef = new WeakReference<>(adapter);
        if (this.newCommentEntryView == null) {
            LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
            FeedItemDetailFragment.CommentsModelContext postContext = adapter.getPostContext();
            Intrinsics.checkExpressionValueIsNotNull(postContext, "adapter.postContext");
            // A new entry is only made when the user is subscribed to the post's channel and
            // shouldShowNewCommentEntry holds. Otherwise the binding receives whatever entry
            // already exists, possibly null.
            if (application.isSubscribedToChannel(postContext.getChannelId()) && shouldShowNewCommentEntry()) {
                // Example: indent 0 gives 1, indent -1 gives 0, and indent 2 stays 2.
                int entryIndent = this.indent <= 0 ? this.indent + 1 : this.indent;
                Integer parentCommentId = this.parentCommentId;
                // The reply target is the parent comment when there is one, else this comment. For
                // example, a reply with id 12 and parent 7 produces an entry for 7, with 12 as the
                // last argument.
                this.newCommentEntryView = new NewCommentEntryView(parentCommentId != null ? parentCommentId.intValue() : this.commentId, entryIndent, this.commentId);
            }
        }
        commentBinding.setEntry(this.newCommentEntryView);
        NewCommentEntryView commentEntryViewModel = this.newCommentEntryView;
        if (commentEntryViewModel != null) {
            // The entry gets the adapter on each bind, including one created earlier.
            commentEntryViewModel.setAdapter(adapter);
        }
    }

    private boolean shouldShowNewCommentEntry() {
        // && binds before ||. The result is true for a top-level item without replies, or for any
        // item flagged lastCommentAtIndentLevel; indent 0 with 3 children and no flag gives false.
        return this.indent <= 0 && this.childrenCount == 0 || this.lastCommentAtIndentLevel;
    }

    private FeedItemDetailFragment.CommentsPagedRxAdapter getAdapter() {
        WeakReference<FeedItemDetailFragment.CommentsPagedRxAdapter> weakReference = this.adapterRef;
        return weakReference != null ? weakReference.get() : null;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CommentView) {
                CommentView view = (CommentView) o;
                if (this.commentId == view.commentId && Intrinsics.areEqual(this.parentCommentId, view.parentCommentId)
                        && Intrinsics.areEqual((Object) this.content, (Object) view.content)
                        && this.childrenCount == view.childrenCount && Intrinsics.areEqual(this.user, view.user)
                        && this.createdAt == view.createdAt && this.indent == view.indent
                        && this.loadedChildCount == view.loadedChildCount
                        && this.lastCommentAtIndentLevel == view.lastCommentAtIndentLevel
                        && Intrinsics.areEqual(this.newCommentEntryView, view.newCommentEntryView)
                        && this.locallyCreatedRootComment == view.locallyCreatedRootComment) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier fold over the same eleven fields that equals compares, with null
        // contributing 0 and booleans 1 or 0, so equal objects hash equally.
        int result = Integer.hashCode(this.commentId) * 31;
        Integer parentId = this.parentCommentId;
        result = (result + (parentId != null ? parentId.hashCode() : 0)) * 31;
        String text = this.content;
        result = ((result + (text != null ? text.hashCode() : 0)) * 31 + Integer.hashCode(this.childrenCount)) * 31;
        UserView commentUser = this.user;
        result = ((((result + (commentUser != null ? commentUser.hashCode() : 0)) * 31 + Long.hashCode(this.createdAt)) * 31
                + Integer.hashCode(this.indent)) * 31 + Integer.hashCode(this.loadedChildCount)) * 31;
        result = (result + (this.lastCommentAtIndentLevel ? 1 : 0)) * 31;
        NewCommentEntryView entry = this.newCommentEntryView;
        result = (result + (entry != null ? entry.hashCode() : 0)) * 31;
        return result + (this.locallyCreatedRootComment ? 1 : 0);
    }

    @Override
    public final String toString() {
        // Prints every field except adapterRef; the labels children and childrenLoaded differ from
        // the field names.
        return "CommentView(id=" + this.commentId + ", parentCommentId=" + this.parentCommentId + ", content=" + this.content
                + ", children=" + this.childrenCount + ", user=" + this.user + ", createdAt=" + this.createdAt
                + ", indent=" + this.indent + ", childrenLoaded=" + this.loadedChildCount + ", lastCommentAtIndentLevel="
                + this.lastCommentAtIndentLevel + ", newCommentEntryVM=" + this.newCommentEntryView
                + ", locallyCreatedRootComment=" + this.locallyCreatedRootComment + ")";
    }
}
