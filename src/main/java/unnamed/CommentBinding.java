/*
 * Declares the views of a comment row: its texts, progress bar, container and an included
 * comment-entry binding, plus the comment, detail adapter and entry variables that a concrete
 * binding fills through the abstract setters. The constructor only stores the views it is given
 * and links the included binding, so a subclass supplies the views and does the binding logic.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.listviewitem.CommentView;
import com.lanlarix.android.player.ui.listviewitem.NewCommentEntryView;

/**
 * Generated binding base for layout comment (impl CommentItemBinding).
 */
public abstract class CommentBinding extends ViewDataBinding {
    @NonNull
    public final TextView repliesText;
    @NonNull
    public final CommentEntryBinding commentEntry;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView commentText;
    @NonNull
    public final TextView userNameText;

    /**
     * Protected so the concrete binding's setters can store into them and its executeBindings can
     * read them.
     */
    @Nullable
    protected CommentView comment;
    @Nullable
    protected FeedItemDetailFragment.CommentsPagedRxAdapter detail;
    @Nullable
    protected NewCommentEntryView entry;

    protected CommentBinding(DataBindingComponent _bindingComponent, View _root, TextView repliesText,
            CommentEntryBinding commentEntry, ConstraintLayout container, ProgressBar progressBar,
            TextView timeText, TextView commentText, TextView userNameText) {
        // The base class tracks 3 observable local fields, which the concrete binding registers
        // and reacts to.
        super(_bindingComponent, _root, 3);
        this.repliesText = repliesText;
        this.commentEntry = commentEntry;
        // Links the included entry binding so it follows this binding's lifecycle and rebinds with
        // it.
        setContainedBinding(this.commentEntry);
        this.container = container;
        this.progressBar = progressBar;
        this.timeText = timeText;
        this.commentText = commentText;
        this.userNameText = userNameText;
    }

    public abstract void setComment(@Nullable CommentView comment);

    public abstract void setDetail(@Nullable FeedItemDetailFragment.CommentsPagedRxAdapter detail);

    public abstract void setEntry(@Nullable NewCommentEntryView entry);
}
