/*
 * Concrete list binding that sizes and pads its single RecyclerView. It reads two observable
 * fields of the list model, a list-mode flag and a view mode, together with the item contract's
 * aspect ratio and supported view modes. The setters store their variable, set a dirty bit and
 * request a rebind. executeBindings registers both ObservableFields on each pass that reads them,
 * so later changes to either arrive through onFieldChange. Width depends on list mode, and padding
 * top on whether the contract supports the current view mode.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.ViewBindingAdapter;

public final class RepliesBinding extends FragmentListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private long dirtyFlags = -1L;

    public RepliesBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // With no id table and one slot, mapBindings only finds the root, which is the
        // RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private RepliesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (RecyclerView) bindings[0]);
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x10 is the invalidate-all bit and is part of every mask below, so the first pass
            // computes both width and padding.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (29 == variableId) {
            setViewModel((PlaylistItemContract) variable);
        } else if (81 == variableId) {
            setListModel((GridListSwitchableBrowserFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable PlaylistItemContract viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public final void setListModel(@Nullable GridListSwitchableBrowserFragment listModel) {
        this.listModel = listModel;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }

    // Marks the binding dirty when one of the observed local fields changes.
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        switch (localFieldId) {
            case 0 :
                // executeBindings registers slot 0 with the list-mode field, so a whole change
                // there sets 0x1; slot 1 carries the view-mode field and sets 0x2.
                changed = onRepliesChanged(fieldId);
                break;
            case 1 :
                changed = onHasMoreChanged(fieldId);
                break;
        }
        return changed;
    }

    private boolean onRepliesChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onHasMoreChanged(int fieldId) {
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
        float itemHeight = 0;
        float packedSpacing = 0;
        PlaylistItemContract viewModel = this.viewModel;
        GridListSwitchableBrowserFragment browserModel = this.listModel;
        float horizontalOffset = 0;
        float verticalOffset = 0;
        boolean isListModeDataValue = false;
        // The bits are 0x1 list-mode field changed, 0x2 view-mode field changed, 0x4 view model
        // set, 0x8 list model set and 0x10 full invalidation. 0x1D leaves out only 0x2 and 0x1E
        // leaves out only 0x1, so a view-mode change alone skips the width work and a list-mode
        // change alone skips the padding work.
        if ((dirtyFlags & 0x1F) != 0) {
            if ((dirtyFlags & 0x1D) != 0) {
                ObservableField<Boolean> isListModelLiveData = null;
                if (browserModel != null) {
                    isListModelLiveData = browserModel.getIsListModeLiveData();
                }
                updateRegistration(0, isListModelLiveData);
                // safeUnbox turns a null field or a null value into false, so a missing list model
                // takes the non-list branch.
                isListModeDataValue = ViewDataBinding.safeUnbox(isListModelLiveData != null ? isListModelLiveData.get() : null);

                if ((dirtyFlags & 0x1D) != 0) {
                    if (isListModeDataValue) {
                        dirtyFlags |= 0x40L;
                    } else {
                        // 0x20 is added only to the local snapshot and marks that the non-list
                        // width must be computed below.
                        dirtyFlags |= 0x20L;
                    }
                }
            }
            if ((dirtyFlags & 0x1E) != 0) {

                ObservableField<GridListSwitchableBrowserFragment.ViewMode> isPlaylistModelLiveData = null;
                if (browserModel != null) {
                    isPlaylistModelLiveData = browserModel.getViewModeLiveData();
                }
                updateRegistration(1, isPlaylistModelLiveData);

                GridListSwitchableBrowserFragment.ViewMode isPlaylistModeDataValue = isPlaylistModelLiveData != null ? isPlaylistModelLiveData.get() : null;

                boolean isPresentInBag = false;
                if (viewModel != null) {
                    // A null view model counts as not supporting the mode, which leaves
                    // packedSpacing at 0.
                    isPresentInBag = viewModel.isViewModeSupported(isPlaylistModeDataValue);
                }
                if ((dirtyFlags & 0x1E) != 0) {
                    if (isPresentInBag) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                if (isPresentInBag) {
                    packedSpacing = recyclerView.getResources().getDimension(R.dimen.replies_packed_spacing);
                }
            }
        }
        if ((dirtyFlags & 0x20) != 0) {
            if (viewModel != null) {
                // getAspectRatio is added straight into the offset sum; a null view model
                // contributes 0.
                itemHeight = viewModel.getAspectRatio();
            }
            // For example, a vertical offset of 8, an aspect ratio of 1.5 and a horizontal offset
            // of 4 give 8 + 1.5 + 4 = 13.5 for the width.
            verticalOffset = recyclerView.getResources().getDimension(R.dimen.replies_vertical_offset);
            horizontalOffset = recyclerView.getResources().getDimension(R.dimen.replies_horizontal_offset);
            verticalOffset += itemHeight + horizontalOffset;
        }
        if ((dirtyFlags & 0x1D) != 0) {

            // List mode passes 0 to Bindings.setWidth; otherwise the sum computed under 0x20 is
            // passed.
            if (!isListModeDataValue) {
                itemHeight = verticalOffset;
            } else {
                itemHeight = 0;
            }
            if ((dirtyFlags & 0x1D) != 0) {
                Bindings.setWidth(recyclerView, itemHeight);
            }
        }
        if ((dirtyFlags & 0x1E) != 0) {
            if ((dirtyFlags & 0x1E) != 0) {
                // packedSpacing is still 0 here when the contract does not support the current
                // view mode, so the padding top is reset rather than kept.
                ViewBindingAdapter.setPaddingTop(recyclerView, packedSpacing);
            }
        }
    }
}
