/*
 * Data binding for a video search result card. It maps the layout's nine views into the
 * FeedCardBinding fields and fills them from two variables: a feed item view model and a bundle
 * selection. Setters and invalidateAll record what changed in a dirty-flag mask and request a
 * rebind. executeBindings later reads and clears the mask under the lock and updates only the
 * dependent views: the cover image and title for the view model, the badge tint for the selection.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;

/**
 * Generated binding for layout search_item_video: a video search result, its thumbnail, title and
 * the colour badge of the bundle it is in.
 */
public final class SearchItemVideoBinding extends FeedCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Bit 0x1 marks the view model, 0x2 the selection and 0x4 everything. The mask starts with all
     * bits set until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;

    public SearchItemVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds the layout's nine views; their indexes fix the order in which they are handed to
        // the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private SearchItemVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ImageView) bindings[1], (AppCompatImageView) bindings[2],
                (ConstraintLayout) bindings[0], (Guideline) bindings[3], (Guideline) bindings[4],
                (Guideline) bindings[5], (Guideline) bindings[6], (TextView) bindings[7], (ConstraintLayout) bindings[8]);
        // Clears the tags of each mapped view once it is held in a field.
        this.coverImage.setTag(null);
        this.badgeImage.setTag(null);
        this.container.setTag(null);
        this.startGuideline.setTag(null);
        this.middleGuideline.setTag(null);
        this.endGuideline.setTag(null);
        this.bottomGuideline.setTag(null);
        this.titleView.setTag(null);
        this.footer.setTag(null);
        setRootTag(root);
        // Forces a first full pass, so the views are filled even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x4 alone already selects both groups of views in
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change bit is still unbound.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 14 and 44 are the ones the setters announce through notifyPropertyChanged; any other
        // id is reported as not set.
        if (14 == variableId) {
            setViewModel((FeedItemViewModel) variable);
        } else if (44 == variableId) {
            setSelection((BundleInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable FeedItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // ORing keeps the bits of earlier changes that have not been bound yet.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setSelection(@Nullable BundleInfo selection) {
        this.selection = selection;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshotting and clearing under the lock means a setter called during binding sets
            // fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeedItemViewModel viewModel = this.viewModel;
        BundleInfo selection = this.selection;
        String viewModelTitle = null;
        String viewModelThumbnail = null;
        Integer selectionPrimaryColour = null;

        // 0x5 is the view-model bit or the full-invalidate bit. A null view model leaves the title
        // and thumbnail null, which are then passed on to the views.
        if ((dirtyFlags & 0x5L) != 0) {
            if (viewModel != null) {
                viewModelTitle = viewModel.getTitle();
                viewModelThumbnail = viewModel.getThumbnail();
            }
        }
        // A null selection or bundle type leaves the colour null.
        if ((dirtyFlags & 0x6L) != 0) {
            ArtistColours selectionBundleType = selection != null ? selection.getBundleType() : null;
            if (selectionBundleType != null) {
                selectionPrimaryColour = selectionBundleType.primaryColour;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            Bindings.loadImage(this.coverImage, viewModelThumbnail);
            TextViewBindingAdapter.setText(this.titleView, viewModelTitle);
        }
        // After setSelection alone the mask is 0x2: 0x2 & 0x5 is zero, so only the badge is
        // re-tinted.
        if ((dirtyFlags & 0x6L) != 0) {
            Bindings.setBackgroundTint(this.badgeImage, selectionPrimaryColour);
        }
    }
}
