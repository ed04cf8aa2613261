/*
 * Binds a subscription bundle screen together with four included payment-plan bindings. The
 * setters mark bit 0x2 (fragment) or 0x4 (bundle), invalidateAll sets 0x8, and the bundle's busy
 * ObservableBoolean, observed in slot 0, sets 0x1. executeBindings applies the bundle's texts,
 * icon, plan entries and badge tint, then runs the included bindings. invalidateAll,
 * hasPendingBindings and setLifecycleOwner are passed on to the four included bindings, and a
 * title click reaches onPositionClick, which forwards it to the bundle.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.SubscribeFragment;
import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;

import java.util.List;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanlarix.android.player.R;

public final class SubscribeBundleBinding extends SubscribeBinding implements PositionClickListener.PositionListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ScrollView rootScroll;
    private final SubscribeFragmentBaseBinding paymentPlanOne;
    private final SubscribeFragmentBaseBinding paymentPlanTwo;
    private final SubscribeFragmentBaseBinding paymentPlanThree;
    private final SubscribeFragmentBaseBinding paymentPlanFour;
    private long mDirtyFlags = -1L;
    private final View.OnClickListener callback;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        // Slot 4, the plan list, includes the item_bundle_payment_plan layout four times, with the
        // included bindings placed in slots 5 to 8.
        sIncludes.setIncludes(4, new String[] {"item_bundle_payment_plan", "item_bundle_payment_plan", "item_bundle_payment_plan", "item_bundle_payment_plan"}, new int[] {5, 6, 7, 8}, new int[] {R.layout.item_bundle_payment_plan, R.layout.item_bundle_payment_plan, R.layout.item_bundle_payment_plan, R.layout.item_bundle_payment_plan});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.end_guideline, 9);
        sViewsWithIds.put(R.id.start_guideline, 10);
    }

    public SubscribeBundleBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: 0 scroll root, 1 badge, 2 icon, 3 title, 4 plan list, 5 to 8 the included
        // plan bindings, 9 end guideline and 10 start guideline.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private SubscribeBundleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[3], (Guideline) bindings[10], (Guideline) bindings[9], (AppCompatImageView) bindings[2], (LinearLayout) bindings[4], (TextView) bindings[1]);
        this.titleText.setTag(null);
        this.iconImage.setTag(null);
        this.rootScroll = (ScrollView) bindings[0];
        this.rootScroll.setTag(null);
        this.paymentPlanOne = (SubscribeFragmentBaseBinding) bindings[5];
        // setContainedBinding links each included binding to this one as its container.
        setContainedBinding(this.paymentPlanOne);
        this.paymentPlanTwo = (SubscribeFragmentBaseBinding) bindings[6];
        setContainedBinding(this.paymentPlanTwo);
        this.paymentPlanThree = (SubscribeFragmentBaseBinding) bindings[7];
        setContainedBinding(this.paymentPlanThree);
        this.paymentPlanFour = (SubscribeFragmentBaseBinding) bindings[8];
        setContainedBinding(this.paymentPlanFour);
        this.planList.setTag(null);
        this.badgeText.setTag(null);
        setRootTag(root);
        this.callback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x8L;
        }
        // The included bindings are invalidated too, so a full rebind also refreshes every plan
        // row.
        this.paymentPlanOne.invalidateAll();
        this.paymentPlanTwo.invalidateAll();
        this.paymentPlanThree.invalidateAll();
        this.paymentPlanFour.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any included binding counts as pending here; it is checked only after
        // this binding's own flags are found clear.
        if (this.paymentPlanOne.hasPendingBindings()) {
            return true;
        }
        if (this.paymentPlanTwo.hasPendingBindings()) {
            return true;
        }
        if (this.paymentPlanThree.hasPendingBindings()) {
            return true;
        }
        if (this.paymentPlanFour.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 74: {
                this.setFragment((SubscribeFragment) variable);
                return true;
            }
            case 2: {
                this.setBundle((InAppPurchaseUtils.InAppBundleVM) variable);
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public final void setFragment(SubscribeFragment fragment) {
        this.mFragment = fragment;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    public final void setBundle(InAppPurchaseUtils.InAppBundleVM bundle) {
        this.mBundle = bundle;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passing the owner down lets each included binding use the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.paymentPlanOne.setLifecycleOwner(lifecycleOwner);
        this.paymentPlanTwo.setLifecycleOwner(lifecycleOwner);
        this.paymentPlanThree.setLifecycleOwner(lifecycleOwner);
        this.paymentPlanFour.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int branch) {
        switch (localFieldId) {
            case 0: {
                return onChangeBusy(branch);
            }
            default:
                return false;
        }
    }

    /**
     * Branch 0 marks bit 0x1, so the next pass recomputes the title's maximum lines.
     */
    private boolean onChangeBusy(int index) {
        if (index == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        final SubscribeFragment fragmentVal = this.mFragment;
        final InAppPurchaseUtils.InAppBundleVM bundleVal = this.mBundle;
        int skuIndex = 0;

        // Masks 0xe and 0xa together reduce to the fragment bit or a full invalidation (0x2 |
        // 0x8), the only cases where the sku index is read. A null fragment gives index 0.
        if (((dirtyFlags & 0xeL) != 0) && ((dirtyFlags & 0xaL) != 0)) {
            if (fragmentVal == null) {
                skuIndex = 0;
            } else {
                skuIndex = fragmentVal.getSkuIndex();
            }
        }

        int titlebundleBusyTitleMa = 0;
        java.lang.String bundleBadge = null;
        java.util.List<InAppPurchaseUtils.InAppProductVM> bundlePlans = null;
        java.lang.String bundleTitle = null;
        java.lang.String bundleIcon = null;

        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                // The busy flag is read when the bundle changed, when the flag itself changed, or
                // when everything was invalidated (0xd = 0x8 | 0x4 | 0x1).
                final androidx.databinding.ObservableBoolean bundleBusy = bundleVal != null ? bundleVal.getBusy() : null;

                // Registering again on each such pass moves the observation to the new bundle's
                // flag, or drops it when there is none.
                updateRegistration(0, bundleBusy);

                // A missing bundle or flag counts as not busy, which gives three title lines.
                final boolean bundleBusyVal = bundleBusy != null ? bundleBusy.get() : false;

                if ((dirtyFlags & 0xdL) != 0) {
                    if (bundleBusyVal) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }

                // Unlimited title lines while busy, otherwise three
                titlebundleBusyTitleMa = bundleBusyVal ? 9999 : 3;
            }

            // The texts and icon depend only on the bundle, so mask 0xc (bundle or full
            // invalidation) is enough; with no bundle they stay null.
            if ((dirtyFlags & 0xcL) != 0) {
                if (bundleVal != null) {
                    bundleBadge = bundleVal.getBadge();
                    bundleIcon = bundleVal.getIcon();
                    bundleTitle = bundleVal.getTitle();
                }
            }

            // The plans use mask 0xe because inflateEntries also takes the fragment, so a new
            // fragment rebuilds the entries too.
            if ((dirtyFlags & 0xeL) != 0) {
                if (bundleVal != null) {
                    bundlePlans = bundleVal.getPlans();
                }
            }
        }

        if ((dirtyFlags & 0xdL) != 0) {
            {
                this.titleText.setMaxLines(titlebundleBusyTitleMa);
            }
        }

        if ((dirtyFlags & 0x8L) != 0) {
            {
                // The click listener is attached only on a full invalidation, since it depends on
                // no variable.
                this.titleText.setOnClickListener(callback);
            }
        }

        if ((dirtyFlags & 0xcL) != 0) {
            {
                Bindings.setLinkText(this.titleText, bundleTitle, false);
                Bindings.loadImage(this.iconImage, bundleIcon);
                TextViewBindingAdapter.setText(this.badgeText, bundleBadge);
            }
        }

        if ((dirtyFlags & 0xeL) != 0) {
            {
                Bindings.inflateEntries(this.planList, bundlePlans, fragmentVal);
            }
        }

        if ((dirtyFlags & 0xaL) != 0) {
            {
                // For example, after setFragment alone the flags are 0x2, so only the plan entries
                // and this badge tint run, using the fragment's current sku index.
                Bindings.setBackgroundTintFromResource(this.badgeText, skuIndex);
            }
        }

        // The four included bindings are executed after this binding's own views are updated.
        executeBindingsOn(this.paymentPlanOne);
        executeBindingsOn(this.paymentPlanTwo);
        executeBindingsOn(this.paymentPlanThree);
        executeBindingsOn(this.paymentPlanFour);
    }

    @Override
    public final void onPositionClick(int position, View view) {
        // Reads the bundle at click time, and the click is ignored when there is none.
        final InAppPurchaseUtils.InAppBundleVM bundleVal = this.mBundle;
        final boolean hasBundle = bundleVal != null;
        if (hasBundle) {
            bundleVal.onTitleClick();
        }
    }
}
