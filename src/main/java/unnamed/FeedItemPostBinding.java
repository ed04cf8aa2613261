/*
 * Concrete binding for the post layout variant: a top frame holding the included post-top layout,
 * a post list and a footer, with no app bar, coordinator, bottom bar or percent frame. Its single
 * variable, a FeedItemViewModel, is stored by setFeedItem, which sets a dirty bit and requests a
 * rebind. executeBindings hands the model to postTop and then executes postTop's bindings in the
 * same pass. Invalidation, pending checks and the lifecycle owner are cascaded to postTop.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public final class FeedItemPostBinding extends FeedItemContentBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // There are five slots: the include sits under slot 1 (topFrame) and its binding lands in
        // slot 2, while slots 3 and 4 are found by id and become footer and postList.
        sIncludes.setIncludes(1,
                new String[] { "include_post_top" },
                new int[] { 2 },
                new int[] { R.layout.include_post_top });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_feed_item_detail_view_5, 3);
        sViewsWithIds.put(R.id.fragment_feed_item_detail_view_6, 4);
    }

    private long dirtyFlags = -1L;
    private final LinearLayout postLayout;

    public FeedItemPostBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FeedItemPostBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, with null passed for the four views
        // this layout does not contain.
        super(bindingComponent, root
                , (FrameLayout) bindings[1]
                , (FeedItemBaseBinding) bindings[2]
                , null
                , null
                , (RecyclerView) bindings[4]
                , null
                , null
                , (FrameLayout) bindings[3]
        );
        this.topFrame.setTag(null);
        // Slot 0 is the root LinearLayout, which is kept in a private field because the base class
        // has no field for it.
        this.postLayout = (LinearLayout) bindings[0];
        this.postLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x4 is the invalidate-all bit and satisfies the 0x6 mask in executeBindings on its
            // own. The first pass therefore pushes the model even if setFeedItem was never called,
            // in which case postTop receives null.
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
        // A whole-object change of the included binding sets 0x1, which lies outside the 0x6 mask.
        // That pass therefore only executes postTop's own bindings and makes no new setViewModel
        // call.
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
