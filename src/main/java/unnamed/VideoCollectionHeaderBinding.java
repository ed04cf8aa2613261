/*
 * Data binding for a header of three views: the root LinearLayout, an image view and a title
 * TextView. Two variables, a VideoCollection and a PlaylistItemContract, are set through their
 * setters or setVariable. Each setter marks a bit in mDirtyFlags and requests a rebind.
 * executeBindings then reads and clears the bits and writes the collection's title into the
 * TextView. No binding here writes the image view.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanlarix.kit.database.model.VideoCollection;

/**
 * Generated binding for layout video_collection_header: the sticky header of a video collection,
 * its image (loaded by the holder) and title.
 */
public final class VideoCollectionHeaderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final AppCompatImageView ivCollectionImage;
    @NonNull
    public final TextView tvCollectionTitle;

    @Nullable
    private VideoCollection mVideoCollection;
    @Nullable
    private PlaylistItemContract mGridContext;

    /**
     * Bit 0x1 stands for videoCollection, 0x2 for gridContext and 0x4 for everything. The starting
     * -1 is replaced by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;

    public VideoCollectionHeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds three views in root at indexes 0 to 2, as the private constructor
        // reads them. There are no included layouts and no id-only views, hence the two null
        // tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private VideoCollectionHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed fields, which is why onFieldChange returns false.
        super(bindingComponent, root, 0);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find this view.
        this.mboundView0.setTag(null);
        this.ivCollectionImage = (AppCompatImageView) bindings[1];
        this.ivCollectionImage.setTag(null);
        this.tvCollectionTitle = (TextView) bindings[2];
        this.tvCollectionTitle.setTag(null);
        // Links root to this binding so DataBindingUtil.getBinding can return it.
        setRootTag(root);
        // Sets the all-dirty bit, so the first pass writes the title even if no variable is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // 1 and 13 are the ids the setters pass to notifyPropertyChanged. Any other id returns
        // false, meaning this layout has no such variable.
        if (1 == variableId) {
            setVideoCollection((VideoCollection) variable);
        } else if (13 == variableId) {
            setGridContext((PlaylistItemContract) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVideoCollection(@Nullable VideoCollection videoCollection) {
        this.mVideoCollection = videoCollection;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // requestRebind defers executeBindings, so several setter calls share one pass.
        super.requestRebind();
    }

    public void setGridContext(@Nullable PlaylistItemContract gridContext) {
        this.mGridContext = gridContext;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock, so a setter that runs during the pass marks
        // a new pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VideoCollection videoCollection = mVideoCollection;
        String videoCollectionTitle = null;

        // Mask 0x5 means videoCollection or all-dirty. After only setVideoCollection, 0x1 & 0x5 =
        // 0x1 and the title is written. After only setGridContext, 0x2 & 0x5 = 0 and nothing is
        // written. A null collection writes a null title.
        if ((dirtyFlags & 0x5L) != 0) {
            if (videoCollection != null) {
                videoCollectionTitle = videoCollection.title;
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.tvCollectionTitle, videoCollectionTitle);
        }
    }
}
