/*
 * Binds an in-app bundle card: a bundle view model supplies the name, regular price, detail text,
 * image URL and subscribed state, and an event handler receives taps on the card. The setters
 * record dirty bits (1 handler, 2 view model, 4 full rebind) and request a rebind. executeBindings
 * recomputes every text and visibility whenever bit 2 or 4 is set. Taps go through a
 * PositionClickListener built once in the constructor; it calls onPositionClick, which reads the
 * current handler and view model at tap time. No observable fields are registered, so
 * onFieldChange returns false.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

public final class InAppBundleBinding extends InAppBundleBaseBinding implements PositionClickListener.PositionListener {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * The root card from slot 0 is kept here because the base class has no field for it;
     * executeBindings sets its focus and click state.
     */
    private final CardView cardView;
    /**
     * Created once and reused on every pass; executeBindings attaches it to the card and sets
     * whether the card is clickable.
     */
    private final View.OnClickListener clickListener;

    private long dirtyFlags = -1L;

    static {
        // This layout has no included layouts.
        includes = null;
        // Slots 8 to 10 hold views located only by id: the two guidelines and the free text view,
        // which are passed to the base class but never bound.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.end_guideline, 8);
        viewsWithIds.put(R.id.start_guideline, 9);
        viewsWithIds.put(R.id.free_text, 10);
    }

    public InAppBundleBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an 11-slot array, matching the highest slot index 10 plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, viewsWithIds));
    }
    private InAppBundleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (Guideline) bindings[9]
                , (Guideline) bindings[8]
                , (AppCompatImageView) bindings[1]
                , (AppCompatImageView) bindings[2]
                , (TextView) bindings[10]
                , (TextView) bindings[3]
                , (TextView) bindings[7]
        );
        // Tags are cleared only on the views that executeBindings writes to; the id-only views are
        // left alone.
        this.descriptionText.setTag(null);
        this.priceText.setTag(null);
        this.subtitleText.setTag(null);
        this.bundleImage.setTag(null);
        this.subscribedIcon.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.nameText.setTag(null);
        this.subscribedText.setTag(null);
        setRootTag(root);
        // The listener targets this binding with id 1, so taps on the card come back to
        // onPositionClick. It is created before invalidateAll, so it already exists when the first
        // bind attaches it.
        clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Bit 4 falls inside mask 0x6, so the next pass rebinds every view.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
        // Variable id 86 is the event handler and id 2 is the bundle view model; any other id
        // returns false.
        case 86 :
            setEventHandler((BundleRepository.BundleClickListener) variable);
            return true;
        case 2 :
            setBundleViewModel((InAppPurchaseUtils.InAppBundleVM) variable);
            return true;
        }
        return false;
    }

    private void setEventHandler(BundleRepository.BundleClickListener eventHandler) {
        this.eventHandler = eventHandler;
        synchronized(this) {
            // Bit 1 lies outside mask 0x6, so changing only the handler rebinds no view. The new
            // handler still takes effect, because onPositionClick reads the field when the tap
            // happens.
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }
    private void setBundleViewModel(InAppPurchaseUtils.InAppBundleVM bundleViewModel) {
        this.bundleViewModel = bundleViewModel;
        synchronized(this) {
            // Bit 2 lies inside mask 0x6, so every text, image and visibility is recomputed on the
            // next pass.
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Take the snapshot and clear the bits under the lock, so a setter called during
            // binding is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final InAppPurchaseUtils.InAppBundleVM bundleViewModel = this.bundleViewModel;

        Boolean bundleViewModelSubscribed = null;
        int bundleViewModelSubscribedViewVISIBLEViewGONE;
        int bundleViewModelSubscribedViewGONEViewVISIBLE;
        int bundleViewModelImageNullViewGONEViewVISIBLE;
        String bundleViewModelImage;
        String bundleViewModelName;
        String bundleViewModelSubtitle;
        String bundleViewModelDescription;
        boolean ViewModelDataBindingSafeUnboxMultiple;

        // With a null view model, every string is null and isMultiple is false; subscribed stays
        // null and unboxes to false below.
        if ((dirtyFlags & 0x6L) != 0) {

                if (bundleViewModel != null) {
                    bundleViewModelSubscribed = bundleViewModel.getSubscribed();
                    bundleViewModelName = bundleViewModel.getName();
                    bundleViewModelImage = bundleViewModel.getImage();
                    ViewModelDataBindingSafeUnboxMultiple = bundleViewModel.isMultiple();
                    bundleViewModelSubtitle = bundleViewModel.getRegularPrice();
                    bundleViewModelDescription = bundleViewModel.getDetail();
                } else {
                    bundleViewModelDescription = null;
                    bundleViewModelName = null;
                    bundleViewModelImage = null;
                    bundleViewModelSubtitle = null;
                    ViewModelDataBindingSafeUnboxMultiple = false;
                }

                // safeUnbox turns a null Boolean into false, so a missing subscribed flag is shown
                // as not subscribed.
                boolean subscribed = ViewDataBinding.safeUnbox(bundleViewModelSubscribed);
                boolean bundleViewModelImageNotNull = bundleViewModelImage != null;

                if((dirtyFlags & 0x6L) != 0) {
                    // The bits from 0x8 to 0x100 only record which branch was taken on the local
                    // copy; nothing below reads them.
                    if(subscribed) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(bundleViewModelImageNotNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // Subscribed and unsubscribed are mirror images. For example, true makes
                // subscribedIcon and subscribedText VISIBLE and priceText and subtitleText GONE;
                // false reverses all four.
                bundleViewModelSubscribedViewGONEViewVISIBLE = subscribed ? View.VISIBLE : View.GONE;
                bundleViewModelSubscribedViewVISIBLEViewGONE = subscribed ? View.GONE : View.VISIBLE;
                // The bundle image is hidden whenever its URL is null, so an empty image view
                // never takes up space.
                bundleViewModelImageNullViewGONEViewVISIBLE = bundleViewModelImageNotNull ? View.VISIBLE : View.GONE;
        } else {
                // These defaults are never applied, because the block that writes to the views
                // checks the same 0x6 mask.
                bundleViewModelDescription = null;
                bundleViewModelName = null;
                bundleViewModelImage = null;
                bundleViewModelSubtitle = null;
                bundleViewModelImageNullViewGONEViewVISIBLE = 0;
                bundleViewModelSubscribedViewGONEViewVISIBLE = 0;
                bundleViewModelSubscribedViewVISIBLEViewGONE = 0;
                ViewModelDataBindingSafeUnboxMultiple = false;
        }

        if ((dirtyFlags & 0x6L) != 0) {

                Bindings.setLinkText(this.descriptionText, bundleViewModelDescription, false);
                this.priceText.setVisibility(bundleViewModelSubscribedViewVISIBLEViewGONE);
                TextViewBindingAdapter.setText(this.subtitleText, bundleViewModelSubtitle);
                this.subtitleText.setVisibility(bundleViewModelSubscribedViewVISIBLEViewGONE);
                // The image is loaded even when the URL is null; the visibility on the next line
                // then hides the view.
                Bindings.loadImage(this.bundleImage, bundleViewModelImage);
                this.bundleImage.setVisibility(bundleViewModelImageNullViewGONEViewVISIBLE);
                this.subscribedIcon.setVisibility(bundleViewModelSubscribedViewGONEViewVISIBLE);
                // When isMultiple is false, the card is neither focusable nor clickable, although
                // the listener stays attached.
                this.cardView.setFocusable(ViewModelDataBindingSafeUnboxMultiple);
                ViewBindingAdapter.setClickListener(this.cardView, clickListener, ViewModelDataBindingSafeUnboxMultiple);
                TextViewBindingAdapter.setText(this.nameText, bundleViewModelName);
                this.subscribedText.setVisibility(bundleViewModelSubscribedViewGONEViewVISIBLE);
        }
    }

    @Override
    public final void onPositionClick(int viewModelId, View callbackArg_0) {
        // Both fields are read at tap time. When no handler is set the tap does nothing, and a
        // null view model is passed on unchanged.
        InAppPurchaseUtils.InAppBundleVM bundleViewModel = this.bundleViewModel;
        BundleRepository.BundleClickListener eventHandler = this.eventHandler;
        if (eventHandler != null) {
            eventHandler.onBundleClick(callbackArg_0, bundleViewModel);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is ever registered, so no field change can mark this binding dirty.
        return false;
    }
}
