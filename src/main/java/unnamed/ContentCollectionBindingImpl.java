/*
 * Binds a content collection's title and a view model's artist background colour onto a tile.
 * Setting the view model ORs bit 1, setting the collection bit 2, and invalidateAll sets bit 4.
 * executeBindings takes and clears these bits and updates only the views whose inputs changed.
 * Nothing is observed, so onFieldChange never asks for a rebind.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.kit.database.model.ContentCollection;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanlarix.android.player.R;

public final class ContentCollectionBindingImpl extends ContentCollectionBinding
{
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;
    
    static {
        includes = null;
        (viewsWithIds = new SparseIntArray()).put(R.id.bottomGuideline, 3);
        ContentCollectionBindingImpl.viewsWithIds.put(R.id.topGuideline, 4);
        ContentCollectionBindingImpl.viewsWithIds.put(R.id.bottomChin, 5);
        ContentCollectionBindingImpl.viewsWithIds.put(R.id.rightGuideline, 6);
        ContentCollectionBindingImpl.viewsWithIds.put(R.id.leftGuideline, 7);
        ContentCollectionBindingImpl.viewsWithIds.put(R.id.version, 8);
    }
    
    public ContentCollectionBindingImpl(final DataBindingComponent dataBindingComponent, final View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 9, ContentCollectionBindingImpl.includes, ContentCollectionBindingImpl.viewsWithIds));
    }
    
    private ContentCollectionBindingImpl(final DataBindingComponent dataBindingComponent, final View view, final Object[] array) {
        // Each field gets the view at the index passed here; the root at index 0 is kept
        // separately as rootLayout.
        super(dataBindingComponent, view, ((AppCompatImageView)array[5]), ((ImageView)array[1]), ((Guideline)array[4]), ((Guideline)array[3]), ((Guideline)array[7]), ((Guideline)array[6]), ((TextView)array[8]), ((TextView)array[2]));
        // Every bit starts set, replaced by 4 when invalidateAll runs below.
        this.dirtyFlags = -1L;
        this.icon.setTag((Object)null);
        (this.rootLayout = (ConstraintLayout)array[0]).setTag((Object)null);
        this.title.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this){
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0L;
        }
        final PlaylistItemContract viewModel = this.viewModel;
        final ContentCollection collection = this.collection;
        Integer backgroundColour = null;
        // A view model with no artist colours, or no view model at all, leaves backgroundColour
        // null, and that null is still passed to setBackgroundTint.
        if ((0x5L & dirtyFlags) != 0x0L) {
            ArtistColours artistColours = null;
            if (viewModel != null) {
                artistColours = viewModel.getArtistColours();
            }
            if (artistColours != null) {
                backgroundColour = artistColours.backgroundColour;
            }
        }
        String title = null;
        // A null collection yields a null title.
        if ((0x6L & dirtyFlags) != 0x0L && collection != null) {
            title = collection.getTitle();
        }
        // The placeholder background depends on no variable, so it is applied only on a full
        // invalidation.
        if ((dirtyFlags & 0x4L) != 0x0L) {
            Bindings.setPlaceholderBackground(this.icon);
        }
        if ((dirtyFlags & 0x5L) != 0x0L) {
            Bindings.setBackgroundTint((View)this.icon, backgroundColour);
        }
        if ((dirtyFlags & 0x6L) != 0x0L) {
            TextViewBindingAdapter.setText(this.title, title);
        }
    }
    
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }
    
    @Override
    protected final boolean onFieldChange(final int n, Object object, final int n2) {
        // No slot is ever registered, so no property change can dirty this binding.
        return false;
    }
    
    @Override
    public final boolean setVariable(final int n, final Object o) {
        // 86 selects the view model and 32 the collection; other ids return false.
        if (86 == n) {
            this.setViewModel((PlaylistItemContract)o);
        }
        else {
            if (32 != n) {
                return false;
            }
            this.setCollection((ContentCollection)o);
        }
        return true;
    }
    
    @Override
    public final void setViewModel(final PlaylistItemContract viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(86);
        super.requestRebind();
    }

    @Override
    public final void setCollection(final ContentCollection collection) {
        this.collection = collection;
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(32);
        super.requestRebind();
    }
}
