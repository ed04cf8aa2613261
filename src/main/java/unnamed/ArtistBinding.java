/*
 * Concrete binding for the artist layout. The static tables tell mapBindings where each view sits
 * in a three-slot array, and the private constructor casts those slots into the base fields;
 * invalidateAll then marks the binding dirty and schedules a rebind. The view model and artist
 * setters only store their values: they set no dirty bit and request no rebind. executeBindings
 * writes nothing to any view and just clears the dirty flags.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.kit.database.model.Artist;
import androidx.databinding.DataBindingComponent;

public final class ArtistBinding extends ArtistBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the casts in the private constructor: slot 1 becomes
        // recyclerView and slot 2 becomes frameLayout, while slot 0 is the root frame.
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.frame_layout, 2);
    }

    @NonNull
    private final FrameLayout rootFrame;

    /**
     * The field starts with all bits set, so the binding counts as pending before invalidateAll
     * runs; invalidateAll then narrows it to the single 0x4 bit.
     */
    private long dirtyFlags = -1L;

    public ArtistBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ArtistBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (FrameLayout) bindings[2]
                , (RecyclerView) bindings[1]
        );
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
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
        // Any id not handled here returns false, which tells the caller that this layout does not
        // declare that variable.
        if (81 == variableId) {
            setViewModel((FeedFragment) variable);
        } else if (52 == variableId) {
            setArtist((Artist) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable FeedFragment viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void setArtist(@Nullable Artist artist) {
        this.artist = artist;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
