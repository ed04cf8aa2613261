/*
 * Abstract data binding for the category list layout. It holds the layout's RecyclerView and the
 * items LiveData and fragment variables, and leaves the setters to a subclass that tracks changes.
 * The static inflate builds the layout with no parent through DataBindingUtil, and the result is
 * cast to this type.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.ui.mediabrowserfragment.CategoryListFragment;

import java.util.List;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;

public abstract class CategoryListBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected MutableLiveData<List<CategoryViewModel>> mItems;
    protected CategoryListFragment mFragment;

    protected CategoryListBinding(DataBindingComponent bindingComponent, View root, RecyclerView recycler_view) {
        // The last argument reserves one observed-field slot in the base class, and the subclass
        // uses it for the items LiveData.
        super(bindingComponent, root, 1);
        this.recyclerView = recycler_view;
    }

    public abstract void setItems(MutableLiveData<List<CategoryViewModel>> items);

    public final MutableLiveData<List<CategoryViewModel>> getItems() {
        return this.mItems;
    }

    public abstract void setFragment(CategoryListFragment fragment);

    /**
     * Uses the default binding component, so callers need no component of their own.
     */
    public static CategoryListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    private static CategoryListBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return (CategoryListBinding) DataBindingUtil.inflate(inflater, R.layout.categories_list, null, false, bindingComponent);
    }
}
