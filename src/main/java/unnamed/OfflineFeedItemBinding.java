/*
 * Binds an item layout with sixteen view slots from twelve independent inputs: texts, an icon
 * resource and a colour, an image URI, a percent value, two padding ratios and two flags. Each
 * setter stores into its field, sets its own bit in mDirtyFlags (0x1 up to 0x800) and requests a
 * rebind; 0x1000 marks a full rebind and is set by the constructor. executeBindings snapshots and
 * clears the bits, unboxes only the inputs whose bits are set, with null becoming false, 0 or 0f,
 * and updates only the views tied to those bits. Views fed by several inputs are tested with masks
 * that combine bits.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanlarix.android.player.ui.listviewitem.OfflineStateViewGroup;
import androidx.databinding.adapters.ViewBindingAdapter;

public final class OfflineFeedItemBinding extends PlayerControlsBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views without bound values are found by id into slots 12 to 15; slots 0 to 11 hold the
        // twelve views whose tags are cleared in the constructor.
        sViewsWithIds.put(R.id.end_guide, 12);
        sViewsWithIds.put(R.id.offline_state, 13);
        sViewsWithIds.put(R.id.artwork_frame, 14);
        sViewsWithIds.put(R.id.start_guide, 15);
    }

    public OfflineFeedItemBinding(DataBindingComponent bindingComponent, View root) {
        // The array has 16 slots, indices 0 to 15, matching the highest index cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private OfflineFeedItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order; each cast throws
        // ClassCastException if the layout puts a different view type in that slot.
        super(bindingComponent, root
            , (Guideline) bindings[15]
            , (Guideline) bindings[12]
            , (ImageView) bindings[2]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[11]
            , (FrameLayout) bindings[14]
            , (OfflineStateViewGroup) bindings[13]
            , (LinearLayout) bindings[7]
            , (ConstraintLayout) bindings[1]
            , (FrameLayout) bindings[0]
            , (TextView) bindings[10]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        this.playIcon.setTag(null);
        this.nextIcon.setTag(null);
        this.prevIcon.setTag(null);
        this.shuffleIcon.setTag(null);
        this.controlsRow.setTag(null);
        this.rootLayout.setTag(null);
        this.progressFrame.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.elapsedView.setTag(null);
        this.durationView.setTag(null);
        this.statusView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Pending bits are replaced by 0x1000, and every mask tested in executeBindings
                // includes 0x1000, so a full rebind rewrites every bound view.
                mDirtyFlags = 0x1000L;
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
        if (25 == variableId) {
            setDescription((CharSequence) variable);
        }
        else if (65 == variableId) {
            setActive((Boolean) variable);
        }
        else if (57 == variableId) {
            setIconRes((Integer) variable);
        }
        else if (66 == variableId) {
            setBackgroundColor((Integer) variable);
        }
        else if (60 == variableId) {
            setImageUri((Uri) variable);
        }
        else if (51 == variableId) {
            setPercent((Integer) variable);
        }
        else if (83 == variableId) {
            setPrimaryText((String) variable);
        }
        else if (53 == variableId) {
            setEndRatio((Float) variable);
        }
        else if (3 == variableId) {
            setVisible((Boolean) variable);
        }
        else if (59 == variableId) {
            setHeadline((CharSequence) variable);
        }
        else if (78 == variableId) {
            setStartRatio((Float) variable);
        }
        else if (30 == variableId) {
            setSecondaryText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bits by field: mDescription 0x1, mVisible 0x2, mIconRes 0x4, mBackgroundColor 0x8, mImageUri
     * 0x10, mPercent 0x20, mPrimaryText 0x40, mEndRatio 0x80, mActive 0x100, mHeadline 0x200,
     * mStartRatio 0x400, mSecondaryText 0x800.
     */
    @Override
    public final void setDescription(CharSequence Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public final void setActive(Boolean Visible) {
        this.mVisible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }
    @Override
    public final void setIconRes(Integer IconRes) {
        this.mIconRes = IconRes;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Override
    public final void setBackgroundColor(Integer BackgroundColor) {
        this.mBackgroundColor = BackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    @Override
    public final void setImageUri(Uri ImageUri) {
        this.mImageUri = ImageUri;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Override
    public final void setPercent(Integer Percent) {
        this.mPercent = Percent;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Override
    public final void setPrimaryText(String PrimaryText) {
        this.mPrimaryText = PrimaryText;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }
    @Override
    public final void setEndRatio(Float EndRatio) {
        this.mEndRatio = EndRatio;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Override
    public final void setVisible(Boolean Active) {
        this.mActive = Active;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public final void setHeadline(CharSequence Headline) {
        this.mHeadline = Headline;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }
    @Override
    public final void setStartRatio(Float StartRatio) {
        this.mStartRatio = StartRatio;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }
    @Override
    public final void setSecondaryText(String SecondaryText) {
        this.mSecondaryText = SecondaryText;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    /**
     * Bits are copied and cleared under the lock before any field is read, so a setter called
     * during this pass sets a new bit and triggers another pass instead of being dropped.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CharSequence description = mDescription;
        Boolean visible = mVisible;
        Integer iconRes = mIconRes;
        Integer backgroundColor = mBackgroundColor;
        Uri imageUri = mImageUri;
        Integer percent = mPercent;
        String primaryText = mPrimaryText;
        Float endRatio = mEndRatio;
        Boolean active = mActive;
        CharSequence headline = mHeadline;
        Float startRatio = mStartRatio;
        String secondaryText = mSecondaryText;
        int hiddenWhenVisible;
        int shownWhenVisible;
        boolean safeUnboxVisible;
        int safeUnboxIconRes;

        // 0x1216 groups full rebind with mHeadline, mImageUri, mIconRes and mVisible, the inputs
        // of loadCollectionImage below. mVisible is unboxed once here so that call and the 0x1002
        // block share the same value.
        if ((dirtyFlags & 0x1216L) != 0) {
            // A null mVisible unboxes to false.
            safeUnboxVisible = ViewDataBinding.safeUnbox(visible);
            if ((dirtyFlags & 0x1002L) != 0) {
                if (safeUnboxVisible) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            long visibleFlags = dirtyFlags & 0x1002L;
            if (visibleFlags != 0) {
                // mVisible true gives shownWhenVisible VISIBLE and hiddenWhenVisible GONE; false
                // or null gives the reverse. So durationView and the group of playIcon,
                // subtitleView and elapsedView never show at the same time.
                shownWhenVisible = safeUnboxVisible ? View.VISIBLE : View.GONE;
            } else {
                shownWhenVisible = 0;
            }
            if (visibleFlags != 0) {
                boolean notVisible = !safeUnboxVisible;
                if (visibleFlags != 0) {
                    if (notVisible) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                hiddenWhenVisible = notVisible ? View.VISIBLE : View.GONE;
            } else {
                hiddenWhenVisible = 0;
            }
            // 0x1004 is a subset of 0x1216, so the 0x1004 block below always uses an icon resource
            // unboxed in this same pass; a null resource becomes 0.
            if ((dirtyFlags & 0x1004L) != 0) {
                safeUnboxIconRes = ViewDataBinding.safeUnbox(iconRes);
            } else {
                safeUnboxIconRes = 0;
            }
        } else {
            safeUnboxVisible = false;
            safeUnboxIconRes = 0;
            hiddenWhenVisible = 0;
            shownWhenVisible = 0;
        }
        // Each single-input value is unboxed only when its bit or full rebind is set; otherwise it
        // keeps a default that no view write in this pass uses, because each write tests the same
        // mask.
        int safeUnboxPercent = (dirtyFlags & 0x1020L) != 0 ? ViewDataBinding.safeUnbox(percent) : 0;
        float safeUnboxEndRatio;
        if ((dirtyFlags & 0x1080L) != 0) {
            safeUnboxEndRatio = ViewDataBinding.safeUnbox(endRatio);
        } else {
            safeUnboxEndRatio = 0f;
        }
        long activeFlags = dirtyFlags & 0x1100L;
        int shuffleVisibility;
        if (activeFlags != 0) {
            boolean safeUnboxActive = ViewDataBinding.safeUnbox(active);
            if (activeFlags != 0) {
                if (safeUnboxActive) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            // mActive true hides shuffleIcon with GONE; false or null shows it.
            shuffleVisibility = safeUnboxActive ? View.GONE : View.VISIBLE;
        } else {
            shuffleVisibility = 0;
        }
        // A null start ratio unboxes to 0f, which clears the paddings it drives.
        long startRatioFlags = dirtyFlags & 0x1400L;
        float safeUnboxStartRatio;
        if (startRatioFlags != 0) {
            safeUnboxStartRatio = ViewDataBinding.safeUnbox(startRatio);
        } else {
            safeUnboxStartRatio = 0f;
        }

        // These writes depend only on mVisible and full rebind; setVertical and setVerticalBias
        // receive the same unboxed flag as the visibility values.
        if ((dirtyFlags & 0x1002L) != 0) {
            this.playIcon.setVisibility(shownWhenVisible);
            Bindings.setVertical(this.controlsRow, safeUnboxVisible);
            Bindings.setVerticalBias(this.rootLayout, safeUnboxVisible);
            this.subtitleView.setVisibility(shownWhenVisible);
            this.elapsedView.setVisibility(shownWhenVisible);
            this.durationView.setVisibility(hiddenWhenVisible);
        }
        if ((dirtyFlags & 0x1216L) != 0) {
            // Runs when any of its inputs or a full rebind changed; the icon resource, URI and
            // headline are passed as they are, nulls included, and mVisible arrives as false when
            // null.
            Bindings.loadCollectionImage(this.playIcon, iconRes, imageUri, headline, safeUnboxVisible);
        }
        // The start ratio pads the start and left of nextIcon and prevIcon and the end and right
        // of titleView; the end-ratio block below uses the opposite sides. ViewBindingAdapter
        // turns each float into a whole pixel size.
        if (startRatioFlags != 0) {
            ViewBindingAdapter.setPaddingStart(this.nextIcon, safeUnboxStartRatio);
            ViewBindingAdapter.setPaddingLeft(this.nextIcon, safeUnboxStartRatio);
            ViewBindingAdapter.setPaddingStart(this.prevIcon, safeUnboxStartRatio);
            ViewBindingAdapter.setPaddingLeft(this.prevIcon, safeUnboxStartRatio);
            ViewBindingAdapter.setPaddingEnd(this.titleView, safeUnboxStartRatio);
            ViewBindingAdapter.setPaddingRight(this.titleView, safeUnboxStartRatio);
        }
        if ((dirtyFlags & 0x1080L) != 0) {
            ViewBindingAdapter.setPaddingEnd(this.nextIcon, safeUnboxEndRatio);
            ViewBindingAdapter.setPaddingRight(this.nextIcon, safeUnboxEndRatio);
            ViewBindingAdapter.setPaddingEnd(this.prevIcon, safeUnboxEndRatio);
            ViewBindingAdapter.setPaddingRight(this.prevIcon, safeUnboxEndRatio);
            ViewBindingAdapter.setPaddingStart(this.titleView, safeUnboxEndRatio);
            ViewBindingAdapter.setPaddingLeft(this.titleView, safeUnboxEndRatio);
        }
        // The tint helpers receive the boxed mIconRes, nulls included, while setTextColor receives
        // the unboxed int, 0 when null.
        if ((dirtyFlags & 0x1004L) != 0) {
            Bindings.setImageTint(this.nextIcon, iconRes);
            Bindings.setBackgroundTint(this.shuffleIcon, iconRes);
            this.titleView.setTextColor(safeUnboxIconRes);
        }
        if ((dirtyFlags & 0x1020L) != 0) {
            this.prevIcon.setVisibility(safeUnboxPercent);
        }
        if ((dirtyFlags & 0x1008L) != 0) {
            Bindings.setImageTint(this.prevIcon, backgroundColor);
        }
        if ((dirtyFlags & 0x1100L) != 0) {
            this.shuffleIcon.setVisibility(shuffleVisibility);
        }
        // The placeholder background on shuffleIcon is set only on a full rebind.
        if ((dirtyFlags & 0x1000L) != 0) {
            Bindings.setPlaceholderBackground(this.shuffleIcon);
        }
        // The primary and secondary texts each go through setLinkText under their own bit, so
        // changing one does not rewrite the other.
        if ((dirtyFlags & 0x1040L) != 0) {
            Bindings.setLinkText(this.subtitleView, primaryText, true);
        }
        if ((dirtyFlags & 0x1800L) != 0) {
            Bindings.setLinkText(this.elapsedView, secondaryText, true);
        }
        // mHeadline feeds both this text and the image loader above, which is why bit 0x200 also
        // appears in mask 0x1216.
        if ((dirtyFlags & 0x1200L) != 0) {
            TextViewBindingAdapter.setText(this.statusView, headline);
        }
        // The description is written to durationView whenever its bit or a full rebind is set; a
        // null description is passed on as null.
        if ((dirtyFlags & 0x1001L) != 0) {
            TextViewBindingAdapter.setText(this.durationView, description);
        }
    }

    /**
     * No observed fields are registered, so no field change is ever reported.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // one bit per variable, 0x1000L requests a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
