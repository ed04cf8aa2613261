/*
 * Binds a CategoryViewModel and a presenter to a row made of a title and a RecyclerView. The
 * setters set dirty bits (0x1 presenter, 0x2 item, 0x4 all) and request a rebind; executeBindings
 * takes and clears those bits under the lock and updates only what depends on them. The children
 * get their adapter from Bindings.setEntriesAdapter, each drawn with the horizontal item layout
 * and sharing this row's presenter.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Generated binding for layout categories_list_row: one category's title and the horizontal list
 * of its children (layout categories_list_item_horizontal), which get the same presenter.
 */
public final class CategoriesListRowBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null: nothing is included and no extra views carry ids beyond the three bound.
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RecyclerView recyclerView;

    @Nullable
    private CategoryViewModel mItem;
    @Nullable
    private PlaylistItemContract mPresenter;

    /**
     * -1 until invalidateAll in the constructor sets it to 0x4.
     */
    private long mDirtyFlags = -1;

    public CategoriesListRowBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are mapped: index 0 the root LinearLayout, 1 the title, 2 the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CategoriesListRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class that no observable fields are tracked, so onFieldChange never
        // has anything to handle.
        super(bindingComponent, root, 0);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full rebind sets only 0x4, which every mask in executeBindings includes.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 86 selects the presenter and 2 the item; other ids are ignored and reported as not set.
        if (86 == variableId) {
            setPresenter((PlaylistItemContract) variable);
        } else if (2 == variableId) {
            setItem((CategoryViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(@Nullable PlaylistItemContract presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    public void setItem(@Nullable CategoryViewModel item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and resetting the bits together keeps a setter that runs during the rebind
            // from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PlaylistItemContract presenter = mPresenter;
        CategoryViewModel item = mItem;
        String itemTitle = null;
        List<CategoryChildViewModel> itemChildren = null;

        // With a null item, the title and children stay null and are still applied, which clears
        // the row.
        if ((dirtyFlags & 0x6L) != 0) {
            if (item != null) {
                itemTitle = item.getTitle();
                itemChildren = item.getChildren();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, itemTitle);
        }
        // Mask 0x7: the adapter is rebuilt when the presenter alone changes too, since every child
        // needs the same presenter.
        if ((dirtyFlags & 0x7L) != 0) {
            Bindings.setEntriesAdapter(this.recyclerView, itemChildren, R.layout.categories_list_item_horizontal, presenter);
        }
    }
}
