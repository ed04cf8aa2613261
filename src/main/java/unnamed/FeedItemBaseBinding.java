/*
 * Holds the views of a feed item layout as public final fields, plus the view model slot that a
 * subclass binds. The constructor passes 1 to ViewDataBinding as the number of local fields it can
 * observe, then stores each view. It also registers the included error layout as a contained
 * binding, so that layout takes part in this binding's work. Subclasses map the concrete views
 * from their layout and implement setViewModel.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.lopei.collageview.CollageView;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import androidx.databinding.DataBindingComponent;

public abstract class FeedItemBaseBinding extends ViewDataBinding {

    protected FeedItemBaseBinding(DataBindingComponent bindingComponent, View root
        , CollageView collageView
        , AspectRatioFrameLayout playerContainer
        , ImageView avatarImage
        , ImageView thumbnailImage
        , IncludeVideoErrorBaseBinding videoErrorLayout
        , ImageView overlayImage
        , FrameLayout commentLayout
        , FrameLayout contentLayout
        , FrameLayout footerContainer
    ) {
        super(bindingComponent, root, 1);
        this.collageView = collageView;
        this.playerContainer = playerContainer;
        this.avatarImage = avatarImage;
        this.thumbnailImage = thumbnailImage;
        this.videoErrorLayout = videoErrorLayout;
        // This must follow the assignment above, because it reads this.videoErrorLayout; it ties
        // the nested error binding to this one so it is handled as part of this binding.
        setContainedBinding(this.videoErrorLayout);
        this.overlayImage = overlayImage;
        this.commentLayout = commentLayout;
        this.contentLayout = contentLayout;
        this.footerContainer = footerContainer;
    }

    public abstract void setViewModel(FeedItemViewModel viewModel);
    public final CollageView collageView;
    public final AspectRatioFrameLayout playerContainer;
    public final ImageView avatarImage;
    public final ImageView thumbnailImage;
    public final IncludeVideoErrorBaseBinding videoErrorLayout;
    public final ImageView overlayImage;
    public final FrameLayout commentLayout;
    public final FrameLayout contentLayout;
    public final FrameLayout footerContainer;

    /**
     * Written by the subclass setViewModel and read by its executeBindings; null is allowed, and
     * FeedItemVideoBinding checks for it before reading the presentation character.
     */
    protected FeedItemViewModel viewModel;

}
