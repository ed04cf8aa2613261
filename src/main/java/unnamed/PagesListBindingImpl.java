/*
 * Locates the swipe-refresh, list and empty-state views by id and binds no data to them. Its
 * dirty-flag handling only tracks whether a bindings pass is pending, and setVariable stores
 * nothing.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.databinding.DataBindingComponent;

public final class PagesListBindingImpl extends PagesListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Every child is found by id in slots 1 to 4, since none has a binding expression. Slot 0 is
     * the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.swipe_refresh, 1);
        sViewsWithIds.put(R.id.fragment_list_artists_recycler_view, 2);
        sViewsWithIds.put(R.id.empty_text, 3);
        sViewsWithIds.put(R.id.empty_container, 4);
    }
    // views
    private final ConstraintLayout rootLayout;
    /**
     * Bit 0x1 is the only flag used. invalidateAll sets it and executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public PagesListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PagesListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (RecyclerView) bindings[2], (FrameLayout) bindings[4], (SwipeRefreshLayout) bindings[1], (TextView) bindings[3]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The children were found by id, so only the root has a mapping tag to clear.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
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
    public final void executeBindings() {
        // With nothing bound, a pass only clears the flag, so hasPendingBindings turns false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change notification is ignored.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
            // Reports any variable id as set while storing nothing, so callers see no failure for
            // ids this layout does not have.
            return true;
    }
}
