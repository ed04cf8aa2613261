/*
 * Concrete profile binding that watches one ChannelNavViewModel and its pending carousel LiveData.
 * setProfile registers the model in slot 0, and executeBindings registers the LiveData in slot 1
 * each time it re-reads it, so changes on either source arrive in onFieldChange as dirty bits. A
 * pass loads the model's background image URL into the avatar and shows or hides bioText depending
 * on whether the carousel list has any items. Only avatar and bioText are written; the other views
 * are exposed through the base fields without bindings.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MediatorLiveData;

public final class ProfileBinding extends ProfileBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the constructor casts: 3 rootLayout, 4 topGuideline, 5
        // followingList, 6 followerList, 7 nameText, 8 postList. Slots 1 and 2 (avatar and
        // bioText) are not in this table, and slot 0 is the root ScrollView.
        sViewsWithIds.put(R.id.fragment_homepage_view_3, 3);
        sViewsWithIds.put(R.id.fragment_homepage_view_4, 4);
        sViewsWithIds.put(R.id.fragment_homepage_view_5, 5);
        sViewsWithIds.put(R.id.fragment_homepage_view_6, 6);
        sViewsWithIds.put(R.id.fragment_homepage_view_7, 7);
        sViewsWithIds.put(R.id.fragment_homepage_view_8, 8);
    }

    private final ScrollView scrollView;

    private long dirtyFlags = -1L;

    public ProfileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (ConstraintLayout) bindings[3]
                , null
                , null
                , (Guideline) bindings[4]
                , (ImageView) bindings[1]
                , (RecyclerView) bindings[8]
                , (RecyclerView) bindings[6]
                , (RecyclerView) bindings[5]
                , (TextView) bindings[7]
                , (TextView) bindings[2]
        );

        this.avatar.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.bioText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x8 is the invalidate-all bit and belongs to both the 0xD and 0xB masks, so a full
            // pass refreshes both the image and the visibility.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (35 == variableId) {
            setProfile((ChannelNavViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setProfile(@Nullable ChannelNavViewModel profile) {
        // Registering slot 0 drops any listener on the previous profile, so changes on a replaced
        // model no longer dirty this binding.
        updateRegistration(0, profile);
        this.profile = profile;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    // Marks the binding dirty when one of the observed local fields changes.
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onProfileChanged(fieldId);
            case 1 :
                return onListChanged(fieldId);
        }
        return false;
    }
    private boolean onProfileChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 42) {
            // Property id 42 sets 0x4, which only the image mask 0xD includes, so this change
            // reloads the avatar without re-reading the carousel.
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onListChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ChannelNavViewModel profile = this.profile;
        String profileBackground = null;
        MediatorLiveData<List<ChannelNavViewModel.CarouselItem>> profileCarouselItemsLiveData = null;
        List<ChannelNavViewModel.CarouselItem> profileCarouselItemsDataValue = null;
        int profileCarouselItemsCount = 0;
        boolean profileCarouselItemsEmpty = false;
        int carouselBind = 0;
        // The bits are 0x1 profile set or replaced, 0x2 carousel LiveData changed, 0x4 property 42
        // changed and 0x8 full invalidation; 0xF matches any of them.
        if ((dirtyFlags & 0xF) != 0) {
            if ((dirtyFlags & 0xD) != 0) {
                if (profile != null) {
                    profileBackground = profile.getBackgroundImageUrl();
                }
            }
            // For example, a LiveData emission alone leaves 0x2, which matches 0xB but not 0xD, so
            // the list is re-read and the visibility updated while the image is not reloaded.
            if ((dirtyFlags & 0xB) != 0) {
                if (profile != null) {
                    profileCarouselItemsLiveData = profile.getPendingCarouselItems();
                }
                // This re-registers slot 1 with the current LiveData, replacing the one from an
                // earlier profile; a null profile passes null and stops observing.
                updateLiveDataRegistration(1, profileCarouselItemsLiveData);

                profileCarouselItemsDataValue = profileCarouselItemsLiveData != null ? profileCarouselItemsLiveData.getValue() : null;
                profileCarouselItemsCount = profileCarouselItemsDataValue != null ? profileCarouselItemsDataValue.size() : 0;
                // A missing LiveData, a null value and an empty list all give a count of 0 and
                // count as empty.
                profileCarouselItemsEmpty = profileCarouselItemsCount <= 0;

                if ((dirtyFlags & 0xB) != 0) {
                    if (profileCarouselItemsEmpty) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
                // An empty list hides bioText with GONE; otherwise the value is 0, which is
                // View.VISIBLE.
                carouselBind = profileCarouselItemsEmpty ? View.GONE : 0;
            }
        }
        if ((dirtyFlags & 0xD) != 0) {
            // profileBackground stays null when profile is null, and that null is still passed to
            // loadImage.
            Bindings.loadImage(this.avatar, profileBackground);
        }
        if ((dirtyFlags & 0xB) != 0) {
            this.bioText.setVisibility(carouselBind);
        }
    }
}
