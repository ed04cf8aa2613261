/*
 * Holds the ten views of the bundle item layout as final fields, plus two nullable layout
 * variables (a click handler and a bundle view model) for a concrete binding class to fill in. It
 * has no setters or binding logic of its own.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;

/**
 * Generated binding base for layout item_bundle (impl InAppBundleBinding).
 */
public abstract class InAppBundleBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final Guideline guidelineEnd;
    @NonNull
    public final Guideline guidelineStart;
    @NonNull
    public final AppCompatImageView bundleImage;
    @NonNull
    public final AppCompatImageView subscribedIcon;
    @NonNull
    public final TextView freeText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView subscribedText;

    /**
     * Both variables start null and stay null until something assigns them, so any binding code
     * that reads them must handle an unset handler or model.
     */
    @Nullable
    protected BundleRepository.BundleClickListener eventHandler;
    @Nullable
    protected InAppPurchaseUtils.InAppBundleVM bundleViewModel;

    protected InAppBundleBaseBinding(DataBindingComponent _bindingComponent, View _root, TextView descriptionText,
            TextView priceText, TextView subtitleText, Guideline guidelineEnd, Guideline guidelineStart,
            AppCompatImageView bundleImage, AppCompatImageView subscribedIcon, TextView freeText,
            TextView nameText, TextView subscribedText) {
        // The zero tells ViewDataBinding that this layout observes no observable fields, so no
        // change listeners are allocated for it.
        super(_bindingComponent, _root, 0);
        this.descriptionText = descriptionText;
        this.priceText = priceText;
        this.subtitleText = subtitleText;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.bundleImage = bundleImage;
        this.subscribedIcon = subscribedIcon;
        this.freeText = freeText;
        this.nameText = nameText;
        this.subscribedText = subscribedText;
    }
}
