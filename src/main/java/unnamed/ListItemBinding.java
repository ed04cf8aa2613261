/*
 * Holds handles to the six views of the fragment_portal layout and a portal view model slot,
 * leaving the binding logic to a subclass. inflate builds the layout with the default binding
 * component against the given parent but does not attach it, so the caller adds the root view.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;

public abstract class ListItemBinding extends ViewDataBinding {

    public final ConstraintLayout container;
    public final AppCompatImageView icon;
    public final ConstraintLayout controls;
    public final RecyclerView list;
    public final AppCompatTextView title;
    public final AppCompatTextView subtitle;

    /**
     * Assigned only through the abstract setViewModel.
     */
    protected PortalViewModel viewModel;

    protected ListItemBinding(DataBindingComponent bindingComponent, View root,
        ConstraintLayout container, AppCompatImageView icon,
        ConstraintLayout controls, RecyclerView list, AppCompatTextView title,
        AppCompatTextView subtitle) {
        // One local field slot is reserved for observation, handled by the subclass's
        // onFieldChange.
        super(bindingComponent, root, 1);
        this.container = container;
        this.icon = icon;
        this.controls = controls;
        this.list = list;
        this.title = title;
        this.subtitle = subtitle;
    }

    public abstract void setViewModel(PortalViewModel ViewModel);

    public static ListItemBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return inflate(inflater, root, DataBindingUtil.getDefaultComponent());
    }
    private static ListItemBinding inflate(LayoutInflater inflater, ViewGroup root, DataBindingComponent bindingComponent) {
        // The cast holds only if fragment_portal is bound to this class.
        return (ListItemBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_portal, root, false, bindingComponent);
    }
}
