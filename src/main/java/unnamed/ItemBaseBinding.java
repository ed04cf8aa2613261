/*
 * Abstract binding for a list item row with start and end icons, title and subtitle texts and two
 * guidelines. It holds the item and presenter variables in protected fields that a subclass stores
 * and binds. The constructor only keeps the view references, and passing 0 to the base class
 * reserves no observed fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class ItemBaseBinding extends ViewDataBinding {

    public final ImageView startIcon;
    public final ImageView endIcon;
    public final ConstraintLayout rootLayout;
    public final Guideline startGuideline;
    public final Guideline endGuideline;
    public final TextView titleText;
    public final TextView subtitleText;

    /**
     * Written by the subclass setters and read again when the row is clicked.
     */
    protected CategoryChildViewModel mItem;
    protected PlaylistItemContract mPresenter;

    protected ItemBaseBinding(DataBindingComponent bindingComponent, View root, ImageView start_icon, ImageView end_icon, ConstraintLayout root_layout, Guideline start_guideline, Guideline end_guideline, TextView title_text, TextView subtitle_text) {
        super(bindingComponent, root, 0);
        this.startIcon = start_icon;
        this.endIcon = end_icon;
        this.rootLayout = root_layout;
        this.startGuideline = start_guideline;
        this.endGuideline = end_guideline;
        this.titleText = title_text;
        this.subtitleText = subtitle_text;
    }

    public abstract void setItem(CategoryChildViewModel item);

    public abstract void setPresenter(PlaylistItemContract presenter);
}
