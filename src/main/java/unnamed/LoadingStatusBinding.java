/*
 * Binds a progress layout with a ConstraintLayout root but writes nothing to its views.
 * setViewModel only stores the fragment, and executeBindings only clears the dirty mask, so
 * hasPendingBindings turns false after the first pass. The progress bar and message view are
 * public fields inherited from LoadingIndicatorBinding.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

public final class LoadingStatusBinding extends LoadingIndicatorBinding {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Puts progress_bar in slot 1 and message_view in slot 2 of the three-slot bindings array,
     * with the root layout in slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.progress_bar, 1);
        sViewsWithIds.put(R.id.message_view, 2);
    }

    // views
    private final ConstraintLayout rootLayout;
    /**
     * Holds -1 until the constructor's invalidateAll sets 0x2, and the next executeBindings clears
     * it to 0.
     */
    private long mDirtyFlags = -1L;

    public LoadingStatusBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, sViewsWithIds));
    }
    private LoadingStatusBinding(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        super(
                bindingComponent,
                root,
                // progressBar
                (ProgressBar) bindings[1],
                // messageView
                (TextView) bindings[2]
        );
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Variable id 81 is the only id handled, and any other id returns false.
        if (81 == variableId) {
            setViewModel((IapProgressDialogFragment) variable);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public final void setViewModel(IapProgressDialogFragment variable) {

        // Sets no dirty bit and requests no rebind, since executeBindings never reads the
        // fragment.
        this.viewModel = variable;

    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Only clears the mask, and no view property is computed or written.
            mDirtyFlags = 0;
            return;
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int bindingId) {
        return false;
    }

}
