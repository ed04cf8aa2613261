/*
 * Binds a ChannelNavViewModel to the profile views. Its background image URL goes into the avatar
 * image, and the bio text is shown only while the model's pending carousel list is non-empty.
 * setProfile registers the model for change notifications as local field 0, and each matching
 * bindings pass registers the model's pending-carousel LiveData as local field 1. The setter and
 * the change callbacks set bits in mDirtyFlags, and executeBindings reads those bits to choose
 * which of the two views to update.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MediatorLiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import androidx.databinding.DataBindingComponent;

public final class ProfileBindingImpl extends ProfileBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Eight views have ids but no expressions, so they are found by id in slots 3 to 10. Slot 0 is
     * the scroll view, and slots 1 and 2 are the tagged avatar and bio text.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fragment_homepage_view_3, 3);
        sViewsWithIds.put(R.id.fragment_homepage_view_4, 4);
        sViewsWithIds.put(R.id.fragment_homepage_end_guideline, 5);
        sViewsWithIds.put(R.id.fragment_homepage_start_guideline, 6);
        sViewsWithIds.put(R.id.fragment_homepage_view_5, 7);
        sViewsWithIds.put(R.id.fragment_homepage_view_6, 8);
        sViewsWithIds.put(R.id.fragment_homepage_view_7, 9);
        sViewsWithIds.put(R.id.fragment_homepage_view_8, 10);
    }
    // views
    private final ScrollView scrollView;
    /**
     * Bits: 0x1 profile replaced or changed as a whole, 0x2 pending carousel LiveData changed, 0x4
     * profile property 42 changed, 0x8 full refresh. 0x10 and 0x20 are only local branch markers
     * in executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ProfileBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is not passed to the base constructor. It is kept below as scrollView so its tag
        // can be cleared.
        super(bindingComponent, root, (ConstraintLayout) bindings[3], (Guideline) bindings[6], (Guideline) bindings[5], (Guideline) bindings[4], (ImageView) bindings[1], (RecyclerView) bindings[10], (RecyclerView) bindings[8], (RecyclerView) bindings[7], (TextView) bindings[9], (TextView) bindings[2]);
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
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 35 is the only accepted variable. Any other id returns false.
        if (35 == variableId) {
            setProfile((ChannelNavViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setProfile(ChannelNavViewModel Profile) {
        // Registering before the assignment moves the change listener from the previous model to
        // the new one, so only the current profile reports changes. Passing null just drops the
        // old registration.
        updateRegistration(0, Profile);
        this.profile = Profile;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the profile model and 1 is the pending carousel LiveData, matching the
        // registration indexes used in setProfile and executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeProfile(fieldId);
            case 1 :
                return onChangeProfilePendingCarouselItems(fieldId);
            default:
                return false;
        }
    }
    private boolean onChangeProfile(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProfilePendingCarouselItems(int fieldId) {
        // LiveData changes arrive under field id 0, which sets 0x2 and reruns the visibility step.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so changes that arrive during the pass
            // schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChannelNavViewModel profile = this.profile;

        int profileBioTextVisibility = 0;
        MediatorLiveData<List<ChannelNavViewModel.CarouselItem>> profilePendingCarouselItems = null;
        List<ChannelNavViewModel.CarouselItem> profilePendingCarouselItemsValue = null;
        boolean profilePendingCarouselItemsEmpty = false;
        String profileBackgroundImageUrl = null;

        if ((dirtyFlags & 0xfL) != 0) {

                // 0xb covers a profile change, a carousel change or a full refresh. Example: a
                // LiveData update gives 0x2, and 0x2 & 0xb is non-zero, so the list is read again.
                // 0x2 & 0xd is zero, so the image is not reloaded.
                if ((dirtyFlags & 0xbL) != 0) {

                if ((profile) != null) {
                        profilePendingCarouselItems = profile.getPendingCarouselItems();
                }
                // Re-registered on each such pass, so a new LiveData from a replaced profile is
                // observed and the old one released. A null profile registers nothing.
                updateLiveDataRegistration(1, profilePendingCarouselItems);

                        if (profilePendingCarouselItems != null) {
                                profilePendingCarouselItemsValue = profilePendingCarouselItems.getValue();
                        }

                        // A null list and an empty list both count as empty. A list of 2 has size
                        // 2 > 0, so it is not empty and the bio becomes VISIBLE.
                        profilePendingCarouselItemsEmpty = !(((profilePendingCarouselItemsValue) != null ? profilePendingCarouselItemsValue.size() : 0) > 0);
                if((dirtyFlags & 0xbL) != 0) {
                    if(profilePendingCarouselItemsEmpty) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                        // the bio text is hidden while no carousel items are pending
                        profileBioTextVisibility = ((profilePendingCarouselItemsEmpty) ? View.GONE : View.VISIBLE);
                }
                // 0xd covers a profile replacement, a property 42 change or a full refresh. A null
                // profile leaves the URL null.
                if ((dirtyFlags & 0xdL) != 0 && (profile) != null) {
                        profileBackgroundImageUrl = profile.getBackgroundImageUrl();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            Bindings.loadImage(this.avatar, profileBackgroundImageUrl);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // GONE is used so the hidden bio takes no layout space.
            this.bioText.setVisibility(profileBioTextVisibility);
        }
    }
}
