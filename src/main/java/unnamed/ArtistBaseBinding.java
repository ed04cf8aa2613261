/*
 * Abstract data-binding base for a layout that holds a FrameLayout and a RecyclerView. It exposes
 * both views as public final fields and declares setters for a FeedFragment view model and an
 * Artist, which a concrete subclass implements.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.kit.database.model.Artist;
import androidx.databinding.DataBindingComponent;

public abstract class ArtistBaseBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final RecyclerView recyclerView;

    protected FeedFragment viewModel;

    protected Artist artist;

    protected ArtistBaseBinding(DataBindingComponent bindingComponent, View root,
                                FrameLayout frameLayout, RecyclerView recyclerView) {
        // The zero local-field count means this binding registers no observables, so a subclass
        // has no slots through which onFieldChange can be triggered.
        super(bindingComponent, root, 0);
        this.frameLayout = frameLayout;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable FeedFragment viewModel);

    public abstract void setArtist(@Nullable Artist artist);

}
