/*
 * Abstract base for a carousel card binding: holds the card's two images and two text views plus
 * the item last given to setItem, which subclasses store and bind.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class ItemCardBinding extends ViewDataBinding {

    protected ChannelNavViewModel.CarouselItem item;

    public final ImageView primaryImage;
    public final ImageView secondaryImage;

    public final TextView subtitleView;
    public final TextView titleView;

    protected ItemCardBinding(DataBindingComponent bindingComponent, View root, ImageView primaryImage, ImageView secondaryImage, TextView subtitleView, TextView titleView) {
        // Zero is passed as the count of observed fields, so subclasses have no local field ids to
        // register.
        super(bindingComponent, root, 0);

        this.primaryImage = primaryImage;
        this.secondaryImage = secondaryImage;

        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    public abstract void setItem(ChannelNavViewModel.CarouselItem item);

}
