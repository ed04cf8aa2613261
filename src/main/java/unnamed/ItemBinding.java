/*
 * Binds one list item row from an item and a presenter. The setters mark bit 0x1 (presenter) or
 * 0x2 (item), invalidateAll sets 0x4, and executeBindings turns these into sizes, colours, texts
 * and visibilities. While it runs it adds internal bits above 0x4 that record which branch of a
 * condition was taken, and later steps test some of them. Clicks on the root layout go through a
 * PositionClickListener to onPositionClick, which hands the view and the current item to the
 * presenter.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

public final class ItemBinding extends ItemBaseBinding implements PositionClickListener.PositionListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    private final View.OnClickListener callback;

    static {
        sIncludes = null;
        // The two guidelines are looked up by id and placed in slots 5 and 6 of the seven-slot
        // view array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.categories_list_item_horizontal_end_guideline, 5);
        sViewsWithIds.put(R.id.categories_list_item_horizontal_start_guideline, 6);
    }

    public ItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 0 root, 1 start icon, 2 end icon, 3 subtitle, 4 title, 5 end guideline and
        // 6 start guideline. The base constructor wants the start guideline before the end
        // guideline and the title before the subtitle.
        super(bindingComponent, root, (ImageView) bindings[1], (ImageView) bindings[2], (ConstraintLayout) bindings[0], (Guideline) bindings[6], (Guideline) bindings[5], (TextView) bindings[4], (TextView) bindings[3]);
        this.startIcon.setTag(null);
        this.endIcon.setTag(null);
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // The listener is created once here and attached to the root layout during the
        // full-invalidation pass.
        this.callback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 86: {
                this.setPresenter((PlaylistItemContract) variable);
                return true;
            }
            case 2: {
                this.setItem((CategoryChildViewModel) variable);
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public final void setPresenter(PlaylistItemContract presenter) {
        this.mPresenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(86);
        super.requestRebind();
    }

    @Override
    public final void setItem(CategoryChildViewModel item) {
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }

        final PlaylistItemContract presenterVal = this.mPresenter;
        final CategoryChildViewModel itemVal = this.mItem;
        String itemArtist = null;
        // 0 is View.VISIBLE, used for the title when the artist line is shown.
        final int visibleVal = 0;
        float presenterAspectRatio;
        boolean presenterPlayable;
        int subtitleMinLines;
        int itemPadlockState;
        Integer presenterPrimaryColour;
        float presenterFavouritePadding;
        float presenterWidth;
        int titleMinLines;
        String presenterViewLabel;
        String itemTitle;
        String itemImageUrl;

        if ((dirtyFlags & 0x7L) != 0) {
            // Nonzero when the presenter changed or everything was invalidated (0x1 | 0x4).
            final long presenterDirty = dirtyFlags & 0x5L;
            if (presenterDirty != 0) {
                boolean presenterExpanded;
                boolean presenterFavourite;
                ArtistColours presenterColours;
                // A null presenter gives no colours and no label, an aspect ratio of 0, and false
                // for both expanded and favourite.
                if (presenterVal != null) {
                    presenterViewLabel = presenterVal.getCollectionTitle();
                    presenterAspectRatio = presenterVal.getAspectRatio();
                    presenterColours = presenterVal.getArtistColours();
                    presenterExpanded = presenterVal.isExpanded();
                    presenterFavourite = presenterVal.isFavourite();
                } else {
                    presenterColours = null;
                    presenterViewLabel = null;
                    presenterAspectRatio = 0.0f;
                    presenterExpanded = false;
                    presenterFavourite = false;
                }

                if (presenterDirty != 0) {
                    if (presenterExpanded) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }

                if ((dirtyFlags & 0x5L) != 0) {
                    if (presenterFavourite) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }

                presenterPrimaryColour = presenterColours != null ? presenterColours.primaryColour : null;
                // -1 equals ViewGroup.LayoutParams.MATCH_PARENT and -2 equals WRAP_CONTENT, and
                // the chosen value is handed to Bindings.setWidth.
                presenterWidth = presenterExpanded ? -1.0f : -2.0f;
                // Favourite rows get the favourite_item_padding dimension, converted to pixels by
                // getDimension; other rows get no padding.
                presenterFavouritePadding = presenterFavourite ? this.rootLayout.getResources().getDimension(R.dimen.favourite_item_padding) : 0.0f;
            } else {
                // When only the item changed, these presenter values are defaults, but they are
                // applied only under mask 0x5, which is clear in that case.
                presenterPrimaryColour = null;
                presenterViewLabel = null;
                presenterFavouritePadding = 0.0f;
                presenterAspectRatio = 0.0f;
                presenterWidth = 0.0f;
            }

            // Playability is read whenever either variable changed, because it also decides the
            // title visibility computed below.
            presenterPlayable = presenterVal != null ? presenterVal.isPlayable() : false;

            if ((dirtyFlags & 0x7L) != 0) {
                if (presenterPlayable) {
                    // Sets 0x10 for a playable row or 0x8 for one that is not; the 0x8 bit is what
                    // lets the artist check below run.
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            if ((dirtyFlags & 0x5L) != 0) {
                if (presenterPlayable) {
                    dirtyFlags = dirtyFlags | 0x400L | 0x10000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x200L | 0x8000L;
                }
            }

            // The padlock state is asked of the item, with the presenter as argument, and later
            // passed straight to the end icon's setVisibility. With no item it is 0
            // (View.VISIBLE).
            itemPadlockState = itemVal != null ? itemVal.getPadlockState(presenterVal) : 0;

            if ((dirtyFlags & 0x5L) != 0) {
                // Playable rows reserve two title lines and three subtitle lines, while other rows
                // reserve none.
                subtitleMinLines = presenterPlayable ? 3 : 0;
                titleMinLines = presenterPlayable ? 2 : 0;
            } else {
                subtitleMinLines = 0;
                titleMinLines = 0;
            }

            // The item's texts and image are read only when the item changed or everything was
            // invalidated (mask 0x6).
            if ((dirtyFlags & 0x6L) != 0 && itemVal != null) {
                itemArtist = itemVal.getArtist();
                itemTitle = itemVal.getTitle();
                itemImageUrl = itemVal.getImageUrl();
            } else {
                itemTitle = null;
                itemImageUrl = null;
            }
        } else {
            presenterViewLabel = null;
            itemTitle = null;
            presenterPrimaryColour = null;
            itemImageUrl = null;
            presenterWidth = 0.0f;
            presenterPlayable = false;
            subtitleMinLines = 0;
            presenterAspectRatio = 0.0f;
            titleMinLines = 0;
            itemPadlockState = 0;
            presenterFavouritePadding = 0.0f;
        }

        // In this method bit 0x8 is set only on the not-playable branch, so the artist is checked
        // only for non-playable rows.
        final long notPlayableFlags = dirtyFlags & 0x8L;
        int hasArtist;
        if (notPlayableFlags != 0) {
            if (itemVal != null) {
                itemArtist = itemVal.getArtist();
            }
            if (itemArtist != null) {
                hasArtist = 1;
            } else {
                hasArtist = 0;
            }
            if (notPlayableFlags != 0) {
                if (hasArtist != 0) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
        } else {
            hasArtist = 0;
        }

        int showArtist;
        if ((dirtyFlags & 0x4000L) != 0) {
            // With bit 0x4000 set (artist non-null), the line shows only for a non-empty artist.
            // For example, an artist of "" has length 0 and gives showArtist 0.
            if ((itemArtist != null ? itemArtist.length() : 0) > 0) {
                showArtist = 1;
            } else {
                showArtist = 0;
            }
        } else {
            showArtist = 0;
        }

        // Resets showArtist to 0 for playable rows and for rows with no artist; the playable case
        // is switched back on just below.
        if ((dirtyFlags & 0x8L) != 0) {
            if (hasArtist == 0) {
                showArtist = 0;
            }
        } else {
            showArtist = 0;
        }

        // The artist line shows for playable items, otherwise only when the artist is not empty
        final long bothFlags = dirtyFlags & 0x7L;
        int titleVisibility;
        if (bothFlags != 0) {
            if (presenterPlayable) {
                showArtist = 1;
            }
            if (bothFlags != 0) {
                if (showArtist != 0) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            // 8 is View.GONE. For example, a non-playable item whose artist is "" ends with
            // showArtist 0 and its title view hidden, while a playable row always shows it.
            titleVisibility = showArtist == 0 ? 8 : visibleVal;
        } else {
            titleVisibility = 0;
        }

        // Presenter-driven layout: width and ratio for the start icon, tint for the end icon,
        // width and padding for the root, and the minimum line counts. All of it is reapplied when
        // the presenter changes or everything is invalidated.
        if ((dirtyFlags & 0x5L) != 0) {
            {
                Bindings.setWidth(this.startIcon, presenterAspectRatio);
                Bindings.setConstraintDimensionRatio((View) this.startIcon, presenterViewLabel);
                Bindings.setBackgroundTint((View) this.endIcon, presenterPrimaryColour);
                Bindings.setWidth(this.rootLayout, presenterWidth);
                ViewBindingAdapter.setPadding(this.rootLayout, presenterFavouritePadding);
                this.titleText.setMinLines(titleMinLines);
                this.subtitleText.setMinLines(subtitleMinLines);
            }
        }

        if ((dirtyFlags & 0x6L) != 0) {
            {
                Bindings.loadImage(this.startIcon, itemImageUrl);
                // The title view shows the artist and the subtitle view shows the item title.
                TextViewBindingAdapter.setText(this.titleText, itemArtist);
                TextViewBindingAdapter.setText(this.subtitleText, itemTitle);
            }
        }

        // The placeholder background and the click listener depend on no variable, so they are set
        // once per full invalidation.
        if ((dirtyFlags & 0x4L) != 0) {
            {
                Bindings.setPlaceholderBackground(this.endIcon);
                this.rootLayout.setOnClickListener(callback);
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {
            {
                // These visibilities depend on both variables, so they are reapplied when either
                // one changes.
                this.endIcon.setVisibility(itemPadlockState);
                this.titleText.setVisibility(titleVisibility);
            }
        }
    }

    @Override
    public final void onPositionClick(int position, View view) {
        // Reads the fields at click time, so a row rebound to another item reports the new item.
        // Nothing happens without a presenter, while a null item is still passed along.
        final CategoryChildViewModel itemVal = this.mItem;
        final PlaylistItemContract presenterVal = this.mPresenter;
        final boolean hasPresenter = presenterVal != null;

        if (hasPresenter) {
            presenterVal.bindCollectionView(view, itemVal);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int branch) {
        switch (localFieldId) {
            default:
                return false;
        }
    }
}
