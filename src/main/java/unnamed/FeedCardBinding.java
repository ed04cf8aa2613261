/*
 * Declares what feed card bindings have in common. There are two bound inputs, a feed item view
 * model and a selection, kept in protected fields for a subclass's binding pass. There are also
 * nine views, among them two ConstraintLayouts and four guidelines, supplied once by a subclass
 * constructor. Subclasses implement setSelection and setViewModel to store those inputs; this
 * constructor only keeps the view references.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;

public abstract class FeedCardBinding extends ViewDataBinding  {

    protected FeedItemViewModel viewModel;
    protected BundleInfo selection;
    public final ImageView coverImage;
    public final AppCompatImageView badgeImage;
    public final ConstraintLayout container;
    public final Guideline startGuideline;
    public final Guideline middleGuideline;
    public final Guideline endGuideline;
    public final Guideline bottomGuideline;
    public final TextView titleView;
    public final ConstraintLayout footer;

    protected FeedCardBinding(DataBindingComponent bindingComponent, View root_
        , ImageView coverImage, AppCompatImageView badgeImage, ConstraintLayout container, Guideline startGuideline, Guideline middleGuideline, Guideline endGuideline, Guideline bottomGuideline, TextView titleView, ConstraintLayout footer) {
        // The 0 passed on is the number of observed local fields this binding tracks.
        super(bindingComponent, root_, 0);
        this.coverImage = coverImage;
        this.badgeImage = badgeImage;
        this.container = container;
        this.startGuideline = startGuideline;
        this.middleGuideline = middleGuideline;
        this.endGuideline = endGuideline;
        this.bottomGuideline = bottomGuideline;
        this.titleView = titleView;
        this.footer = footer;
    }
    public abstract void setSelection(BundleInfo Selection);
    public abstract void setViewModel(FeedItemViewModel ViewModel);
}
