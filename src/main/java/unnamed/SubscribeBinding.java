/*
 * Abstract binding for a subscription bundle screen. It keeps the title, icon, badge, plan list
 * and guideline views plus the fragment and bundle variables, and leaves the setters to a concrete
 * subclass. The static inflate builds the bundle_detail layout through DataBindingUtil with the
 * default component and no parent, so the caller must add the root view itself.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.SubscribeFragment;
import com.lanlarix.android.player.ui.listviewitem.InAppPurchaseUtils;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

public abstract class SubscribeBinding extends ViewDataBinding {

    public final TextView titleText;
    public final Guideline startGuideline;
    public final Guideline endGuideline;
    public final AppCompatImageView iconImage;
    public final LinearLayout planList;
    public final TextView badgeText;

    protected SubscribeFragment mFragment;
    protected InAppPurchaseUtils.InAppBundleVM mBundle;

    protected SubscribeBinding(DataBindingComponent bindingComponent, View root, TextView title_text, Guideline start_guideline, Guideline end_guideline, AppCompatImageView icon_image, LinearLayout plan_list, TextView badge_text) {
        // Reserves one observed-field slot, which the subclass uses as slot 0 for the bundle's
        // busy flag.
        super(bindingComponent, root, 1);
        this.titleText = title_text;
        this.startGuideline = start_guideline;
        this.endGuideline = end_guideline;
        this.iconImage = icon_image;
        this.planList = plan_list;
        this.badgeText = badge_text;
    }

    public abstract void setFragment(SubscribeFragment fragment);

    public abstract void setBundle(InAppPurchaseUtils.InAppBundleVM bundle);

    public static SubscribeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    private static SubscribeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil returns the binding class registered for this
        // layout; attachToParent is false since no parent is given.
        return (SubscribeBinding) DataBindingUtil.inflate(inflater, R.layout.bundle_detail, null, false, bindingComponent);
    }
}
