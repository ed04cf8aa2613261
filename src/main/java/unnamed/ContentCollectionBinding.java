/*
 * Abstract binding for a content collection tile. It holds the thumbnail, icon, four guidelines,
 * subtitle and title views plus the collection and view model variables, which
 * ContentCollectionBindingImpl sets through the abstract setters and maps onto the icon and title.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.kit.database.model.ContentCollection;
import androidx.databinding.DataBindingComponent;

public abstract class ContentCollectionBinding extends ViewDataBinding {
    public final ImageView icon;
    public final Guideline leftGuideline;
    public final Guideline rightGuideline;
    public final Guideline topGuideline;
    public final Guideline bottomGuideline;
    public final TextView subtitle;
    protected ContentCollection collection;
    protected PlaylistItemContract viewModel;
    public final AppCompatImageView thumbnail;
    public final TextView title;

    protected ContentCollectionBinding(final DataBindingComponent dataBindingComponent, final View view, final AppCompatImageView thumbnail, final ImageView icon, final Guideline leftGuideline, final Guideline rightGuideline, final Guideline topGuideline, final Guideline bottomGuideline, final TextView subtitle, final TextView title) {
        // Zero observable slots: neither variable is watched for property changes, so views
        // refresh only when a setter is called or the binding is invalidated.
        super(dataBindingComponent, view, 0);
        this.thumbnail = thumbnail;
        this.icon = icon;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        this.topGuideline = topGuideline;
        this.bottomGuideline = bottomGuideline;
        this.subtitle = subtitle;
        this.title = title;
    }

    public abstract void setCollection(final ContentCollection p0);

    public abstract void setViewModel(final PlaylistItemContract p0);
}
