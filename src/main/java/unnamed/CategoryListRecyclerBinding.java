/*
 * Concrete binding for the category list. Each setter stores a variable, marks a dirty bit and
 * requests a rebind. Later, executeBindings reads and clears those bits under the object lock and
 * pushes the values to the RecyclerView. Bit 0x1 tracks the items LiveData, 0x2 the fragment and
 * 0x4 a full invalidation. The items LiveData is also observed, so its updates set bit 0x1 again
 * through onFieldChange.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.ui.mediabrowserfragment.CategoryListFragment;

import java.util.List;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

public final class CategoryListRecyclerBinding extends CategoryListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    /**
     * Starts with every bit set, and the constructor then replaces it with the full-invalidation
     * bit alone.
     */
    private long mDirtyFlags = -1L;

    public CategoryListRecyclerBinding(DataBindingComponent bindingComponent, View root) {
        // The view array has two slots: index 0 is the root ConstraintLayout and index 1 the
        // RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private CategoryListRecyclerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (RecyclerView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 70: {
                this.setItems((MutableLiveData<List<CategoryViewModel>>) variable);
                return true;
            }
            case 81: {
                this.setFragment((CategoryListFragment) variable);
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public final void setItems(MutableLiveData<List<CategoryViewModel>> items) {
        // Registers the LiveData in observed slot 0, so its later changes arrive in onFieldChange
        // with localFieldId 0.
        updateLiveDataRegistration(0, items);
        this.mItems = items;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    public final void setFragment(CategoryListFragment fragment) {
        this.mFragment = fragment;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int branch) {
        switch (localFieldId) {
            case 0: {
                return onChangeItems(branch);
            }
            default:
                return false;
        }
    }

    /**
     * Returns true only for branch 0, after marking the items bit so that the next executeBindings
     * reruns observeEntries.
     */
    private boolean onChangeItems(int index) {
        if (index == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing the flags under the lock means a setter that runs during binding
            // marks work for the next pass instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        final MutableLiveData<List<CategoryViewModel>> itemsVal = this.mItems;
        final CategoryListFragment fragmentVal = this.mFragment;

        if ((dirtyFlags & 0x4L) != 0) {
            {
                // Runs only on the first pass or after invalidateAll, because only bit 0x4 reaches
                // it.
                Bindings.setFixedSize(this.recyclerView);
            }
        }

        // Mask 0x7 covers all three bits, so a change to either variable or a full invalidation
        // rebinds the entries. For example, after setFragment alone the flags are 0x2, and 0x2 &
        // 0x7 is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {
            {
                Bindings.observeEntries(this.recyclerView, itemsVal, fragmentVal, fragmentVal);
            }
        }
    }
}
