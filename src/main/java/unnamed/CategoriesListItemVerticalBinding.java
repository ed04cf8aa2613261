/*
 * Binds a CategoryChildViewModel and a PlaylistItemContract presenter to one list row, using dirty
 * bits to redo only the view updates that depend on what changed. A setter records the new value,
 * sets its bit and requests a rebind; executeBindings then takes and clears the bits under the
 * lock and applies the affected parts. The row's click goes through a PositionClickListener to
 * onPositionClick, which hands the clicked view and the current item to the presenter.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Generated binding for layout categories_list_item_vertical: the list-mode row of a category
 * child, its image, title, artist and subtitle; a click opens the child through the presenter.
 */
public final class CategoriesListItemVerticalBinding extends ItemLayoutBinding implements PositionClickListener.PositionListener {

    /**
     * Both are null: the layout has no included layouts and no views with ids outside the six
     * bound views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Made once in the constructor and attached to the root layout only on a full rebind.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    /**
     * Dirty bits: 0x1 presenter, 0x2 item, 0x4 everything; -1 until the constructor's
     * invalidateAll sets it to 0x4.
     */
    private long mDirtyFlags = -1;

    public CategoriesListItemVerticalBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six views are mapped, indexes 0 to 5, which the private constructor casts to the root
        // layout, two icons and three texts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CategoriesListItemVerticalBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ImageView) bindings[1], (ImageView) bindings[2], (ConstraintLayout) bindings[0],
                (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5]);
        // Clearing the tags set by mapBindings leaves the views' tag free for other use.
        this.startIcon.setTag(null);
        this.endIcon.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.detailText.setTag(null);
        setRootTag(root);
        // Source id 1 is passed back to onPositionClick as sourceId.
        mCallback1 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with 0x4, so the next executeBindings applies every part,
            // including the click listener.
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
        // Variable id 86 is the presenter and 2 the item; any other id leaves the binding
        // unchanged and returns false.
        if (86 == variableId) {
            setPresenter((PlaylistItemContract) variable);
        } else if (2 == variableId) {
            setItem((CategoryChildViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@Nullable PlaylistItemContract presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable CategoryChildViewModel item) {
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
            // Taking and clearing the bits in one locked step means a setter called during the
            // rebind sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PlaylistItemContract presenter = mPresenter;
        CategoryChildViewModel item = mItem;
        String itemTitle = null;
        String itemArtist = null;
        String itemSubtitle = null;
        String itemImageUrl = null;
        int itemPadlockState = 0;

        // Mask 0x7: the padlock state depends on both presenter and item, so a change to either
        // recomputes it.
        if ((dirtyFlags & 0x7L) != 0) {
            if (item != null) {
                // The returned int is passed straight to setVisibility; with no item it stays 0.
                itemPadlockState = item.getPadlockState(presenter);
            }
            // Mask 0x6: text and image change only with the item or on a full rebind, not on a
            // presenter change alone.
            if ((dirtyFlags & 0x6L) != 0) {
                if (item != null) {
                    itemTitle = item.getTitle();
                    itemArtist = item.getArtist();
                    itemSubtitle = item.getSubtitle();
                    itemImageUrl = item.getImageUrl();
                }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.endIcon.setVisibility(itemPadlockState);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Only set on a full rebind (0x4), since the listener object never changes.
            this.rootLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            Bindings.loadImage(this.startIcon, itemImageUrl);
            TextViewBindingAdapter.setText(this.titleText, itemTitle);
            // The subtitle view shows the artist and the detail view shows the subtitle.
            TextViewBindingAdapter.setText(this.subtitleText, itemArtist);
            TextViewBindingAdapter.setText(this.detailText, itemSubtitle);
        }
    }

    @Override
    public final void onPositionClick(int sourceId, View callbackArg_0) {
        PlaylistItemContract presenter = mPresenter;
        CategoryChildViewModel item = mItem;
        // With no presenter the click does nothing; the item may still be null when it is handed
        // on.
        if (presenter != null) {
            presenter.bindCollectionView(callbackArg_0, item);
        }
    }
}
