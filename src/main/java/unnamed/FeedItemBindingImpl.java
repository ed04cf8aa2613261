/*
 * Binds a feed card whose content is split between two included layouts, top and bottom, by
 * handing both the same FeedItemViewModel. Setters and change callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later snapshots and clears the bits under the
 * lock, pushes the view model into both includes when needed, and then runs their own pending
 * bindings. The bits are 0x1 top include changed, 0x2 bottom include changed, 0x4 view model set
 * and 0x8 full invalidation.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import com.lanlarix.android.player.R;

public final class FeedItemBindingImpl extends FeedItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout actionRow;
    private final PercentFrameLayout contentRoot;
    /**
     * -1 marks every bit dirty until the constructor's invalidateAll replaces it with the
     * full-invalidation bit 8.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The view in binding slot 1 holds both includes; their bindings land in slots 2 and 3 of
        // the five-slot array.
        sIncludes.setIncludes(1,
                new String[]{"include_post_top", "include_post_bottom"},
                new int[]{2, 3},
                new int[]{R.layout.include_post_top, R.layout.include_post_bottom});
        sViewsWithIds = new SparseIntArray();
        // The card is located by its id rather than a binding tag and goes to slot 4.
        sViewsWithIds.put(R.id.card, 4);
    }

    public FeedItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FeedItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (CardView) bindings[4], (PostBottomBaseBinding) bindings[3], (FeedItemBaseBinding) bindings[2]);
        this.contentRoot = (PercentFrameLayout) bindings[0];
        // Clearing the tags removes the markers mapBindings used to locate these views.
        this.contentRoot.setTag(null);
        this.actionRow = (LinearLayout) bindings[1];
        this.actionRow.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
        }
        // The includes keep their own dirty state, so they are invalidated separately.
        this.topInclude.invalidateAll();
        this.bottomInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either include also counts, even when this binding's own flags are
        // clear.
        if (topInclude.hasPendingBindings()) {
            return true;
        }
        if (bottomInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        boolean handled = true;
        switch (variableId) {
            // 14 is the id this binding accepts for its view model; any other id returns false.
            case 14:
                setViewModel((FeedItemViewModel) obj);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public final void setViewModel(FeedItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner lets the includes' own LiveData bindings follow the same lifecycle
        // as this one.
        topInclude.setLifecycleOwner(lifecycleOwner);
        bottomInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int variableId) {
        // Local field ids 0 and 1 are the two slots counted by the 2 passed to the base
        // constructor; any other id is ignored.
        switch (localFieldId) {
            case 0:
                return onTopFieldChange(variableId);
            case 1:
                return onBottomFieldChange(variableId);
        }
        return false;
    }

    private boolean onTopFieldChange(int variableId) {
        switch (variableId) {
            // Variable id 0 means the whole object changed; it sets bit 0x1, which makes
            // hasPendingBindings report work, while executeBindings runs the includes' pending
            // bindings on every pass.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1;
                }
                return true;
        }
        return false;
    }

    private boolean onBottomFieldChange(int variableId) {
        switch (variableId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2;
                }
                return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        FeedItemViewModel vm;
        synchronized (this) {
            // Snapshotting and zeroing under the lock means a setter that runs during binding
            // re-marks its bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        vm = this.mViewModel;
        // 0xc covers a new view model (0x4) or a full invalidation (0x8); after construction the
        // flags are 8, and 8 & 0xc = 8, so both includes receive the view model even while it is
        // still null.
        if (((dirtyFlags & 0xcL) != 0)) {
            this.bottomInclude.setViewModel(vm);
            this.topInclude.setViewModel(vm);
        }
        executeBindingsOn(topInclude);
        executeBindingsOn(bottomInclude);
    }

}
