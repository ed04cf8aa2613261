/*
 * Declares what item bindings that show a content collection have in common. There are three bound
 * inputs (collection, presenter and selection), kept in protected fields so a subclass's binding
 * pass can read them. There are also six views, handed in once by a subclass constructor and never
 * reassigned. In CollectionYearItemBinding, each of the three setters stores its value, marks a
 * dirty bit and requests a rebind.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.kit.database.model.ContentCollection;

public abstract class CollectionItemBinding extends ViewDataBinding  {

    protected ContentCollection collection;
    protected SearchFragment presenter;
    protected BundleInfo selection;
    public final AppCompatImageView coverImage;
    public final ImageView iconImage;
    public final Guideline topGuideline;
    public final Guideline bottomGuideline;
    public final TextView titleView;
    public final TextView subtitleView;

    protected CollectionItemBinding(DataBindingComponent bindingComponent, View root_
        , AppCompatImageView coverImage, ImageView iconImage, Guideline topGuideline, Guideline bottomGuideline, TextView titleView, TextView subtitleView) {
        // The 0 passed to the parent is the number of observed local fields, so this binding
        // registers none and field changes inside the inputs are not tracked.
        super(bindingComponent, root_, 0);
        this.coverImage = coverImage;
        this.iconImage = iconImage;
        this.topGuideline = topGuideline;
        this.bottomGuideline = bottomGuideline;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
    public abstract void setPresenter(SearchFragment Presenter);
    public abstract void setSelection(BundleInfo Selection);
    public abstract void setCollection(ContentCollection Collection);
}
