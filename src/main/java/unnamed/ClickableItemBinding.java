/*
 * Binds one carousel item to a card with two images and two text views. It uses two dirty bits:
 * 0x1 when setItem assigns an item and 0x2 from invalidateAll. Either bit makes executeBindings
 * rewrite every item-derived property, while only 0x2 attaches the click listener. The item is not
 * observed, so changes made inside an item already set show only after another setItem or
 * invalidateAll. Clicks on the root layout go through onPositionClick to the item.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

public final class ClickableItemBinding extends ItemCardBinding implements PositionClickListener.PositionListener {
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * With no id table, mapBindings fills all five slots from the layout alone.
     */
    private static final SparseIntArray sViewsWithIds = null;

    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener clickListener;
    /**
     * Starts with every bit set and is reset to 0x2 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ClickableItemBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots, as the casts below use them: root layout at 0, primary image at 1, title at
        // 2, subtitle at 3 and secondary image at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, sViewsWithIds));
    }

    private ClickableItemBinding(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        super(
                bindingComponent,
                root,
                // primaryImage
                (ImageView) bindings[1],
                // secondaryImage
                (ImageView) bindings[4],
                // subtitleView
                (TextView) bindings[3],
                // titleView
                (TextView) bindings[2]
        );
        primaryImage.setTag(null);
        secondaryImage.setTag(null);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        subtitleView.setTag(null);
        titleView.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new PositionClickListener(this, 1);
        // Schedules the first bind with bit 0x2, which also attaches clickListener.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Variable id 80 is the only id handled, and any other id returns false.
        if (80 == variableId) {
            setItem((ChannelNavViewModel.CarouselItem) variable);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public final void setItem(ChannelNavViewModel.CarouselItem variable) {

        // No updateRegistration is made for the item, which is why onFieldChange never has
        // anything to report.
        this.item = variable;

        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long flags = 0;
        synchronized (this) {
            // Taking and clearing the mask under the lock lets an item set during binding trigger
            // a further pass.
            flags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        final ChannelNavViewModel.CarouselItem item = this.item;
        long itemFlags = flags & 0x3L;
        int secondaryVisibility = 0;
        Integer colour = null;
        String title = null;
        String subtitle;
        char contentType;
        String imageUrl;

        if (itemFlags != 0) {
            Boolean selected;
            Character contentTypeValue;
            ArtistColours artistColours;
            if (item != null) {
                subtitle = item.getSubtitle();
                title = item.getTitle();
                imageUrl = item.getImageUrl();
                selected = item.getSelected();
                artistColours = item.getColours();
                contentTypeValue = item.getContentType();
            }
            else {
                contentTypeValue = null;
                artistColours = null;
                subtitle = null;
                title = null;
                selected = null;
                imageUrl = null;
            }

            // A null selected flag counts as unselected, and a null content type unboxes to the
            // '\0' character.
            boolean isSelected = ViewDataBinding.safeUnbox(selected);
            contentType = ViewDataBinding.safeUnbox(contentTypeValue);

            if (itemFlags != 0) {
                if (isSelected) {
                    flags |= 0x8L;
                }
                else {
                    flags |= 0x4L;
                }
            }
            // Without colours, colour stays null and the secondary image tint is set to null.
            if (artistColours != null) {
                colour = artistColours.primaryColour;
            }
            // secondaryVisibility starts at 0, the value of View.VISIBLE, and a selected item
            // hides the secondary image with GONE. Example: selected true gives GONE, while
            // selected false or null keeps the image visible.
            if (isSelected) {
                secondaryVisibility = View.GONE;
            }
        }
        else {
            colour = null;
            imageUrl = null;
            subtitle = null;
            contentType = '\0';
        }

        if ((flags & 0x3L) != 0) {
            // The content description is set only when getBuildSdkInt() is at least 4. The title
            // is also passed to loadContentImage in every case.
            if (getBuildSdkInt() >= 4) {
                this.primaryImage.setContentDescription(title);
            }
            Bindings.loadContentImage(this.primaryImage, imageUrl, contentType, title);
            this.secondaryImage.setVisibility(secondaryVisibility);
            Bindings.setBackgroundTint(this.secondaryImage, colour);
            TextViewBindingAdapter.setText(this.subtitleView, subtitle);
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        // The listener is attached only on the invalidate bit, so it is set once on the first
        // bind.
        if ((flags & 0x2L) != 0) {
            this.rootLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onPositionClick(int position, View view) {

        // localize variables for thread safety
        ChannelNavViewModel.CarouselItem carouselItem = item;
        // The position is not checked: every click goes to the current item, and a null item
        // ignores it.
        if (carouselItem != null) {
            carouselItem.onClick(view);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int bindingId) {
        // No fields are registered, so no field change can need a rebind.
        return false;
    }

}
