/*
 * Holds the four views and the five nullable variables of a data-binding layout with an icon, a
 * badge, a switch and a title text; the constructor takes the views, and concrete subclasses
 * supply the setters for the variables.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Generated binding base for layout album_view_top (impl ImageTextSwitchBinding).
 */
public abstract class ImageTextSwitchBindingBase extends ViewDataBinding {
    /**
     * Set once by the constructor and final, so the views stay the same for the binding's life.
     */
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView badge;
    @NonNull
    public final SwitchCompat switchView;
    @NonNull
    public final TextView titleText;

    /**
     * Boxed types let each variable stay null until its setter runs.
     */
    @Nullable
    protected Uri mImageUri;
    @Nullable
    protected Integer mTint;
    @Nullable
    protected Integer mSwitchState;
    @Nullable
    protected CharSequence mCaption;
    @Nullable
    protected Integer mVisibility;

    protected ImageTextSwitchBindingBase(DataBindingComponent _bindingComponent, View _root, ImageView icon,
            TextView badge, SwitchCompat switchView, TextView titleText) {
        // The 0 registers no observable local fields with ViewDataBinding.
        super(_bindingComponent, _root, 0);
        this.icon = icon;
        this.badge = badge;
        this.switchView = switchView;
        this.titleText = titleText;
    }

    public abstract void setImageUri(@Nullable Uri imageUri);

    public abstract void setTint(@Nullable Integer tint);

    public abstract void setSwitchState(@Nullable Integer switchState);

    public abstract void setCaption(@Nullable CharSequence caption);

    public abstract void setVisibility(@Nullable Integer visibility);
}
