/*
 * Binds an artist, a colour state and a fragment handler to the artist info views, recomputing
 * only the views whose inputs changed. Each setter stores its value, sets one bit in mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits under the lock and
 * applies only the matching updates. The player frame is shown or hidden from the artist's video
 * links, the title gets the artist's information text, the cover image comes from the handler, and
 * the start frame is tinted with the primary colour. A click on the end frame reaches the handler
 * through onPositionClick, and the included error layout is invalidated, given the lifecycle owner
 * and executed together with this binding.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.lanlarix.android.player.ui.InfoFragment;
import com.lanlarix.kit.database.model.Artist;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public final class ArtistInfoBindingImpl extends ArtistInfoBinding implements PositionClickListener.PositionListener {

    /**
     * Eleven binding slots in all. The include table records which slot holds a nested layout
     * binding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(11);
    private static final SparseIntArray sViewsWithIds;
    static {
        // The error layout is included inside the view in slot 1, the player frame, and its
        // binding is stored in slot 6.
        sIncludes.setIncludes(
            1,
            new String[] {"include_video_error"},
            new int[] {6},
            new int[] {R.layout.include_video_error});
        // Views that have an id but no binding expression are located by id and put in the listed
        // slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.categories_list_item_horizontal_end_guideline, 7);
        sViewsWithIds.put(R.id.categories_list_item_horizontal_start_guideline, 8);
        sViewsWithIds.put(R.id.artist_background, 9);
        sViewsWithIds.put(R.id.fragment_feed_item_detail_view_5, 10);
    }
    // variables
    private final View.OnClickListener mCallback;
    /**
     * Bit map: 0x1 error layout changed, 0x2 handler, 0x4 view state, 0x8 artist, 0x10 full
     * refresh. Bits from 0x20 up serve only as branch markers inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ArtistInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and returns the views and nested bindings in
        // slot order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ArtistInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. For example,
        // slot 9 fills the background image and slot 0 fills the scroll view.
        super(bindingComponent, root, (AspectRatioFrameLayout) bindings[1], (ImageView) bindings[9], (IncludeVideoErrorBaseBinding) bindings[6], (ImageView) bindings[2], (ScrollView) bindings[0], (FrameLayout) bindings[3], (FrameLayout) bindings[4], (Guideline) bindings[8], (Guideline) bindings[7], (TextView) bindings[5], (FrameLayout) bindings[10]);
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.playerFrame.setTag(null);
        this.artistImage.setTag(null);
        this.infoScroll.setTag(null);
        this.startFrame.setTag(null);
        this.endFrame.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // The listener must exist before the first bindings pass, because the full-refresh pass
        // hands it to the end frame.
        this.mCallback = new PositionClickListener(this, 1);
        // Marks everything dirty so the first pass sets every view.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
                // Assigning rather than OR-ing drops other pending bits. This loses nothing,
                // because 0x10 is part of every input mask executeBindings checks.
                mDirtyFlags = 0x10L;
        }
        // The nested error binding is invalidated too, so a full refresh also redraws it.
        errorLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included error layout counts as pending for this binding as well.
        if (errorLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // An unknown id changes nothing and returns false. A value of the wrong type throws
        // ClassCastException at the cast.
        if (9 == variableId) {
            setHandler((InfoFragment) variable);
        }
        else if (87 == variableId) {
            setViewState((ArtistColours) variable);
        }
        else if (52 == variableId) {
            setArtist((Artist) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setHandler(InfoFragment Handler) {
        this.handler = Handler;
        synchronized (this) {
            // Bit 0x2 selects only the cover image update in the next pass.
            mDirtyFlags |= 0x2L;
        }
        // Listeners are notified first, and then a rebind is scheduled rather than run
        // immediately.
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public final void setViewState(ArtistColours ViewState) {
        this.viewState = ViewState;
        synchronized (this) {
            // Bit 0x4 selects only the start frame tint.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }
    @Override
    public final void setArtist(Artist Artist) {
        this.artist = Artist;
        synchronized (this) {
            // Bit 0x8 selects both the player visibility and the information text.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included error layout observes with the same owner.
        this.errorLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is observed. It maps to the error layout handler below, and any other
        // id reports no change.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeErrorLayout(fieldId);
    }
    private boolean onChangeErrorLayout(int fieldId) {
        // Only a whole-object change (field id 0) marks bit 0x1 and returns true. Specific
        // property ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are taken and cleared under the lock. A setter that runs during this pass
            // therefore sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InfoFragment handler = this.handler;
        ArtistColours viewState = this.viewState;
        Artist artist = this.artist;

        String handlerCoverImageUrl = null;
        Integer viewStatePrimaryColour = null;
        String artistPromoVideoUrl = null;
        String artistInformation = null;
        boolean artistPromoVideoUrlNotNull = false;
        boolean artistWelcomeVideoURLStringNotNull = false;
        boolean playerFrameVisible = true;
        int playerFrameVisibility = 0;

        // 0x12 matches a handler change or a full refresh. A null handler leaves the URL null, and
        // that null is passed to loadImage.
        if ((dirtyFlags & 0x12L) != 0 && handler != null) {
                handlerCoverImageUrl = handler.getCoverImageUrl();
        }
        if ((dirtyFlags & 0x14L) != 0 && viewState != null) {
                viewStatePrimaryColour = viewState.primaryColour;
        }
        // Example: after setArtist alone the flags are 0x8, and 0x8 & 0x18 is non-zero. A null
        // promo URL sets marker 0x20, so the welcome URL is read next, and if it is non-null the
        // frame ends up VISIBLE.
        if ((dirtyFlags & 0x18L) != 0) {

                if ((artist) != null) {
                        artistPromoVideoUrl = artist.promoVideoUrl;
                        artistInformation = artist.information;
                }

                        // A null artist yields a null promo URL here, so the frame's visibility
                        // then rests on the welcome URL check.
                        artistPromoVideoUrlNotNull = (artistPromoVideoUrl) != (null);
                if((dirtyFlags & 0x18L) != 0) {
                    if(artistPromoVideoUrlNotNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
        }
        if ((dirtyFlags & 0x20L) != 0) {
                        // Reached only when the promo URL is null. A null artist counts as having
                        // no welcome video.
                        artistWelcomeVideoURLStringNotNull = ((artist) != null ? artist.welcomeVideoURLString : null) != (null);
        }
        if ((dirtyFlags & 0x18L) != 0) {

                        // the player is shown when a promo video or, failing that, a welcome video exists
                        if (!artistPromoVideoUrlNotNull) {
                                playerFrameVisible = artistWelcomeVideoURLStringNotNull;
                        }
                if((dirtyFlags & 0x18L) != 0) {
                    if(playerFrameVisible) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                        // GONE rather than INVISIBLE, so a hidden player takes no layout space.
                        playerFrameVisibility = (playerFrameVisible) ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Set only on a full refresh. The value is width divided by height, about 1.78.
            this.playerFrame.setAspectRatio(1.7777778f);
            this.endFrame.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.playerFrame.setVisibility(playerFrameVisibility);
            // Shares the 0x18 block with the visibility update, so a new artist refreshes both the
            // player frame and the information text.
            Bindings.setLinkText(this.titleView, artistInformation, false);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            Bindings.loadImage(this.artistImage, handlerCoverImageUrl);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // A null view state passes a null colour to the tint binding.
            Bindings.setBackgroundTint(this.startFrame, viewStatePrimaryColour);
        }
        // Runs the nested error binding's pending work in the same pass, after this binding's own
        // views.
        executeBindingsOn(errorLayout);
    }

    @Override
    public final void onPositionClick(int position, View view) {
        // The handler is read into a local once, so a concurrent setHandler cannot swap it between
        // the null check and the call. The position argument is not used.
        InfoFragment handler = this.handler;

        if ((handler) != (null)) {
            handler.onClick(view);
        }
    }
}
