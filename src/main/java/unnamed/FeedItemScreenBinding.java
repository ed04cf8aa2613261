/*
 * Concrete binding for the full-screen post layout, rooted in a CoordinatorLayout with an app bar,
 * a percent frame, a footer and a bottom bar that hosts the included post-top layout; it has no
 * top frame. It carries one FeedItemViewModel variable, which setFeedItem stores and marks dirty.
 * executeBindings hands that model to postTop and then executes postTop's bindings in the same
 * pass. Invalidation, pending checks and the lifecycle owner are cascaded to the child.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public final class FeedItemScreenBinding extends FeedItemContentBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are seven slots: the include sits under slot 1 (bottomBar) and its binding lands
        // in slot 2. Slots 3 to 6 are found by id and become appBar, percentFrame, footer and
        // postList, in that order.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1,
                new String[] { "include_post_top" },
                new int[] { 2 },
                new int[] { R.layout.include_post_top });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_feed_item_detail_view_3, 3);
        sViewsWithIds.put(R.id.fragment_feed_item_detail_view_4, 4);
        sViewsWithIds.put(R.id.fragment_feed_item_detail_view_5, 5);
        sViewsWithIds.put(R.id.fragment_feed_item_detail_view_6, 6);
    }

    private long dirtyFlags = -1L;

    public FeedItemScreenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FeedItemScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // topFrame is null for this layout, so shared code that reads it from the base class must
        // handle null here.
        super(bindingComponent, root
                , null
                , (FeedItemBaseBinding) bindings[2]
                , (AppBarLayout) bindings[3]
                , (CoordinatorLayout) bindings[0]
                , (RecyclerView) bindings[6]
                , (FrameLayout) bindings[1]
                , (PercentFrameLayout) bindings[4]
                , (FrameLayout) bindings[5]
        );
        // Only the root coordinator and the bottom bar hosting the include have their view tags
        // cleared; the views found by id keep theirs.
        this.coordinator.setTag(null);
        this.bottomBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x4 marks a full invalidation and satisfies the 0x6 mask, so the first pass pushes
            // feedItem, which is null if setFeedItem has not been called yet.
            dirtyFlags = 0x4L;
        }
        postTop.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (postTop.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (14 == variableId) {
            setFeedItem((FeedItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    private void setFeedItem(@Nullable FeedItemViewModel feedItem) {
        this.feedItem = feedItem;
        synchronized (this) {
            // Bit 0x2 records a new feed item, and notifyPropertyChanged uses the same id 14 that
            // setVariable accepts.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        postTop.setLifecycleOwner(lifecycleOwner);
    }

    // Marks the binding dirty when the included post top binding changes.
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onPostTopChanged(fieldId);
        }
        return false;
    }
    private boolean onPostTopChanged(int fieldId) {
        // A whole-object change of the included binding sets 0x1, which falls outside the 0x6
        // mask, so that pass only re-executes postTop.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeedItemViewModel feedItem = this.feedItem;
        if ((dirtyFlags & 0x6) != 0) {
            postTop.setViewModel(feedItem);
        }
        executeBindingsOn(postTop);
    }
}
