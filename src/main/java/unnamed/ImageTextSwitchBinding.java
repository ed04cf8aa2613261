/*
 * Binds a row made of an icon, a title, a badge and a switch. The setters store values in fields
 * of the base class, mark dirty bits and request a rebind, and executeBindings applies only the
 * parts whose bits are set. The bits are 0x1 image URI, 0x2 tint, 0x8 caption, 0x10 visibility and
 * 0x20 full invalidation; no bit is assigned to the switch state. Nothing is observed, so
 * onFieldChange reports every field change as unhandled.
 */
package unnamed;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

public final class ImageTextSwitchBinding extends ImageTextSwitchBindingBase  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;

    private final PercentFrameLayout rootLayout;

    public ImageTextSwitchBinding(DataBindingComponent bindingComponent, View root) {
        // Five view slots: 0 root layout, 1 icon, 2 title, 3 badge and 4 switch.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ImageTextSwitchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes icon, badge, switch and title in that order, which is why the
        // slot indices are not sequential.
        super(bindingComponent, root, (ImageView) bindings[1], (TextView) bindings[3], (SwitchCompat) bindings[4], (TextView) bindings[2]);
        this.icon.setTag(null);
        this.badge.setTag(null);
        this.rootLayout = (androidx.percentlayout.widget.PercentFrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.switchView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 84: {
                this.setImageUri((Uri) variable);
                return true;
            }
            case 57: {
                this.setTint((Integer) variable);
                return true;
            }
            case 66: {
                this.setSwitchState((Integer) variable);
                return true;
            }
            case 61: {
                this.setCaption((CharSequence) variable);
                return true;
            }
            case 23: {
                this.setVisibility((Integer) variable);
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public final void setImageUri(Uri image_uri) {
        this.mImageUri = image_uri;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    @Override
    public final void setTint(Integer tint) {
        this.mTint = tint;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }

    @Override
    public final void setSwitchState(Integer switch_state) {
        // Only stores the value: it marks no dirty bit, requests no rebind, and executeBindings
        // does not read it.
        this.mSwitchState = switch_state;
    }

    @Override
    public final void setCaption(CharSequence caption) {
        this.mCaption = caption;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    public final void setVisibility(Integer visibility) {
        this.mVisibility = visibility;
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected final void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        final Uri imageUriVal = this.mImageUri;
        final Integer tintVal = this.mTint;
        final CharSequence captionVal = this.mCaption;
        final Integer visibilityVal = this.mVisibility;
        // The icon is always loaded as clickable.
        final Boolean clickableVal = Boolean.TRUE;
        // Stays at 0 (View.VISIBLE) when the visibility bit is clear, but the block that uses it
        // is skipped in that case too.
        int visibilityVisibilityVal = 0;

        if ((dirtyFlags & 0x30L) != 0) {
            // safeUnbox turns a null Integer into 0, so a null visibility leaves the badge and
            // switch visible.
            visibilityVisibilityVal = ViewDataBinding.safeUnbox(visibilityVal);
        }

        // Mask 0x2b is 0x20 | 0x8 | 0x2 | 0x1. The image reloads when the URI, tint or caption
        // changes or everything is invalidated, but not for a visibility change alone (0x10).
        if ((dirtyFlags & 0x2bL) != 0) {
            Bindings.loadCollectionImage(this.icon, tintVal, imageUriVal, captionVal, ViewDataBinding.safeUnbox(clickableVal));
        }

        // Mask 0x30 is visibility or full invalidation, so both views always receive the same
        // value.
        if ((dirtyFlags & 0x30L) != 0) {
            this.badge.setVisibility(visibilityVisibilityVal);
            this.switchView.setVisibility(visibilityVisibilityVal);
        }

        if ((dirtyFlags & 0x28L) != 0) {
            // Mask 0x28 rebinds the title only for a caption change or a full invalidation.
            TextViewBindingAdapter.setText(this.titleText, captionVal);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int branch) {
        switch (localFieldId) {
            default:
                return false;
        }
    }
}
