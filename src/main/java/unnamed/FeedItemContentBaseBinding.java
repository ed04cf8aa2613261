/*
 * Shared data-binding base for two post layouts, holding every view either layout may expose plus
 * an included post-top binding and a FeedItemViewModel field. Fields marked Nullable are passed as
 * null by a subclass whose layout lacks that view, so callers must null-check them. The NonNull
 * fields are filled by both subclasses.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import androidx.databinding.DataBindingComponent;

public abstract class FeedItemContentBaseBinding extends ViewDataBinding {

    @Nullable
    public final FrameLayout topFrame;

    @NonNull
    public final FeedItemBaseBinding postTop;

    @Nullable
    public final AppBarLayout appBar;

    @Nullable
    public final CoordinatorLayout coordinator;

    @NonNull
    public final RecyclerView postList;

    @Nullable
    public final FrameLayout bottomBar;

    @Nullable
    public final PercentFrameLayout percentFrame;

    @NonNull
    public final FrameLayout footer;

    protected FeedItemViewModel feedItem;

    protected FeedItemContentBaseBinding(DataBindingComponent bindingComponent, View root,
                                         FrameLayout topFrame, FeedItemBaseBinding postTop,
                                         AppBarLayout appBar, CoordinatorLayout coordinator, RecyclerView postList,
                                         FrameLayout bottomBar, PercentFrameLayout percentFrame, FrameLayout footer) {
        // There is one local field slot, which the subclasses use for changes reported by the
        // included post-top binding.
        super(bindingComponent, root, 1);
        this.topFrame = topFrame;
        this.postTop = postTop;
        // Registering postTop as a contained binding routes its rebind requests through this
        // binding, so the included layout is refreshed as part of this binding's pass.
        setContainedBinding(this.postTop);
        this.appBar = appBar;
        this.coordinator = coordinator;
        this.postList = postList;
        this.bottomBar = bottomBar;
        this.percentFrame = percentFrame;
        this.footer = footer;
    }

}
