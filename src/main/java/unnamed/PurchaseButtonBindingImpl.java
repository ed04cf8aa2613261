/*
 * Binds a button's text and start icon to an observable ChannelContentTab and routes clicks to the
 * view model's openContextualMedia with its current media ids. The view model is registered as
 * observed local field 0, so its property changes come back through onFieldChange as dirty bits.
 * These are 1 whole view model, 2 the property feeding the title, 4 the property feeding the icon
 * and 8 full invalidation. executeBindings rereads only the values whose bits are set.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanlarix.android.player.R;

public final class PurchaseButtonBindingImpl extends PurchaseButtonBinding implements PositionClickListener.PositionListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The icon is found by id into slot 2 rather than by tag, which is why the constructor
        // clears no tag on it.
        sViewsWithIds.put(R.id.icon, 2);
    }

    private final android.view.View.OnClickListener mCallback;
    private long mDirtyFlags = -1L;

    public PurchaseButtonBindingImpl(DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PurchaseButtonBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slot 1 is the button, 0 the container and 2 the icon.
        super(bindingComponent, root, (AppCompatButton) bindings[1], (ConstraintLayout) bindings[0], (AppCompatImageView) bindings[2]);
        button.setTag(null);
        container.setTag(null);
        setRootTag(root);
        mCallback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0)
                return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object obj) {
        boolean handled = true;
        switch (variableId) {
            // 19 is the view model variable; other ids return false.
            case 19:
                setViewModel((ChannelContentTab) obj);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public final void setViewModel(ChannelContentTab ViewModel) {
        // Registering under local field 0 replaces any earlier view model's listener, so only the
        // current one reports changes.
        updateRegistration(0, ViewModel);
        mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int variableId) {
        switch (localFieldId) {
            case 0:
                return onFieldChange(variableId);
            default:
                return false;
        }
    }

    private boolean onFieldChange(int variableId) {
        switch (variableId) {
            // Property id 0 (whole object) sets bit 1, 58 sets bit 2 and 12 sets bit 4; other
            // property changes are ignored and return false.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1;
                }
                return true;
            case 58:
                synchronized (this) {
                    mDirtyFlags |= 0x2;
                }
                return true;
            case 12:
                synchronized (this) {
                    mDirtyFlags |= 0x4;
                }
                return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        String viewModelTitle = null;
        Drawable viewModelIcon = null;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ChannelContentTab viewModel;
        viewModel = mViewModel;

        if (((dirtyFlags & 0xfL) != 0)) {
            // Title mask 0xb is bits 1, 2 and 8; icon mask 0xd is bits 1, 4 and 8. A change to
            // property 58 gives flags 2: 2 & 0xb = 2 refreshes the title, while 2 & 0xd = 0 skips
            // the icon.
            if (((dirtyFlags & 0xbL) != 0)) {
                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                }
            }
            if (((dirtyFlags & 0xdL) != 0)) {
                if (viewModel != null) {
                    viewModelIcon = viewModel.getIcon();
                }
            }
        }

        if (((dirtyFlags & 0xbL) != 0)) {
            TextViewBindingAdapter.setText(this.button, viewModelTitle);
        }
        if (((dirtyFlags & 8L) != 0)) {
            // The click listener is attached only on a full invalidation, once per invalidateAll.
            this.button.setOnClickListener(mCallback);
        }
        if (((dirtyFlags & 0xdL) != 0)) {
            // The same drawable is applied as both the start and the left drawable; a null view
            // model gives null for both.
            TextViewBindingAdapter.setDrawableStart(button, viewModelIcon);
            TextViewBindingAdapter.setDrawableLeft(button, viewModelIcon);
        }
    }

    @Override
    public final void onPositionClick(int position, android.view.View callbackArg_0) {
        ChannelContentTab viewModel = mViewModel;
        // The click needs both a view model and a non-null media id field; the field's current
        // value, possibly null, is passed on.
        boolean viewModelJavaLangObjectNull = (viewModel) != null;
        if (viewModelJavaLangObjectNull) {
            ObservableField<String> viewModelMediaIds = viewModel.getMediaIds();
            boolean viewModelGetMediaIds1javaLangObjectNull = (viewModelMediaIds) != null;
            if (viewModelGetMediaIds1javaLangObjectNull) {
                viewModel.openContextualMedia(callbackArg_0, viewModelMediaIds.get());
            }
        }
    }
}
