/*
 * Abstract binding for a list-of-pages row that holds its image view plus the fragment and list
 * item a subclass binds into it; the base is told of 0 observed fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.config.model.ListItem;
import com.lanlarix.android.player.ui.ListOfPagesFragment;
import androidx.databinding.DataBindingComponent;

public abstract class ListPageItemBinding extends ViewDataBinding {

    protected ListOfPagesFragment mFragment;
    protected ListItem mItem;
    public final ImageView imageView;

    protected ListPageItemBinding(DataBindingComponent bindingComponent, View root, ImageView imageView) {
        super(bindingComponent, root, 0);
        this.imageView = imageView;
    }
}
