/*
 * Binds one collection row: its title, its original release year as a subtitle, and an icon tinted
 * from the selection's bundle type whose visibility the presenter decides from the collection.
 * Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind. executeBindings
 * then takes and clears the bits under the object lock and updates only the views whose inputs
 * changed. The bits are presenter 0x1, selection 0x2, collection 0x4 and full rebind 0x8. The
 * constructor sets the full-rebind bit, so the first pass sets every view.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanlarix.kit.database.model.ContentCollection;

public final class CollectionYearItemBinding extends CollectionItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by layout id go to slots 4, 5 and 6 of the seven-slot array built in the
     * constructor; slots 0 to 3 hold the root overlay, the icon, the title and the subtitle.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.categories_list_item_horizontal_end_guideline, 4);
        sViewsWithIds.put(R.id.categories_list_item_horizontal_start_guideline, 5);
        sViewsWithIds.put(R.id.cover_image, 6);
    }
    private final FrameLayout overlay;

    public CollectionYearItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree once and returns an array of 7 views, indexed as
        // sViewsWithIds and the layout assign them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CollectionYearItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order (cover 6, icon 1, top guideline 5,
        // bottom guideline 4, title 2, subtitle 3); a view of another type in a slot fails the
        // cast with ClassCastException.
        super(bindingComponent, root
            , (AppCompatImageView) bindings[6]
            , (ImageView) bindings[1]
            , (Guideline) bindings[5]
            , (Guideline) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.iconImage.setTag(null);
        this.overlay = (FrameLayout) bindings[0];
        this.overlay.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // Setting the full-rebind bit here means the first executeBindings writes every view even
        // if no setter is ever called.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: pending variable bits are replaced by the
                // single full-rebind bit, and every mask tested in executeBindings includes 0x8,
                // so nothing is skipped.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (81 == variableId) {
            setPresenter((SearchFragment) variable);
        }
        else if (44 == variableId) {
            setSelection((BundleInfo) variable);
        }
        else if (76 == variableId) {
            setCollection((ContentCollection) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setPresenter(SearchFragment Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(81);
        super.requestRebind();
    }
    @Override
    public final void setSelection(BundleInfo Selection) {
        this.selection = Selection;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public final void setCollection(ContentCollection Collection) {
        this.collection = Collection;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    /**
     * Copies and clears the bits under the lock before reading the three fields once, so a setter
     * called while views are being written raises fresh bits and another pass rather than being
     * lost.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchFragment presenter = this.presenter;
        BundleInfo selection = this.selection;
        ContentCollection collection = this.collection;
        int colourVisibility = 0;
        Integer selectionBundleTypePrimaryColour = null;
        String collectionOriginalReleaseYearText;
        int yearVisibility;
        String collectionTitle;

        // 0xd is presenter, collection or full rebind, the three inputs of the icon's visibility;
        // title and year depend only on the collection, tested with 0xc.
        if ((dirtyFlags & 0xdL) != 0) {
            long collectionFlags = dirtyFlags & 0xcL;
            if (collectionFlags != 0) {
                Integer collectionOriginalReleaseYear;
                if (collection != null) {
                    collectionTitle = collection.getTitle();
                    collectionOriginalReleaseYear = collection.getOriginalReleaseYear();
                } else {
                    collectionTitle = null;
                    collectionOriginalReleaseYear = null;
                }
                // A null year unboxes to 0, giving the text "0", but the subtitle is then made
                // INVISIBLE; a year of 1999 gives the text "1999" and VISIBLE.
                int safeUnboxReleaseYear = ViewDataBinding.safeUnbox(collectionOriginalReleaseYear);
                boolean collectionYearSet = collectionOriginalReleaseYear != null;
                if (collectionFlags != 0) {
                    if (collectionYearSet) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
                collectionOriginalReleaseYearText = String.valueOf(safeUnboxReleaseYear);
                // INVISIBLE rather than GONE keeps the subtitle's space in the layout when no year
                // is set.
                yearVisibility = collectionYearSet ? View.VISIBLE : View.INVISIBLE;
            } else {
                collectionOriginalReleaseYearText = null;
                collectionTitle = null;
                yearVisibility = 0;
            }
            // With no presenter, colourVisibility stays 0, which is View.VISIBLE, so the icon
            // shows.
            if (presenter != null) {
                colourVisibility = presenter.getPadlockVisibility(collection);
            }
        } else {
            collectionTitle = null;
            collectionOriginalReleaseYearText = null;
            yearVisibility = 0;
        }
        // 0xa is the selection bit or full rebind; a null selection or a null bundle type leaves
        // the tint colour null.
        long selectionFlags = dirtyFlags & 0xaL;
        if (selectionFlags != 0) {
            ArtistColours selectionBundleType;
            if (selection != null) {
                selectionBundleType = selection.getBundleType();
            } else {
                selectionBundleType = null;
            }
            if (selectionBundleType != null) {
                selectionBundleTypePrimaryColour = selectionBundleType.primaryColour;
            }
        }
        // The placeholder background is applied only on a full rebind, and within the pass it
        // comes before the tint below.
        if ((dirtyFlags & 0x8L) != 0) {
            Bindings.setPlaceholderBackground(this.iconImage);
        }
        if (selectionFlags != 0) {
            Bindings.setBackgroundTint(this.iconImage, selectionBundleTypePrimaryColour);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.iconImage.setVisibility(colourVisibility);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Title and year text are written together because both are derived only from the
            // collection.
            TextViewBindingAdapter.setText(this.titleView, collectionTitle);
            this.subtitleView.setVisibility(yearVisibility);
            TextViewBindingAdapter.setText(this.subtitleView, collectionOriginalReleaseYearText);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so no field change is ever reported.
        return false;
    }

    // one bit per variable, 0x8L requests a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
