/*
 * Exposes the title text, subtitle text and subscribe button of the subscribe fragment layout as
 * public final fields. It also holds a product list, a selected product and the fragment for a
 * subclass to bind. It passes 1 to ViewDataBinding as the number of local fields it can observe.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.SubscribeFragment;
import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;

import java.util.List;

public abstract class SubscribeFragmentBaseBinding extends ViewDataBinding {

    protected SubscribeFragmentBaseBinding(DataBindingComponent bindingComponent, View root
        , TextView titleText
        , TextView subtitleText
        , AppCompatButton subscribeButton
    ) {
        super(bindingComponent, root, 1);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.subscribeButton = subscribeButton;
    }

    /**
     * The list, the selected product and the fragment are null until a subclass assigns them.
     */
    protected List<InAppPurchaseUtils.InAppProductVM> mProducts;
    protected InAppPurchaseUtils.InAppProductVM mProduct;
    protected SubscribeFragment mFragment;
    public final TextView titleText;
    public final TextView subtitleText;
    public final AppCompatButton subscribeButton;

}
