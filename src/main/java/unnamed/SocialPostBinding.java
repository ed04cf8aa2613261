/*
 * Abstract binding for a social post card. It holds the name, body, avatar, network icon, card and
 * divider views. It also holds two variables, each set through an abstract setter: a
 * SocialPostViewModel with the post's content and a BundleInfo item whose bundle type supplies the
 * link colour.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.listviewitem.SocialPostViewModel;
import androidx.databinding.DataBindingComponent;

public abstract class SocialPostBinding extends ViewDataBinding {

    protected BundleInfo mPostItem;
    protected SocialPostViewModel mViewModel;
    public final ImageView avatarView;
    public final TextView bodyView;
    public final CardView card;
    public final View divider;
    public final AppCompatImageView iconView;
    public final TextView nameView;

    protected SocialPostBinding(DataBindingComponent bindingComponent, View root, TextView nameView, CardView card, ImageView avatarView, AppCompatImageView iconView, View divider, TextView bodyView) {
        // 0 observed fields: neither variable is watched for changes, so they rebind only through
        // their setters.
        super(bindingComponent, root, 0);
        this.nameView = nameView;
        this.card = card;
        this.avatarView = avatarView;
        this.iconView = iconView;
        this.divider = divider;
        this.bodyView = bodyView;
    }

    public abstract void setPostItem(BundleInfo postItem);

    public abstract void setViewModel(SocialPostViewModel viewModel);
}
