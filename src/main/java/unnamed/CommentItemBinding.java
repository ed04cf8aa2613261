/*
 * Binds one comment row: user name, text, time, replies label, indentation and a progress bar for
 * loading child comments, plus an included comment entry layout whose binding receives this row's
 * entry and the adapter's post context. Setters and property callbacks OR bits into dirtyFlags (1
 * entry, 4 comment, 8 detail, 0x10 a comment property change, 0x20 full invalidation) and request
 * a rebind. executeBindings reads the comment, the model context and the current user id, sets
 * only the views whose inputs changed, and then runs the included binding. Tapping the replies
 * label loads child comments.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.listviewitem.CommentView;
import com.lanlarix.android.player.ui.listviewitem.NewCommentEntryView;
import com.lanlarix.android.player.ui.listviewitem.UserView;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

public final class CommentItemBinding extends CommentBinding implements PositionClickListener.PositionListener {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x20.
     */
    private long dirtyFlags = -1L;
    private final View.OnClickListener callback;

    static {
        // There are seven bound slots in all. Slot 6 comes from the included comment_entry layout
        // under root index 0, so the mapped array holds that layout's binding object there rather
        // than a view.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(7);
        includes = includedLayouts;
        includedLayouts.setIncludes(0, new String[] {
                                    "comment_entry"
                                }, new int[] {
                                    6
                                }, new int[] {
                                    R.layout.comment_entry
                                });
        viewsWithIds = null;
    }

    public CommentItemBinding(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 7, includes, viewsWithIds));
    }

    private CommentItemBinding(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // Views are taken by index from the mapped array; array[6] is the CommentEntryBinding of
        // the included layout.
        super(bindingComponent, view, (TextView) array[4], (CommentEntryBinding) array[6], (ConstraintLayout) array[0], (ProgressBar) array[5], (TextView) array[2], (TextView) array[3], (TextView) array[1]);
        repliesText.setTag(null);
        container.setTag(null);
        progressBar.setTag(null);
        timeText.setTag(null);
        commentText.setTag(null);
        userNameText.setTag(null);
        setRootTag(view);
        // The listener reports back to this binding, and executeBindings attaches it to the
        // replies label.
        this.callback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Masks: 0x24 (comment or full) covers text, time, user name, replies label and indent. 0x34
     * adds property 40 and covers loading state and replies/progress visibility. 0x2C adds the
     * detail and covers the model context and user-name colour. 0x21 and 0x28 forward the entry
     * and detail to the included binding. Higher bits are set only on the local copy to mark
     * branches.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        float indentation = 0.0f;
        NewCommentEntryView entry = this.entry;
        FeedItemDetailFragment.CommentsPagedRxAdapter detail = this.detail;
        CommentView comment = this.comment;
        FeedItemDetailFragment.CommentsModelContext modelContext;
        Integer currentUid;
        // The model context serves both the own-comment test and the included binding; a null
        // adapter or context leaves currentUid null.
        if ((dirtyFlags & 0x2CL) != 0L) {
            if (detail != null) {
                modelContext = detail.getPostContext();
            } else {
                modelContext = null;
            }
            if (modelContext != null) {
                currentUid = modelContext.getCurrentUid();
            } else {
                currentUid = null;
            }
        } else {
            modelContext = null;
            currentUid = null;
        }
        int repliesCollapsed = 1;
        int visible = 0;
        int replyCount;
        String text;
        String time;
        String repliesLabel;
        boolean loading;
        String userName;
        boolean isOwnComment;
        if ((0x3CL & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0x24L) != 0L) {
                int indentLevel;
                long timestamp;
                if (comment != null) {
                    text = comment.getContent();
                    indentLevel = comment.getIndent();
                    replyCount = comment.getChildrenCount();
                    timestamp = comment.getCreatedAtMillis();
                } else {
                    timestamp = 0L;
                    text = null;
                    indentLevel = 0;
                    replyCount = 0;
                }
                float indentLevelValue = indentLevel;
                repliesText.getResources().getQuantityString(R.plurals.comment_replies, replyCount, Integer.valueOf(replyCount));
                // The plural form is chosen by reply count and formatted with that count; a null
                // comment counts as 0 replies.
                repliesLabel = repliesText.getResources().getQuantityString(R.plurals.comment_replies, replyCount, Integer.valueOf(replyCount));
                // The time string uses the comment_time resource with the creation time in
                // milliseconds as its argument; a null comment passes 0.
                time = timeText.getResources().getString(R.string.comment_time, Long.valueOf(timestamp));
                // For example, indent level 2 gives twice the comment_indent dimension, later
                // applied as start and left padding of the container; a null comment gives level 0
                // and no padding.
                indentation = this.container.getResources().getDimension(R.dimen.comment_indent) * indentLevelValue;
            } else {
                repliesLabel = null;
                time = null;
                text = null;
                replyCount = 0;
            }
            long loadingFlags = dirtyFlags & 0x34L;
            if (loadingFlags != 0L) {
                if (comment != null) {
                    // Loading picks the branch bits: 0x800|0x2000 while loading, 0x400|0x1000
                    // otherwise; the replies logic guarded by 0x1400 runs only in the second case.
                    loading = comment.isLoadingChildComments();
                } else {
                    loading = false;
                }
                if (loadingFlags != 0L) {
                    if (loading) {
                        dirtyFlags = dirtyFlags | 0x800L | 0x2000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x400L | 0x1000L;
                    }
                }
            } else {
                loading = false;
            }
            long userFlags = dirtyFlags & 0x2CL;
            if (userFlags != 0L) {
                UserView userView;
                if (comment != null) {
                    userView = comment.getUser();
                } else {
                    userView = null;
                }
                // The name is fetched only when 0x24 is dirty, since only that mask writes it.
                userName = (dirtyFlags & 0x24L) != 0L && userView != null ? userView.getName() : null;
                // A missing user counts as uid 0. For example, currentUid 5 and a user with uid 5
                // make isOwnComment true and set 0x80, so the name uses the accent colour.
                int userId = userView != null ? userView.getUid() : 0;
                if (currentUid != null) {
                    isOwnComment = currentUid.equals(userId);
                } else {
                    isOwnComment = false;
                }
                if (userFlags != 0L) {
                    if (isOwnComment) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
            } else {
                userName = null;
                isOwnComment = false;
            }
        } else {
            repliesLabel = null;
            time = null;
            userName = null;
            isOwnComment = false;
            text = null;
            loading = false;
            replyCount = 0;
        }
        Integer accentColour;
        // Bit 0x80 marks an own comment, and only then are the artist colours read; a missing
        // context or missing colours give null.
        if ((dirtyFlags & 0x80L) != 0L) {
            ArtistColours artistColours;
            if (modelContext != null) {
                artistColours = modelContext.getBundleType();
            } else {
                artistColours = null;
            }
            if (artistColours != null) {
                accentColour = artistColours.highlightColour;
            } else {
                accentColour = null;
            }
        } else {
            accentColour = null;
        }
        long repliesFlags = dirtyFlags & 0x1400L;
        int hasReplies;
        if (repliesFlags != 0L) {
            // hasReplies counts all children reported by the comment, loaded or not; a null
            // comment gives no replies.
            if ((comment != null ? comment.getChildrenCount() : replyCount) > 0) {
                hasReplies = 1;
            } else {
                hasReplies = 0;
            }
            if (repliesFlags != 0L) {
                if (hasReplies != 0) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
        } else {
            hasReplies = 0;
        }
        // Other users' names use the theme default colour; an own comment uses the accent colour,
        // and safeUnbox turns a null accent colour into 0.
        int userNameColour = (dirtyFlags & 0x2CL) != 0L ? ViewDataBinding.safeUnbox(!isOwnComment ? ThemeUtils.getDefaultColor(getRoot().getContext()) : accentColour) : 0;
        // repliesCollapsed stays 1 only when the comment has children but none are loaded yet; any
        // loaded child, or no children at all, clears it.
        if ((dirtyFlags & 0x200L) != 0L) {
            if ((comment != null ? comment.getLoadedChildCount() : 0) != 0) {
                repliesCollapsed = 0;
            }
        } else {
            repliesCollapsed = 0;
        }
        int repliesVisibility = 4;
        int idleRepliesVisibility;
        int idleProgressVisibility;
        if ((dirtyFlags & 0x1400L) != 0L) {
            if (hasReplies == 0) {
                repliesCollapsed = 0;
            }
            if ((dirtyFlags & 0x1000L) != 0L) {
                if (repliesCollapsed != 0) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x400L) != 0L) {
                if (repliesCollapsed != 0) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            idleRepliesVisibility = 8;
            // While idle, a collapsed comment shows the replies label (0) and keeps the progress
            // bar INVISIBLE (4) so its space stays, while an expanded or childless one hides both
            // with GONE (8). For example, 3 children with none loaded gives label 0 and bar 4; 3
            // children with 3 loaded gives label 8 and bar 8.
            idleProgressVisibility = (dirtyFlags & 0x1000L) != 0L ? repliesCollapsed != 0 ? 4 : 8 : 0;
            if ((dirtyFlags & 0x400L) != 0L) {
                if (repliesCollapsed != 0) {
                    idleRepliesVisibility = 0;
                }
            } else {
                idleRepliesVisibility = 0;
            }
        } else {
            idleRepliesVisibility = 0;
            idleProgressVisibility = 0;
        }
        long visibilityFlags = dirtyFlags & 0x34L;
        int progressVisibility;
        if (visibilityFlags != 0L) {
            // While children load, the label becomes INVISIBLE (4) and the bar VISIBLE (0), so the
            // row keeps its layout while the spinner shows.
            if (!loading) {
                repliesVisibility = idleRepliesVisibility;
            }
            progressVisibility = !loading ? idleProgressVisibility : visible;
        } else {
            repliesVisibility = 0;
            progressVisibility = 0;
        }
        if ((dirtyFlags & 0x24L) != 0L) {
            TextViewBindingAdapter.setText(repliesText, repliesLabel);
            ViewBindingAdapter.setPaddingStart(this.container, indentation);
            ViewBindingAdapter.setPaddingLeft(this.container, indentation);
            TextViewBindingAdapter.setText(timeText, time);
            TextViewBindingAdapter.setText(commentText, text);
            TextViewBindingAdapter.setText(this.userNameText, userName);
        }
        if (visibilityFlags != 0L) {
            repliesText.setVisibility(repliesVisibility);
            progressBar.setVisibility(progressVisibility);
        }
        if ((0x20L & dirtyFlags) != 0L) {
            // The listener is attached only on a full invalidation; it stays valid across comment
            // changes because onPositionClick reads this.comment at click time.
            repliesText.setOnClickListener(this.callback);
        }
        if ((0x21L & dirtyFlags) != 0L) {
            // Entry changes and full invalidations forward the entry; the included binding
            // registers it for observation itself.
            commentEntry.setEntry(entry);
        }
        if ((0x28L & dirtyFlags) != 0L) {
            // 0x28 is within 0x2C, so modelContext has always been computed when this runs.
            commentEntry.setDetail(modelContext);
        }
        if ((dirtyFlags & 0x2CL) != 0L) {
            this.userNameText.setTextColor(userNameColour);
        }
        // Runs the included binding's pending changes in this same pass, so the entry row updates
        // together with the comment row.
        executeBindingsOn(commentEntry);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included binding also counts, since this binding's pass executes it.
        if (commentEntry.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 32L;
        }
        // The included binding is invalidated along with this one, so a full refresh reaches the
        // entry row too.
        commentEntry.invalidateAll();
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(final int localFieldId, Object object, final int fieldId) {
        // Slot 0 is the entry and slot 2 the comment, as registered in their setters; slot 1 goes
        // to the detail handler.
        switch (localFieldId) {
            case 0: {
                return this.onChangeEntry(fieldId);
            }
            case 1: {
                return this.onChangeDetail(fieldId);
            }
            case 2: {
                return this.onChangeComment(fieldId);
            }
            default: {
                return false;
            }
        }
    }

    private boolean onChangeEntry(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeDetail(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeComment(final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
                return true;
            }
        }
        // Property 40 sets only 0x10, which reaches the loading and visibility masks but not the
        // text mask, so a loading change leaves text and time untouched.
        if (fieldId == 40) {
            synchronized (this) {
                this.dirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(final int n, final Object o) {
        // The ids select the variable: 28 entry, 24 detail, 90 comment; unknown ids return false.
        if (28 == n) {
            this.setEntry((NewCommentEntryView) o);
        }
        else if (24 == n) {
            this.setDetail((FeedItemDetailFragment.CommentsPagedRxAdapter) o);
        }
        else if (90 == n) {
            this.setComment((CommentView) o);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    public final void setEntry(final NewCommentEntryView entry) {
        updateRegistration(0, entry);
        this.entry = entry;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public final void setDetail(final FeedItemDetailFragment.CommentsPagedRxAdapter detail) {
        // The adapter is not registered for observation, so only setDetail calls refresh the views
        // that depend on its context.
        this.detail = detail;
        synchronized (this) {
            this.dirtyFlags |= 8L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public final void setComment(final CommentView comment) {
        // Observation moves to the new comment, so the old comment's changes no longer dirty this
        // row.
        updateRegistration(2, comment);
        this.comment = comment;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        notifyPropertyChanged(90);
        super.requestRebind();
    }

    @Override
    public final void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner as this one.
        commentEntry.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void onPositionClick(final int sourceId, final View view) {
        final CommentView comment = this.comment;
        // A tap on the replies label asks the bound comment to load its children; with no comment
        // the tap does nothing.
        if (comment != null) {
            comment.loadChildComments();
        }
    }
}
