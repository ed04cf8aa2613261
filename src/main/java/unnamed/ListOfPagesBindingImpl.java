/*
 * Feeds a list of page items and a fragment handler into the RecyclerView through the Bindings
 * helpers. setHandler and setItems each set a dirty bit and request a rebind. executeBindings then
 * updates the item decoration, the fixed size and the adapter, depending on which bits are set.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.config.model.ListItem;
import com.lanlarix.android.player.ui.ListOfPagesFragment;

import java.util.List;
import androidx.databinding.DataBindingComponent;

public final class ListOfPagesBindingImpl extends ListOfPagesBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the container is found by id. The RecyclerView takes slot 1 through its binding
        // tag, and the root takes slot 0.
        sViewsWithIds.put(R.id.container, 2);
    }
    // views
    private final ConstraintLayout rootLayout;
    /**
     * Bits are 0x1 handler, 0x2 items and 0x4 full refresh. The initial all-ones value is replaced
     * by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public ListOfPagesBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ListOfPagesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (FrameLayout) bindings[2], (RecyclerView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The RecyclerView tag is cleared because the view was located through that tag.
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false. The items cast is unchecked, so a list of the wrong element
        // type fails only when its elements are read.
        if (81 == variableId) {
            setHandler((ListOfPagesFragment) variable);
        }
        else if (45 == variableId) {
            setItems((List<ListItem>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setHandler(ListOfPagesFragment Handler) {
        this.handler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }
    @Override
    public final void setItems(List<ListItem> Items) {
        this.items = Items;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ListOfPagesFragment handler = this.handler;
        List<ListItem> items = this.items;

        // 0x5 covers a handler change or a full refresh, so the decoration is reapplied whenever
        // the handler changes.
        if ((dirtyFlags & 0x5L) != 0) {

            Bindings.setFragmentItemDecoration(this.recyclerView, handler);
        }
        // Only a full refresh sets the fixed size, so this runs once after invalidateAll and not
        // on later setter calls.
        if ((dirtyFlags & 0x4L) != 0) {

            Bindings.setFixedSize(this.recyclerView);
        }
        // Any bit rebuilds the adapter. For example, setItems alone gives flags 0x2, which skips
        // both steps above and rebinds only the adapter, passing item_page as the item layout.
        if ((dirtyFlags & 0x7L) != 0) {

            Bindings.setEntriesAdapter(this.recyclerView, items, R.layout.item_page, handler);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change notification is ignored.
        return false;
    }
}
