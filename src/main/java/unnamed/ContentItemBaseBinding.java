/*
 * Declares what item bindings that show one piece of content next to its collection have in
 * common. There are four bound inputs (content, collection, presenter and selection), kept in
 * protected fields, and seven views supplied once by a subclass constructor. In
 * ContentItemBinding, each setter stores its value, marks a dirty bit and requests a rebind, and
 * executeBindings reads the fields back to fill the views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;

public abstract class ContentItemBaseBinding extends ViewDataBinding  {

    protected Content content;
    protected ContentCollection collection;
    protected SearchFragment presenter;
    protected BundleInfo selection;
    public final AppCompatImageView thumbnail;
    public final TextView subtitleView;
    public final TextView durationView;
    public final ImageView iconImage;
    public final Guideline topGuideline;
    public final Guideline bottomGuideline;
    public final TextView titleView;

    protected ContentItemBaseBinding(DataBindingComponent bindingComponent, View root_
        , AppCompatImageView thumbnail, TextView subtitleView, TextView durationView, ImageView iconImage, Guideline topGuideline, Guideline bottomGuideline, TextView titleView) {
        // Zero observed local fields are passed, which matches ContentItemBinding's onFieldChange
        // returning false for every call.
        super(bindingComponent, root_, 0);
        this.thumbnail = thumbnail;
        this.subtitleView = subtitleView;
        this.durationView = durationView;
        this.iconImage = iconImage;
        this.topGuideline = topGuideline;
        this.bottomGuideline = bottomGuideline;
        this.titleView = titleView;
    }
    public abstract void setSelection(BundleInfo Selection);
    public abstract void setPresenter(SearchFragment Presenter);
    public abstract void setContent(Content Content);
    public abstract void setCollection(ContentCollection Collection);
}
