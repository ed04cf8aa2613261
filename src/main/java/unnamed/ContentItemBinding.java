/*
 * Binds one content row: the content's title and formatted duration, the collection's title as the
 * subtitle, and an icon tinted from the selection's bundle type whose visibility the presenter
 * decides from the content. Setters store a value, set one bit in mDirtyFlags and request a
 * rebind. executeBindings takes and clears the bits under the lock, derives text and visibility
 * values, and writes only to the views whose inputs changed. The bits are presenter 0x1, content
 * 0x2, selection 0x4, collection 0x8 and full rebind 0x10.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.text.format.DateUtils;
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

import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;

public final class ContentItemBinding extends ContentItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The guidelines and the cover image are found by id into slots 5 to 7 of the eight-slot
     * array; slots 0 to 4 hold the root overlay and the four views that receive values.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.categories_list_item_horizontal_end_guideline, 5);
        sViewsWithIds.put(R.id.categories_list_item_horizontal_start_guideline, 6);
        sViewsWithIds.put(R.id.cover_image, 7);
    }
    private final FrameLayout overlay;

    public ContentItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ContentItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the parent's parameter order (thumbnail 7, subtitle 3, duration 4, icon 1,
        // top guideline 6, bottom guideline 5, title 2); a wrong view type in a slot throws
        // ClassCastException.
        super(bindingComponent, root
            , (AppCompatImageView) bindings[7]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[1]
            , (Guideline) bindings[6]
            , (Guideline) bindings[5]
            , (TextView) bindings[2]
            );
        this.subtitleView.setTag(null);
        this.durationView.setTag(null);
        this.iconImage.setTag(null);
        this.overlay = (FrameLayout) bindings[0];
        this.overlay.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Pending bits are replaced by 0x10, and every variable mask tested in
                // executeBindings includes 0x10, so a full rebind rewrites all views.
                mDirtyFlags = 0x10L;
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
        else if (71 == variableId) {
            setContent((Content) variable);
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
    public final void setContent(Content Content) {
        this.content = Content;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }
    @Override
    public final void setSelection(BundleInfo Selection) {
        this.selection = Selection;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public final void setCollection(ContentCollection Collection) {
        this.collection = Collection;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    /**
     * Bits are snapshotted and cleared under the lock first, so a setter called while views are
     * updated sets new bits and schedules another pass.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchFragment presenter = this.presenter;
        Content content = this.content;
        BundleInfo selection = this.selection;
        ContentCollection collection = this.collection;
        Integer contentDuration;
        boolean contentDurationNull;
        int durationVisibility;
        int colourVisibility;
        String contentTitle;

        // 0x13 is presenter, content or full rebind, the inputs to the icon's visibility; the
        // values that come only from the content use 0x12.
        if ((dirtyFlags & 0x13L) != 0) {
            long contentFlags = dirtyFlags & 0x12L;
            if (contentFlags != 0) {
                if (content != null) {
                    contentTitle = content.getTitle();
                    contentDuration = content.getDuration();
                } else {
                    contentTitle = null;
                    contentDuration = null;
                }
                contentDurationNull = contentDuration == null;
                if (contentFlags != 0) {
                    // A present duration adds bit 0x80, which later gates the formatting, so
                    // formatElapsedTime runs only when a duration exists.
                    if (contentDurationNull) {
                        dirtyFlags = dirtyFlags | 0x40L | 0x100L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x20L | 0x80L;
                    }
                }
                // GONE removes the duration view from the layout when the content has no duration
                // or is null.
                durationVisibility = contentDurationNull ? View.GONE : View.VISIBLE;
            } else {
                contentTitle = null;
                contentDuration = null;
                durationVisibility = 0;
                contentDurationNull = false;
            }
            if (presenter != null) {
                // getPadlockVisibility receives the content here, which may be null.
                colourVisibility = presenter.getPadlockVisibility(content);
            } else {
                // 0 is View.VISIBLE, so the icon shows when no presenter is set.
                colourVisibility = 0;
            }
        } else {
            contentTitle = null;
            contentDuration = null;
            colourVisibility = 0;
            durationVisibility = 0;
            contentDurationNull = false;
        }
        // 0x14 is the selection bit or full rebind; a null selection or bundle type leaves the
        // tint colour null.
        long selectionFlags = dirtyFlags & 0x14L;
        Integer selectionBundleTypePrimaryColour;
        if (selectionFlags != 0) {
            ArtistColours selectionBundleType;
            if (selection != null) {
                selectionBundleType = selection.getBundleType();
            } else {
                selectionBundleType = null;
            }
            if (selectionBundleType != null) {
                selectionBundleTypePrimaryColour = selectionBundleType.primaryColour;
            } else {
                selectionBundleTypePrimaryColour = null;
            }
        } else {
            selectionBundleTypePrimaryColour = null;
        }
        long collectionFlags = dirtyFlags & 0x18L;
        // 0x18 is collection or full rebind; a null collection gives a null subtitle text.
        String collectionTitle = collectionFlags != 0 && collection != null ? collection.getTitle() : null;
        // content duration is in milliseconds, formatElapsedTime expects seconds
        String formattedDuration = (dirtyFlags & 0x80L) != 0 ? DateUtils.formatElapsedTime(ViewDataBinding.safeUnbox(contentDuration) / 1000) : null;
        // 0x12 is content or full rebind. A null duration gives an empty string; otherwise the
        // formatted value is used. For example, 125999 ms is cut by integer division to 125 s,
        // shown as two minutes five seconds.
        long durationFlags = dirtyFlags & 0x12L;
        String notContentDurationNullempty = durationFlags != 0 ? (contentDurationNull ? "" : formattedDuration) : null;

        if (collectionFlags != 0) {
            TextViewBindingAdapter.setText(this.subtitleView, collectionTitle);
        }
        // The title is written under the same content mask as the duration text, since both come
        // from the content.
        if (durationFlags != 0) {
            this.durationView.setVisibility(durationVisibility);
            TextViewBindingAdapter.setText(this.durationView, notContentDurationNullempty);
            TextViewBindingAdapter.setText(this.titleView, contentTitle);
        }
        // The placeholder background is set only on a full rebind, ahead of the selection tint in
        // the same pass.
        if ((dirtyFlags & 0x10L) != 0) {
            Bindings.setPlaceholderBackground(this.iconImage);
        }
        if (selectionFlags != 0) {
            Bindings.setBackgroundTint(this.iconImage, selectionBundleTypePrimaryColour);
        }
        // This is the same 0x13 mask under which colourVisibility was computed, so the value
        // written is always one derived in this pass.
        if ((dirtyFlags & 0x13L) != 0) {
            this.iconImage.setVisibility(colourVisibility);
        }
    }

    /**
     * No observed fields are registered, so there is never a field change to handle.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // one bit per variable, 0x10L requests a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
