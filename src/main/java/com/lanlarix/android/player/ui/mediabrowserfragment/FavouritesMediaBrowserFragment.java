/*
 * Shows a list of favourite media items and draws them with the artist colours of the current
 * playback channel. onCreate reads an optional "contextualMediaId" argument before calling the
 * base onCreate. onCreateView then subscribes to playback live data and copies each emission's
 * artist colours into a static field. FavouritesBrowseAdapter reads that field whenever it binds a
 * row. The base fragment gets its adapter from createBrowserAdapter and its adapter type from
 * findListener, so both must name the same class.
 */
package com.lanlarix.android.player.ui.mediabrowserfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlarix.android.player.R;

import unnamed.ArtistColours;
import unnamed.AudioContentViewHolder;
import unnamed.ChannelWithColours;
import unnamed.ItemListAdapter;
import unnamed.MediaBrowserFragment;
import unnamed.OfflineItemBinding;
import androidx.databinding.DataBindingUtil;

public class FavouritesMediaBrowserFragment extends MediaBrowserFragment
{
    /**
     * Static so the static bind helper can reach it, and shared by every instance of this
     * fragment. It stays null until the first playback value arrives, so rows bound before then
     * get null colours.
     */
    protected static ArtistColours artistColours;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The media id is read before super.onCreate, which subscribes to it.
        if (getArguments() != null && getArguments().containsKey("contextualMediaId")) {
            contextualMediaId = getArguments().getString("contextualMediaId");
        }
        super.onCreate(savedInstanceState);
        headerText = getResources().getString(R.string.header_text_favourites);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed
        // and registered again on each onCreateView.
        getPlaybackLiveData().observe(
                getViewLifecycleOwner(),
                channelWithColours -> updateArtistColours(channelWithColours)
        );
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Each emission replaces the shared colours. Rows that are already on screen keep their old
     * colours until they are bound again.
     */
    private static void updateArtistColours(ChannelWithColours channelWithColours) {
        artistColours = channelWithColours.getArtistColours();
    }

    @Override
    public final void onRootViewInflated2(final ViewGroup rootView, final LayoutInflater inflater)
    {
        // nothing to do
    }

    @Override
    public final void setEmptyViewVisible(final View rootView, final boolean emptyViewVisible)
    {
        final TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_textview);
        if (emptyViewVisible) {
            emptyTextView.setVisibility(View.VISIBLE);
            return;
        }
        // GONE rather than INVISIBLE, so the hidden text takes no layout space.
        emptyTextView.setVisibility(View.GONE);
    }

    @Override
    public final Class<? extends MediaBrowserFragment.BrowserAdapter<MediaBrowserCompat.MediaItem>> findListener()
    {
        // Must name the same type that createBrowserAdapter instantiates.
        return FavouritesBrowseAdapter.class;
    }

    @Override
    public final int getFooterLayoutId()
    {
        return R.layout.view_item_list_footer;
    }

    @Override
    public final int getRootLayoutId()
    {
        return R.layout.recycler_view_root_include;
    }

    @Override
    public final MediaBrowserFragment.BrowserAdapter<MediaBrowserCompat.MediaItem> createBrowserAdapter(final Context context)
    {
        return new FavouritesBrowseAdapter(context);
    }

    @Override
    public final String updateTitle()
    {
        return "Favourites";
    }

    public static class FavouritesBrowseAdapter extends ItemListAdapter implements MediaBrowserFragment.BrowserAdapter<MediaBrowserCompat.MediaItem>
    {
        private Context context;

        public FavouritesBrowseAdapter(Context context) {
            super((byte) 0);
            this.context = context;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
        {
            // viewType is ignored because getItemViewTypeFor reports one type for every row.
            return createViewHolder(parent);
        }

        @Override
        public final int getCount()
        {
            // The count comes straight from the RecyclerView adapter's getItemCount.
            return getItemCount();
        }

        private static AudioContentViewHolder createViewHolder(final ViewGroup parent)
        {
            // attachToRoot is false because RecyclerView adds holder views to the parent itself.
            final OfflineItemBinding binding = (OfflineItemBinding) DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), R.layout.media_list_item_playlist_track,
                    parent, false);
            return new AudioContentViewHolder(binding);
        }

        @Override
        public final void bindItem(final RecyclerView.ViewHolder holder, final int position, final Object item, final int viewType)
        {
            bindViewHolder((AudioContentViewHolder) holder, (MediaBrowserCompat.MediaItem) item);
        }

        private static void bindViewHolder(AudioContentViewHolder holder, MediaBrowserCompat.MediaItem mediaItem)
        {
            final String TAG = FavouritesMediaBrowserFragment.class.getSimpleName() + "  PlaylistBrowseAdapter.onBindViewHolder()";
            // Only an OfflineItemBinding is bound. Any other binding is logged at severe level and
            // the row is left unbound.
            if (holder.getBinding() instanceof OfflineItemBinding) {
                holder.bind(mediaItem, FavouritesMediaBrowserFragment.artistColours, null);
                // Applies the new data at once rather than on the next frame, so a recycled row
                // does not briefly show the previous item.
                holder.getBinding().executePendingBindings();
                return;
            }
            if (FavouritesMediaBrowserFragment.LOG.isSevereEnabled()) {
                FavouritesMediaBrowserFragment.LOG.severe(TAG, "Unexpected ViewDataBinding type: " + holder.getBinding().toString());
            }
        }

        @Override
        public final Integer getItemViewTypeFor(final int index)
        {
            // Every index returns the same layout id, which doubles as the view type.
            return R.layout.media_list_item_playlist_track;
        }
    }
}
