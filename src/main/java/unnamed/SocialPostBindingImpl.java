/*
 * Fills a social post card from two plain variables. The view model gives name, avatar image,
 * network icon, formatted date and body text, and the post item's bundle type gives the colour for
 * links in the body. Dirty bits are 1 view model, 2 post item and 4 full invalidation.
 * executeBindings splits them into a view-model mask (5) and a post-item mask (6), so each group
 * of views is only rewritten when its source changed.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.lanlarix.android.player.ui.listviewitem.SocialPostViewModel;

import java.util.Date;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanlarix.android.player.R;

public final class SocialPostBindingImpl extends SocialPostBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final PercentFrameLayout mRoot;
    private final TextView dateView;
    private long mDirtyFlags = -1L;

    static {
        // Card and divider are found by id into slots 6 and 7, so the constructor clears no tag on
        // them.
        sViewsWithIds.put(R.id.card, 6);
        sViewsWithIds.put(R.id.divider, 7);
    }

    public SocialPostBindingImpl(DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private SocialPostBindingImpl(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slots: 0 root, 1 avatar, 2 body, 3 name, 4 network icon, 5 date, 6 card, 7 divider.
        super(bindingComponent, root, (TextView) bindings[3], (CardView) bindings[6], (ImageView) bindings[1], (AppCompatImageView) bindings[4], (View) bindings[7], (TextView) bindings[2]);
        nameView.setTag(null);
        avatarView.setTag(null);
        iconView.setTag(null);
        mRoot = (PercentFrameLayout) bindings[0];
        mRoot.setTag(null);
        dateView = (TextView) bindings[5];
        dateView.setTag(null);
        bodyView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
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
            // 75 sets the view model and 44 the post item; other ids return false.
            case 75:
                setViewModel((SocialPostViewModel) obj);
                break;
            case 44:
                setPostItem((BundleInfo) obj);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public final void setViewModel(SocialPostViewModel ViewModel) {
        mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public final void setPostItem(BundleInfo PostItem) {
        mPostItem = PostItem;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        SocialPostViewModel viewModel = mViewModel;
        BundleInfo postItem = mPostItem;
        // 5 is bit 1 (view model) or bit 4 (full invalidation).
        long viewModelFlags = dirtyFlags & 5L;
        int postItemHighlightColour = 0;
        String viewModelAuthorImage;
        String viewModelName;
        String viewModelText;
        String dateText;
        int viewModelIconRes;
        if (viewModelFlags != 0L) {
            Date viewModelDate;
            Integer viewModelIcon;
            if (viewModel != null) {
                viewModelAuthorImage = viewModel.getImage();
                viewModelName = viewModel.getAccount();
                viewModelText = viewModel.getBody();
                viewModelDate = viewModel.getDate();
                viewModelIcon = viewModel.getNetworkIconRes();
            } else {
                viewModelIcon = null;
                viewModelAuthorImage = null;
                viewModelName = null;
                viewModelText = null;
                viewModelDate = null;
            }
            // The Date is passed as the format argument of the social_post_date string resource,
            // so the resource decides how it is shown.
            dateText = dateView.getResources().getString(R.string.social_post_date, viewModelDate);
            // safeUnbox turns a null icon id into 0.
            viewModelIconRes = ViewDataBinding.safeUnbox(viewModelIcon);
        } else {
            viewModelIconRes = 0;
            dateText = null;
            viewModelAuthorImage = null;
            viewModelName = null;
            viewModelText = null;
        }

        long postItemFlags = dirtyFlags & 6L;
        // Example: setPostItem alone gives flags 2; 2 & 5 = 0 leaves the texts untouched, while 2
        // & 6 = 2 recomputes the link colour.
        if (postItemFlags != 0L) {
            ArtistColours postItemColours;
            if (postItem != null) {
                postItemColours = postItem.getBundleType();
            } else {
                postItemColours = null;
            }
            // A missing item, bundle type or highlight colour each gives 0, which as an ARGB
            // colour is fully transparent.
            postItemHighlightColour = ViewDataBinding.safeUnbox(postItemColours != null ? postItemColours.highlightColour : null);
        }

        if (viewModelFlags != 0L) {
            TextViewBindingAdapter.setText(nameView, viewModelName);
            Bindings.loadImage(avatarView, viewModelAuthorImage);
            iconView.setImageResource(viewModelIconRes);
            TextViewBindingAdapter.setText(dateView, dateText);
            TextViewBindingAdapter.setText(bodyView, viewModelText);
        }
        if (postItemFlags != 0L) {
            bodyView.setLinkTextColor(postItemHighlightColour);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int variableId) {
        // Nothing is registered for observation, so field changes never mark bits here.
        return false;
    }

}
