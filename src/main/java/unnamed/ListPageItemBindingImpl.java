/*
 * Binds one row in a list of pages: the title text comes from the ListItem, the image visibility
 * is asked of the ListOfPagesFragment, and a click on the content layout is passed back to the
 * fragment with the current item. Dirty bits are 1 fragment set, 2 item set and 4 full
 * invalidation. executeBindings touches each view only when a bit it depends on is set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.config.model.ListItem;
import com.lanlarix.android.player.ui.ListOfPagesFragment;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

public final class ListPageItemBindingImpl extends ListPageItemBinding implements PositionClickListener.PositionListener {

    /**
     * No included layouts or id-only views, so all four binding slots are filled from view tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final FrameLayout frameRoot;
    private final ConstraintLayout contentLayout;
    private final TextView titleView;
    private final android.view.View.OnClickListener mCallback;
    private long mDirtyFlags = -1L;

    public ListPageItemBindingImpl(DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ListPageItemBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slot 2 is the image, 0 the root frame, 1 the content layout and 3 the title.
        super(bindingComponent, root, (ImageView) bindings[2]);
        imageView.setTag(null);
        frameRoot = (FrameLayout) bindings[0];
        frameRoot.setTag(null);
        contentLayout = (ConstraintLayout) bindings[1];
        contentLayout.setTag(null);
        titleView = (TextView) bindings[3];
        titleView.setTag(null);
        setRootTag(root);
        // The click listener is made once here with id 1; executeBindings attaches it only on a
        // full invalidation.
        mCallback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0)
                return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        boolean handled = true;
        switch (variableId) {
            // 86 sets the fragment and 2 the item; other ids are left unhandled and return false.
            case 86:
                setFragment((ListOfPagesFragment) obj);
                break;
            case 2:
                setItem((ListItem) obj);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void setFragment(ListOfPagesFragment Fragment) {
        mFragment = Fragment;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    private void setItem(ListItem Item) {
        mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int variableId) {
        // No observable fields are registered, so there is no change to react to.
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        ListItem item;
        ListOfPagesFragment fragment;
        String itemTitle = null;
        // 0 equals View.VISIBLE, so with no fragment the image stays visible.
        int fragmentItemVisibility = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        fragment = mFragment;
        item = mItem;

        if (((dirtyFlags & 7L) != 0)) {
            // The title depends only on the item: with flags 1 (fragment only), 1 & 6 = 0, so the
            // title is neither fetched nor set below.
            if (((dirtyFlags & 6L) != 0)) {
                if (item != null) {
                    itemTitle = item.getTitle();
                }
            }
            if (fragment != null) {
                // Runs for any dirty bit, since visibility depends on both the fragment and the
                // item; the item may be null here.
                fragmentItemVisibility = fragment.getItemVisibility(item);
            }
        }

        if (((dirtyFlags & 7L) != 0)) {
            imageView.setVisibility(fragmentItemVisibility);
        }
        if (((dirtyFlags & 4L) != 0)) {
            contentLayout.setOnClickListener(mCallback);
        }
        if (((dirtyFlags & 6L) != 0)) {
            TextViewBindingAdapter.setText(titleView, itemTitle);
        }
    }

    @Override
    public final void onPositionClick(int position, android.view.View callbackArg_0) {
        // Fields are read at click time, so the click uses whatever fragment and item are bound
        // then; without a fragment the click does nothing.
        ListItem item = mItem;
        ListOfPagesFragment fragment = mFragment;
        boolean fragmentJavaLangObjectNull = (fragment) != null;
        if (fragmentJavaLangObjectNull) {
            fragment.onItemClick(callbackArg_0, item);
        }
    }

}
