/*
 * Exposes the icon and the two text views of the video error layout as public final fields. It
 * passes 0 to ViewDataBinding because it observes no fields, and a subclass maps the concrete
 * views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public abstract class IncludeVideoErrorBaseBinding extends ViewDataBinding {

    protected IncludeVideoErrorBaseBinding(DataBindingComponent bindingComponent, View root
        , ImageView iconImage
        , TextView primaryText
        , TextView secondaryText
    ) {
        super(bindingComponent, root, 0);
        this.iconImage = iconImage;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public final ImageView iconImage;
    public final TextView primaryText;
    public final TextView secondaryText;

}
