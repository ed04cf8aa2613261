/*
 * Holds the views of the post bottom layout as final fields, among them the binding of the
 * included comment entry layout. It also holds four nullable layout variables that the concrete
 * binding sets through the abstract setters. Only commentEntryView has a getter here; subclasses
 * reach the other three variables only through their fields.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lopei.collageview.CollageView;
import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import com.lanlarix.android.player.ui.listviewitem.NewCommentEntryView;

/**
 * Generated binding base for layout include_post_bottom (impl PostBottomBinding).
 */
public abstract class PostBottomBaseBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatButton shareButton;
    @NonNull
    public final CollageView collageView;
    /**
     * This is not a view but the binding of an included layout, tied to this binding in the
     * constructor.
     */
    @NonNull
    public final CommentEntryBinding commentEntry;
    @NonNull
    public final ImageView thumbnailImage;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final ImageView badgeImage;
    @NonNull
    public final FrameLayout playerContainer;
    @NonNull
    public final TextView textBody;
    @NonNull
    public final TextView dateLabel;
    @NonNull
    public final TextView captionText;
    /**
     * Declared as a TextView despite the name, so callers get only TextView methods on it.
     */
    @NonNull
    public final TextView summaryLayout;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final FrameLayout commentEntryLayout;

    @Nullable
    protected NewCommentEntryView commentEntryView;
    @Nullable
    protected FeedItemDetailFragment.CommentsPagedRxAdapter commentsAdapter;
    /**
     * Boxed so that an unset tint stays null, distinct from a colour value of zero.
     */
    @Nullable
    protected Integer tint;
    @Nullable
    protected FeedItemViewModel viewModel;

    protected PostBottomBaseBinding(DataBindingComponent _bindingComponent, View _root,
            AppCompatButton shareButton, CollageView collageView, CommentEntryBinding commentEntry,
            ImageView thumbnailImage, ImageView avatarImage, ImageView badgeImage, FrameLayout playerContainer,
            TextView textBody, TextView dateLabel, TextView captionText, TextView summaryLayout,
            TextView labelText, TextView subtitleText, TextView titleText, FrameLayout commentEntryLayout) {
        // The two tells ViewDataBinding to reserve two observable-field slots for the concrete
        // binding.
        super(_bindingComponent, _root, 2);
        this.shareButton = shareButton;
        this.collageView = collageView;
        this.commentEntry = commentEntry;
        // Marks the included binding as contained in this one, so its pending bindings run when
        // this binding executes its own. It must come after the assignment above, or it would
        // receive null.
        setContainedBinding(this.commentEntry);
        this.thumbnailImage = thumbnailImage;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.playerContainer = playerContainer;
        this.textBody = textBody;
        this.dateLabel = dateLabel;
        this.captionText = captionText;
        this.summaryLayout = summaryLayout;
        this.labelText = labelText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.commentEntryLayout = commentEntryLayout;
    }

    public abstract void setCommentEntryView(@Nullable NewCommentEntryView commentEntryView);

    /**
     * Returns only what the field holds, which stays null until a subclass stores a value.
     */
    @Nullable
    public NewCommentEntryView getCommentEntryView() {
        return commentEntryView;
    }

    public abstract void setCommentsAdapter(@Nullable FeedItemDetailFragment.CommentsPagedRxAdapter commentsAdapter);

    public abstract void setTint(@Nullable Integer tint);

    public abstract void setViewModel(@Nullable FeedItemViewModel viewModel);
}
