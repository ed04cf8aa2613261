/*
 * Binds one subscription product row for a SubscribeFragment. The product gives the trial title,
 * the price-per-period button text and the yearly flag. The fragment plus product list give the
 * subtitle, and the fragment's playback LiveData gives the button tint. The LiveData is registered
 * as local field 0, so a new value sets bit 1 and refreshes only the tint. Other bits are 2
 * products, 4 fragment, 8 product and 16 full invalidation; a click on the button asks the
 * fragment to purchase the bound product.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lanlarix.android.player.ui.SubscribeFragment;
import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;

import java.util.List;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

public final class SubscribeProductBindingImpl extends SubscribeFragmentBaseBinding implements PositionClickListener.PositionListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout mRoot;
    private final android.view.View.OnClickListener mCallback;
    private long mDirtyFlags = -1L;

    public SubscribeProductBindingImpl(DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SubscribeProductBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slot 0 is the root; slots 2, 3 and 1 go to the base constructor in that order.
        super(bindingComponent, root, (TextView) bindings[2], (TextView) bindings[3], (AppCompatButton) bindings[1]);
        titleText.setTag(null);
        mRoot = (ConstraintLayout) bindings[0];
        mRoot.setTag(null);
        subtitleText.setTag(null);
        subscribeButton.setTag(null);
        setRootTag(root);
        // The click listener is made once with id 1 and attached on full invalidation in
        // executeBindings.
        mCallback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16L;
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
            // 38 sets the product list, 27 the fragment and 2 the product; the list cast is
            // unchecked, and other ids return false.
            case 38:
                setProducts((List<InAppPurchaseUtils.InAppProductVM>) obj);
                break;
            case 27:
                setFragment((SubscribeFragment) obj);
                break;
            case 2:
                setProduct((InAppPurchaseUtils.InAppProductVM) obj);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void setProducts(List<InAppPurchaseUtils.InAppProductVM> Products) {
        mProducts = Products;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    private void setFragment(SubscribeFragment Fragment) {
        mFragment = Fragment;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    private void setProduct(InAppPurchaseUtils.InAppProductVM Product) {
        mProduct = Product;
        synchronized (this) {
            mDirtyFlags |= 8;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int variableId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the playback LiveData registered in executeBindings; other
                // fields are ignored.
                return onFieldChange(variableId);
            default:
                return false;
        }
    }

    private boolean onFieldChange(int variableId) {
        switch (variableId) {
            case 0:
                // Bit 1 falls only in the tint mask 0x15, so a new LiveData value refreshes just
                // the button tint.
                synchronized (this) {
                    mDirtyFlags |= 0x1;
                }
                return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock so a setter racing with binding marks its bit for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        List<InAppPurchaseUtils.InAppProductVM> products = mProducts;
        SubscribeFragment fragment = mFragment;
        InAppPurchaseUtils.InAppProductVM product = mProduct;
        long productFlags;
        int trialVisibility;
        String priceAndDuration;
        String trialText;
        int yearlyVisibility;
        // 0x18 is bits 8 (product) and 16 (full invalidation); 0x18 lies inside 0x1e, so this
        // holds exactly when the product or everything is dirty.
        if ((dirtyFlags & 0x1eL) != 0L && (productFlags = dirtyFlags & 0x18L) != 0L) {
            boolean hasTrial;
            String period;
            String trialTitle;
            String duration;
            String price;
            if (product != null) {
                period = product.getPeriod();
                hasTrial = product.hasTrial();
                trialTitle = product.getTrialTitle();
                duration = product.getDuration();
                price = product.getPrice();
            } else {
                // A null product leaves every part null and hasTrial false, so the strings built
                // below read null where a part is missing.
                trialTitle = null;
                price = null;
                duration = null;
                period = null;
                hasTrial = false;
            }
            if (productFlags != 0L) {
                if (hasTrial) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            boolean isYearly;
            if (period != null) {
                // P1Y is the ISO 8601 period for one year; a null or any other period counts as
                // not yearly.
                isYearly = period.equals("P1Y");
            } else {
                isYearly = false;
            }
            if ((dirtyFlags & 0x18L) != 0L) {
                if (isYearly) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // The title shows only when the product has a trial, and the subtitle only for a
            // yearly period.
            trialVisibility = hasTrial ? View.VISIBLE : View.GONE;
            // Example: trial title 7 days free, price 4.99 and duration Month give the trial text
            // 7 days free then 4.99 / month and the button text 4.99 / Month; only the trial text
            // lowercases the duration.
            String trialThen = trialTitle + " then ";
            String pricePer = price + " / ";
            String durationLowerCase = duration != null ? duration.toLowerCase() : null;
            yearlyVisibility = isYearly ? View.VISIBLE : View.GONE;
            String trialThenPrice = trialThen + price;
            priceAndDuration = pricePer + duration;
            String trialThenPricePer = trialThenPrice + " / ";
            trialText = trialThenPricePer + durationLowerCase;
        } else {
            // These defaults are never applied, since the views that use them are written only
            // under the 0x18 mask.
            trialText = null;
            priceAndDuration = null;
            yearlyVisibility = 0;
            trialVisibility = 0;
        }
        Integer primaryColour;
        String subtitle;
        if ((dirtyFlags & 0x1fL) != 0L) {
            // 0x15 is bits 1 (LiveData value), 4 (fragment) and 16; the LiveData is fetched from
            // the fragment each time, so a new fragment's LiveData replaces the old one.
            if ((dirtyFlags & 0x15L) != 0L) {
                LiveData<ChannelWithColours> mFragmentPlaybackLiveData;
                if (fragment != null) {
                    mFragmentPlaybackLiveData = fragment.getPlaybackLiveData();
                } else {
                    mFragmentPlaybackLiveData = null;
                }
                // Registering replaces the previous LiveData observer under field 0; a null
                // LiveData unregisters it.
                updateLiveDataRegistration(0, mFragmentPlaybackLiveData);
                ChannelWithColours mFragmentPlaybackLiveDataValue;
                if (mFragmentPlaybackLiveData != null) {
                    mFragmentPlaybackLiveDataValue = mFragmentPlaybackLiveData.getValue();
                } else {
                    mFragmentPlaybackLiveDataValue = null;
                }
                ArtistColours mFragmentPlaybackLiveDataValueColours;
                if (mFragmentPlaybackLiveDataValue != null) {
                    mFragmentPlaybackLiveDataValueColours = mFragmentPlaybackLiveDataValue.getColours();
                } else {
                    mFragmentPlaybackLiveDataValueColours = null;
                }
                // Any null link in the chain from LiveData to value to colours leaves the tint
                // colour null.
                if (mFragmentPlaybackLiveDataValueColours != null) {
                    primaryColour = mFragmentPlaybackLiveDataValueColours.primaryColour;
                } else {
                    primaryColour = null;
                }
            } else {
                primaryColour = null;
            }
            // The subtitle is only built when products, fragment, product or everything is dirty
            // and a product is bound; getSubtitle gets the root view's context along with the
            // fragment and list.
            subtitle = (dirtyFlags & 0x1eL) != 0L && product != null
                    ? product.getSubtitle(getRoot().getContext(), fragment, products) : null;
        } else {
            subtitle = null;
            primaryColour = null;
        }

        if ((dirtyFlags & 0x18L) != 0L) {
            TextViewBindingAdapter.setText(titleText, trialText);
            titleText.setVisibility(trialVisibility);
            subtitleText.setVisibility(yearlyVisibility);
            TextViewBindingAdapter.setText(subscribeButton, priceAndDuration);
        }
        if ((dirtyFlags & 0x1eL) != 0L) {
            TextViewBindingAdapter.setText(subtitleText, subtitle);
        }
        if ((dirtyFlags & 0x15L) != 0L) {
            Bindings.setBackgroundTint(subscribeButton, primaryColour);
        }
        if ((dirtyFlags & 0x10L) != 0L) {
            subscribeButton.setOnClickListener(mCallback);
        }
    }

    @Override
    public final void onPositionClick(int position, android.view.View callbackArg_0) {
        // Both fields are read at click time; with no fragment the click does nothing, while a
        // null product is still passed to purchase.
        SubscribeFragment fragment = mFragment;
        InAppPurchaseUtils.InAppProductVM product = mProduct;
        boolean fragmentJavaLangObjectNull = (fragment) != null;
        if (fragmentJavaLangObjectNull) {
            fragment.purchase(product);
        }
    }

}
