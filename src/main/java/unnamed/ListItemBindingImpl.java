/*
 * Locates the portal views by id and keeps the dirty-flag bookkeeping, but binds nothing to them.
 * setViewModel only stores the model, and executeBindings just clears the pending flags, so the
 * views keep whatever the layout set.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;

public final class ListItemBindingImpl extends ListItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * All six child views have ids and no expressions. Slot 0 is the root layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_portal_container, 1);
        sViewsWithIds.put(R.id.list, 2);
        sViewsWithIds.put(R.id.controls, 3);
        sViewsWithIds.put(R.id.subtitle, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.icon, 6);
    }
    // views
    private final ConstraintLayout rootLayout;
    /**
     * 0x1 marks a view model change through onFieldChange and 0x2 a full refresh. executeBindings
     * reads neither bit.
     */
    private long mDirtyFlags = -1L;

    public ListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ConstraintLayout) bindings[1], (AppCompatImageView) bindings[6], (ConstraintLayout) bindings[3], (RecyclerView) bindings[2], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[4]);
        // The root takes slot 0 and is kept here because the base class has no field for it.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clearing the tag removes the marker used during mapping.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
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
        // Id 43 is the only accepted variable. Any other id returns false and is ignored.
        if (43 == variableId) {
            setViewModel((PortalViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(PortalViewModel ViewModel) {
        // Sets no dirty bit and requests no rebind, so assigning a model triggers no view update.
        this.viewModel = ViewModel;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled, and only its whole-object change (field id 0) sets bit
        // 0x1.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModel(fieldId);
    }
    private boolean onChangeViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // Clearing the flags makes hasPendingBindings false until the next invalidate or field
        // change.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
