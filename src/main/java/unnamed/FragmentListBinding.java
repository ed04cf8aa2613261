/*
 * Abstract binding for the browse list/grid fragment layout. It holds the recycler view and the
 * view model and list model variables, and inflates fragment_browse_list_grid through
 * DataBindingUtil.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

public abstract class FragmentListBinding extends ViewDataBinding {
    protected PlaylistItemContract viewModel;
    protected GridListSwitchableBrowserFragment listModel;
    public final RecyclerView recyclerView;

    protected FragmentListBinding(final DataBindingComponent dataBindingComponent, final View view, final RecyclerView recyclerView) {
        // Two observable slots are reserved for the layout's variables.
        super(dataBindingComponent, view, 2);
        this.recyclerView = recyclerView;
    }

    public static FragmentListBinding inflate(final LayoutInflater layoutInflater) {
        // Uses the default binding component, as set with DataBindingUtil.setDefaultComponent.
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    private static FragmentListBinding inflate(final LayoutInflater layoutInflater, final DataBindingComponent dataBindingComponent) {
        // There is no parent and attachToRoot is false, so the caller must attach the root view
        // itself; the cast assumes the layout's binding is a FragmentListBinding.
        return (FragmentListBinding) DataBindingUtil.inflate(layoutInflater, R.layout.fragment_browse_list_grid, null, false, dataBindingComponent);
    }

    public abstract void setListModel(final GridListSwitchableBrowserFragment p0);

    public abstract void setViewModel(final PlaylistItemContract p0);
}
