/*
 * Binds the video feed item layout: it maps several root views into the base class fields and
 * keeps dirty bits under the instance lock. The setters and the observed include each record a bit
 * and request a rebind; executeBindings takes a snapshot of the bits and clears them, then
 * recomputes overlayImage visibility from the view model's presentation character. It then runs
 * the included error layout's bindings. Dirty bits are 1 for an included layout field change, 2
 * for the view model and 4 for a full rebind.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.lopei.collageview.CollageView;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public final class FeedItemVideoBinding extends FeedItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;

    /**
     * Starts with every bit set, but the constructor's invalidateAll call replaces it with 4
     * straight away.
     */
    private long dirtyFlags = -1L;

    static {
        // There are 9 binding slots; slot 0 contains the include_video_error layout, and its
        // binding lands in slot 2.
        includes = new ViewDataBinding.IncludedLayouts(9);
        includes.setIncludes(0, new String[] {"include_video_error"}, new int[] {2}, new int[] { R.layout.include_video_error });
        // Views found only by id get slots 3 to 8; the constructor reads slots 6, 7 and 8 as
        // avatarImage, thumbnailImage and collageView.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.include_post_top_view_3, 3);
        viewsWithIds.put(R.id.include_post_top_view_4, 4);
        viewsWithIds.put(R.id.include_post_top_view_5, 5);
        viewsWithIds.put(R.id.artist_background, 6);
        viewsWithIds.put(R.id.include_post_top_view_7, 7);
        viewsWithIds.put(R.id.include_post_top_view_8, 8);
    }

    public FeedItemVideoBinding(DataBindingComponent bindingComponent, View[] roots) {
        // mapBindings walks all the roots and fills a 9-entry array indexed by the slot numbers
        // set up in the static block.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 9, includes, viewsWithIds));
    }
    private FeedItemVideoBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0]
                , (CollageView) bindings[8]
                , (AspectRatioFrameLayout) bindings[0]
                , (ImageView) bindings[6]
                , (ImageView) bindings[7]
                , (IncludeVideoErrorBaseBinding) bindings[2]
                , (ImageView) bindings[1]
                , (FrameLayout) bindings[4]
                , (FrameLayout) bindings[5]
                , (FrameLayout) bindings[3]
        );
        // Only slots 0 and 1 are cleared here, the views that have bound values; the id-only views
        // keep their tags.
        this.playerContainer.setTag(null);
        this.overlayImage.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Sets only the full-rebind bit 4, which falls inside mask 0x6 in executeBindings, so
            // the overlay visibility is recomputed on the next pass.
            dirtyFlags = 4L;
        }
        // Invalidates the nested error binding as well, so both layouts redraw on the same rebind.
        videoErrorLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // This binding counts as pending even when its own bits are clear, if the included layout
        // still has unapplied changes.
        if (videoErrorLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
        // Variable id 14 is the only one handled here; any other id returns false, so the caller
        // knows this binding ignored it.
        case 14 :
            setViewModel((FeedItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public final void setViewModel(FeedItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 2 lies inside mask 0x6, so the next executeBindings recomputes the overlay;
            // requestRebind schedules that pass rather than running it now.
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner to the included layout, so both bindings observe the same lifecycle.
        videoErrorLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled; any other id returns false and no rebind is triggered.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeIncludeField(fieldId);
    }

    private boolean onChangeIncludeField(int fieldId) {
        // Only field id 0 sets bit 1. Bit 1 lies outside mask 0x6, so it makes hasPendingBindings
        // true but leaves the overlay as it is.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The snapshot is taken and cleared under the lock, so a setter running during binding
            // sets fresh bits for the next pass instead of losing them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final FeedItemViewModel viewModel = this.viewModel;

        Character viewModelInfoPresentation = null;
        int AndroidxDatabindingViewDataBindingSafeUnboxViewModelIntentViewGONEViewVISIBLE = 0;

        // Runs when the view model or full-rebind bit is set. For example, 'R' or a null character
        // gives View.GONE, while 'A' leaves the value at 0, which is View.VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {

                if (viewModel != null) {
                    viewModelInfoPresentation = viewModel.getCharacter();
                }

                // a missing presentation counts as 'R'
                boolean viewModelInfoPresentationR = (viewModelInfoPresentation != null
                        ? viewModelInfoPresentation.compareTo('R') : 0) == 0;

                // Bits 0x10 and 0x8 record which branch was taken on the local copy only; nothing
                // later in the method reads them.
                if((dirtyFlags & 0x6L) != 0) {
                    if(viewModelInfoPresentationR) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if (viewModelInfoPresentationR) {
                    AndroidxDatabindingViewDataBindingSafeUnboxViewModelIntentViewGONEViewVISIBLE = View.GONE;
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {

                // Uses the same mask as the computation above, so the visibility is only applied
                // when it was freshly derived.
                this.overlayImage.setVisibility(AndroidxDatabindingViewDataBindingSafeUnboxViewModelIntentViewGONEViewVISIBLE);
        }
        // The included layout's bindings run at the end of every pass, even when this binding had
        // nothing dirty.
        executeBindingsOn(videoErrorLayout);
    }
}
