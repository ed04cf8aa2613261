package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.ui.mediabrowserfragment.CategoryListFragment;

import java.util.List;

/**
 * Base binding for a category list screen: a recycler view fed by an observable list and a
 * fragment.
 */
public abstract class CategoryListBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected ob<List<CategoryViewModel>> mItems;
    protected CategoryListFragment mFragment;

    protected CategoryListBinding(ln bindingComponent, View root, RecyclerView recycler_view) {
        // One observed-field slot, used for the items holder.
        super(bindingComponent, root, 1);
        this.recyclerView = recycler_view;
    }

    public abstract void setItems(ob<List<CategoryViewModel>> items);

    public final ob<List<CategoryViewModel>> getItems() {
        return this.mItems;
    }

    public abstract void setFragment(CategoryListFragment fragment);

    public static CategoryListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, lo.a());
    }

    private static CategoryListBinding inflate(LayoutInflater inflater, ln bindingComponent) {
        // Inflated without a parent and not attached.
        return (CategoryListBinding) lo.a(inflater, 2131623980, null, false, bindingComponent);
    }
}
