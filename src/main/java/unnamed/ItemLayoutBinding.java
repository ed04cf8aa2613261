/*
 * Abstract binding for an item row with start and end icons and title, subtitle and detail texts.
 * It keeps the item and presenter variables in protected fields that a subclass's setters fill and
 * its binding pass reads. The view passed as root_scroll is kept as rootLayout, and passing 0 to
 * the base class reserves no observed fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class ItemLayoutBinding extends ViewDataBinding {

    public final ImageView startIcon;
    public final ImageView endIcon;
    public final ConstraintLayout rootLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;

    protected CategoryChildViewModel mItem;
    protected PlaylistItemContract mPresenter;

    protected ItemLayoutBinding(DataBindingComponent bindingComponent, View root, ImageView start_icon, ImageView end_icon, ConstraintLayout root_scroll, TextView title_text, TextView subtitle_text, TextView detail_text) {
        super(bindingComponent, root, 0);
        this.startIcon = start_icon;
        this.endIcon = end_icon;
        this.rootLayout = root_scroll;
        this.titleText = title_text;
        this.subtitleText = subtitle_text;
        this.detailText = detail_text;
    }

    public abstract void setItem(CategoryChildViewModel item);

    public abstract void setPresenter(PlaylistItemContract presenter);
}
