/*
 * Abstract holder for a feed card layout's bindings: it exposes the card view and two nested
 * bindings, top and bottom, and keeps the view model that a subclass's setViewModel pushes into
 * both.
 */
package unnamed;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import androidx.databinding.DataBindingComponent;

public abstract class FeedItemBinding extends ViewDataBinding {

    protected FeedItemViewModel mViewModel;
    public final PostBottomBaseBinding bottomInclude;
    public final CardView card;
    public final FeedItemBaseBinding topInclude;

    protected FeedItemBinding(DataBindingComponent bindingComponent, View root, CardView card, PostBottomBaseBinding bottomInclude, FeedItemBaseBinding topInclude) {
        // 2 is the number of locally observed fields, one per nested binding; each nested binding
        // is then registered as contained in this one.
        super(bindingComponent, root, 2);
        this.card = card;
        this.bottomInclude = bottomInclude;
        setContainedBinding(this.bottomInclude);
        this.topInclude = topInclude;
        setContainedBinding(this.topInclude);
    }

    public abstract void setViewModel(FeedItemViewModel viewModel);
}
