/*
 * Declares a binding that holds one protected string, set through setText, for a layout bound to
 * that single value, and registers no observed fields.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class TextItemBinding extends ViewDataBinding  {

    protected String text;

    protected TextItemBinding(DataBindingComponent bindingComponent, View root_) {
        super(bindingComponent, root_, 0);
    }
    public abstract void setText(String Text);
}
