/*
 * Abstract binding base for the feed-item detail screen, exposing an included comment-entry
 * binding, the content ConstraintLayout and a loading frame. It also declares setters for a
 * NewCommentEntryView and a CommentsModelContext click handler, which the subclass forwards into
 * the comment entry.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.listviewitem.NewCommentEntryView;
import androidx.databinding.DataBindingComponent;

public abstract class FeedItemDetailBaseBinding extends ViewDataBinding {

    @NonNull
    public final CommentEntryBinding commentEntryBinding;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout loadingFrame;

    protected NewCommentEntryView commentEntryView;

    protected FeedItemDetailFragment.CommentsModelContext clickHandler;

    protected FeedItemDetailBaseBinding(DataBindingComponent bindingComponent, View root,
                                        CommentEntryBinding commentEntry,
                                        ConstraintLayout contentLayout, FrameLayout loadingFrame) {
        // There are two local field slots: the subclass observes the comment entry view in slot 0
        // and also handles changes arriving on slot 1.
        super(bindingComponent, root, 2);
        this.commentEntryBinding = commentEntry;
        // Marking the comment-entry binding as contained sends its rebind requests through this
        // parent binding.
        setContainedBinding(this.commentEntryBinding);
        this.contentLayout = contentLayout;
        this.loadingFrame = loadingFrame;
    }

    public abstract void setCommentEntry(@Nullable NewCommentEntryView commentEntryView);

    public abstract void setClickListener(@Nullable FeedItemDetailFragment.CommentsModelContext clickHandler);

}
