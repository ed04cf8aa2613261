/*
 * Gives the list-of-pages layout a container frame and a RecyclerView. It also declares two
 * bindable values, a fragment handler and a list of items, whose setters a subclass implements.
 * inflate builds the layout with no parent, so the caller must attach the root itself.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.config.model.ListItem;
import com.lanlarix.android.player.ui.ListOfPagesFragment;

import java.util.List;
import androidx.databinding.DataBindingComponent;

public abstract class ListOfPagesBinding extends ViewDataBinding {

    public final FrameLayout container;
    public final RecyclerView recyclerView;

    protected ListOfPagesFragment handler;
    protected List<ListItem> items;

    protected ListOfPagesBinding(DataBindingComponent bindingComponent, View root,
        FrameLayout container, RecyclerView recyclerView) {
        // Zero local field slots, so nothing in this layout is observed for changes.
        super(bindingComponent, root, 0);
        this.container = container;
        this.recyclerView = recyclerView;
    }

    public abstract void setHandler(ListOfPagesFragment Handler);

    public abstract void setItems(List<ListItem> Items);

    public static ListOfPagesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    private static ListOfPagesBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With a null parent, the root's own layout_ size attributes are not turned into layout
        // params until the view is added somewhere.
        return (ListOfPagesBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_list_of_pages, null, false, bindingComponent);
    }
}
