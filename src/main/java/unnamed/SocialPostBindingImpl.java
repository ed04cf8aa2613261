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

/**
 * Dirty bits: 0x1 view model, 0x2 post item, 0x4 full rebind.
 */
public final class SocialPostBindingImpl extends SocialPostBinding {

    private static final ViewDataBinding.b sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final PercentFrameLayout mRoot;
    private final TextView dateView;
    private long mDirtyFlags = -1L;

    static {
        // Card and divider have ids but no bindings, so they are found by id rather than tag.
        sViewsWithIds.put(R.id.card, 6);
        sViewsWithIds.put(R.id.divider, 7);
    }

    public SocialPostBindingImpl(ln bindingComponent, android.view.View root) {
        // Eight views: root 0, avatar 1, body 2, name 3, icon 4, date 5, card 6, divider 7.
        this(bindingComponent, root, a(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private SocialPostBindingImpl(ln bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[3], (CardView) bindings[6], (ImageView) bindings[1], (AppCompatImageView) bindings[4], (View) bindings[7], (TextView) bindings[2]);
        nameView.setTag(null);
        avatarView.setTag(null);
        iconView.setTag(null);
        mRoot = (PercentFrameLayout) bindings[0];
        mRoot.setTag(null);
        dateView = (TextView) bindings[5];
        dateView.setTag(null);
        bodyView.setTag(null);
        a(root);
        e();
    }

    @Override
    public final void e() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        h();
    }

    @Override
    public final boolean f() {
        synchronized (this) {
            if (mDirtyFlags != 0)
                return true;
        }
        return false;
    }

    @Override
    public final boolean a(int variableId, Object obj) {
        boolean handled = true;
        switch (variableId) {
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
        a(75);
        super.h();
    }

    @Override
    public final void setPostItem(BundleInfo PostItem) {
        mPostItem = PostItem;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        a(44);
        super.h();
    }

    @Override
    public final void d() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        SocialPostViewModel viewModel = mViewModel;
        BundleInfo postItem = mPostItem;
        // 0x5 means view model changed or full rebind; these fields ignore the post item.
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
                viewModelAuthorImage = viewModel.getAuthorImage();
                viewModelName = viewModel.getName();
                viewModelText = viewModel.getText();
                viewModelDate = viewModel.getDate();
                viewModelIcon = viewModel.getIcon();
            } else {
                viewModelIcon = null;
                viewModelAuthorImage = null;
                viewModelName = null;
                viewModelText = null;
                viewModelDate = null;
            }
            // The date is formatted through a string resource even when null, so the format itself
            // decides what a missing date shows.
            dateText = dateView.getResources().getString(2132017349, viewModelDate);
            // Unboxes the icon; a null Integer becomes 0, which clears the image resource.
            viewModelIconRes = ViewDataBinding.a(viewModelIcon);
        } else {
            viewModelIconRes = 0;
            dateText = null;
            viewModelAuthorImage = null;
            viewModelName = null;
            viewModelText = null;
        }

        // 0x6 means post item changed or full rebind.
        long postItemFlags = dirtyFlags & 6L;
        if (postItemFlags != 0L) {
            ArtistColours postItemColours;
            if (postItem != null) {
                postItemColours = postItem.getColours();
            } else {
                postItemColours = null;
            }
            // Missing post item or colours give a link colour of 0.
            postItemHighlightColour = ViewDataBinding.a(postItemColours != null ? postItemColours.highlightColour : null);
        }

        if (viewModelFlags != 0L) {
            mc.a(nameView, viewModelName);
            Bindings.loadImage(avatarView, viewModelAuthorImage);
            iconView.setImageResource(viewModelIconRes);
            mc.a(dateView, dateText);
            mc.a(bodyView, viewModelText);
        }
        if (postItemFlags != 0L) {
            bodyView.setLinkTextColor(postItemHighlightColour);
        }
    }

    @Override
    public final boolean a(int localFieldId, int variableId) {
        return false;
    }

}
