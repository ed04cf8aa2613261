/*
 * Concrete detail-screen binding that forwards its two variables into the included comment-entry
 * binding. Each setter records a dirty bit, notifies property listeners and requests a rebind.
 * executeBindings snapshots and clears the bits under the lock, pushes only the values whose bits
 * are set into commentEntryBinding, then runs that child's bindings in the same pass.
 * invalidateAll, hasPendingBindings and setLifecycleOwner each cascade to the child, so parent and
 * child stay in step.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.FeedItemDetailFragment;
import com.lanlarix.android.player.ui.listviewitem.NewCommentEntryView;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public final class FeedItemDetailBinding extends FeedItemDetailBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The binding has three slots: the include sits under slot 0 (the root content layout),
        // and its binding is stored in slot 1, which the constructor casts to CommentEntryBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
                new String[] { "comment_entry" },
                new int[] { 1 },
                new int[] { R.layout.comment_entry });
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading_frame, 2);
    }

    private long dirtyFlags = -1L;

    public FeedItemDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FeedItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (CommentEntryBinding) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (FrameLayout) bindings[2]
        );
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x8 is the invalidate-all bit, and every mask in executeBindings includes it, so a
            // full pass re-pushes both variables and the enabled flag.
            dirtyFlags = 0x8L;
        }
        commentEntryBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, because this binding's pass is what
        // refreshes the child's views.
        if (commentEntryBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (28 == variableId) {
            setCommentEntry((NewCommentEntryView) variable);
        } else if (82 == variableId) {
            setClickListener((FeedItemDetailFragment.CommentsModelContext) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setCommentEntry(@Nullable NewCommentEntryView commentEntryView) {
        // Observing the entry in slot 0 makes its property changes reach onCommentEntryChanged;
        // passing null drops the listener on the previous entry.
        updateRegistration(0, commentEntryView);
        this.commentEntryView = commentEntryView;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public final void setClickListener(@Nullable FeedItemDetailFragment.CommentsModelContext clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        commentEntryBinding.setLifecycleOwner(lifecycleOwner);
    }

    // Marks the binding dirty when one of the observed local fields changes.
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onCommentEntryChanged(fieldId);
            case 1 :
                return onEntryBindingChanged(fieldId);
        }
        return false;
    }
    private boolean onCommentEntryChanged(int fieldId) {
        // Only property id 0, a change to every property, dirties the binding; any other property
        // id on the entry returns false and is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onEntryBindingChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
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
        NewCommentEntryView commentEntryView = this.commentEntryView;
        FeedItemDetailFragment.CommentsModelContext clickHandler = this.clickHandler;
        // The bit layout is 0x1 entry, 0x2 slot-1 change, 0x4 click handler and 0x8
        // invalidate-all. For example, after only setClickListener the snapshot is 0x4: 0x4 & 0x9
        // is 0, so setEntry is skipped, while 0x4 & 0xC is 4, so setDetail runs.
        if ((dirtyFlags & 0x9) != 0) {
            commentEntryBinding.setEntry(commentEntryView);
        }
        if ((dirtyFlags & 0xC) != 0) {
            commentEntryBinding.setDetail(clickHandler);
        }
        // setEnabled(true) is pushed only on a full invalidation, never on later variable changes.
        if ((dirtyFlags & 0x8) != 0) {
            commentEntryBinding.setEnabled(true);
        }
        // The child's pending bindings execute within this pass, so the values just pushed reach
        // its views.
        executeBindingsOn(commentEntryBinding);
    }
}
