/*
 * Abstract binding for a purchase button row holding the button, its container, an icon and a
 * ChannelContentTab view model set through setViewModel.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class PurchaseButtonBinding extends ViewDataBinding {

    protected ChannelContentTab mViewModel;
    public final AppCompatButton button;
    public final ConstraintLayout container;
    public final AppCompatImageView icon;

    protected PurchaseButtonBinding(DataBindingComponent bindingComponent, View root, AppCompatButton button, ConstraintLayout container, AppCompatImageView icon) {
        // 1 observed field: the subclass registers the view model as local field 0.
        super(bindingComponent, root, 1);
        this.button = button;
        this.container = container;
        this.icon = icon;
    }

    public abstract void setViewModel(ChannelContentTab viewModel);
}
