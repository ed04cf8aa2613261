/*
 * Abstract binding for an info row layout that only holds references to its constraint root, icon,
 * title and subtitle views and declares no variables.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class ItemInfoBinding extends ViewDataBinding {

    public final AppCompatImageView iconView;
    public final ConstraintLayout root;
    public final AppCompatTextView subtitleView;
    public final AppCompatTextView titleView;

    protected ItemInfoBinding(DataBindingComponent bindingComponent, View root, ConstraintLayout root2, AppCompatImageView iconView, AppCompatTextView titleView, AppCompatTextView subtitleView) {
        // 0 observed fields; root is the inflated view handed to the base, while root2 is stored
        // as the ConstraintLayout field.
        super(bindingComponent, root, 0);
        this.root = root2;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
