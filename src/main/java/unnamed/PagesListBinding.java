/*
 * Holds the four views of a swipe-to-refresh list screen with an empty-state text, for a subclass
 * that locates them. It declares no bindable variables and no inflate helper.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.databinding.DataBindingComponent;

public abstract class PagesListBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    public final FrameLayout emptyContainer;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView emptyText;

    protected PagesListBinding(DataBindingComponent bindingComponent, View root,
        RecyclerView recyclerView, FrameLayout emptyContainer,
        SwipeRefreshLayout swipeRefresh, TextView emptyText) {
        // Zero local field slots, since nothing here is observed.
        super(bindingComponent, root, 0);
        this.recyclerView = recyclerView;
        this.emptyContainer = emptyContainer;
        this.swipeRefresh = swipeRefresh;
        this.emptyText = emptyText;
    }

}
