/*
 * Declares the view handles and bound variables for the artist info layout and inflates that
 * layout through the data binding library. A concrete subclass supplies the views and the binding
 * logic. Callers get an instance from inflate, then pass a fragment handler, a colour state and an
 * artist through the three abstract setters, and the subclass turns those values into view
 * updates. The error layout is a nested binding whose refresh is tied to this one.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.lanlarix.android.player.ui.InfoFragment;
import com.lanlarix.kit.database.model.Artist;
import androidx.databinding.DataBindingComponent;

public abstract class ArtistInfoBinding extends ViewDataBinding {

    public final ImageView artistBackground;
    public final IncludeVideoErrorBaseBinding errorLayout;
    public final ImageView artistImage;
    public final AspectRatioFrameLayout playerFrame;
    public final ScrollView infoScroll;
    public final FrameLayout startFrame;
    public final FrameLayout endFrame;
    public final Guideline startGuideline;
    public final Guideline endGuideline;
    public final TextView titleView;
    public final FrameLayout promoContainer;

    protected InfoFragment handler;
    protected ArtistColours viewState;
    protected Artist artist;

    protected ArtistInfoBinding(DataBindingComponent bindingComponent, View root,
        AspectRatioFrameLayout playerFrame, ImageView artistBackground,
        IncludeVideoErrorBaseBinding errorLayout, ImageView artistImage,
        ScrollView infoScroll, FrameLayout startFrame, FrameLayout endFrame, Guideline startGuideline,
        Guideline endGuideline, TextView titleView, FrameLayout promoContainer) {
        // The count 1 reserves one observed local field slot, which the subclass handles in
        // onFieldChange.
        super(bindingComponent, root, 1);
        this.artistBackground = artistBackground;
        this.playerFrame = playerFrame;
        this.artistImage = artistImage;
        this.infoScroll = infoScroll;
        this.startFrame = startFrame;
        this.titleView = titleView;
        this.startGuideline = startGuideline;
        this.endFrame = endFrame;
        this.endGuideline = endGuideline;
        this.errorLayout = errorLayout;
        // Registers the included error binding as contained by this one, so a rebind it requests
        // is routed through this binding instead of being scheduled on its own.
        setContainedBinding(this.errorLayout);
        this.promoContainer = promoContainer;
    }

    public abstract void setHandler(InfoFragment Handler);

    public abstract void setViewState(ArtistColours ViewState);

    public abstract void setArtist(Artist Artist);

    /**
     * Uses the app's default binding component. The layout is inflated but not attached to root,
     * so the caller must add the returned root view itself.
     */
    public static ArtistInfoBinding inflate(LayoutInflater inflater, ViewGroup root) {
        return inflate(inflater, root, DataBindingUtil.getDefaultComponent());
    }
    private static ArtistInfoBinding inflate(LayoutInflater inflater, ViewGroup root, DataBindingComponent bindingComponent) {
        // root is passed only so the layout's own size attributes resolve against it, and false
        // keeps the view detached. The cast holds only if fragment_info is bound to this class.
        return (ArtistInfoBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_info, root, false, bindingComponent);
    }
}
