/*
 * Shows media items from the `__ROOT__` media id in a list headed "Artists", using a recycler
 * layout with no app bar and divider lines. Each time the view is created it hides the
 * activity-level header view. Its adapter picks a row kind by position and media id: the last
 * position always shows a theme-tinted footer, items whose id is "HEADER" show a text subtitle
 * row, and all other items show an artist row. Settings are shown, search is hidden, and the
 * empty-view callback does nothing.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

public class MyArtistsFragment extends MediaBrowserFragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Both fields are set before `super.onCreate`, so they already hold their values when the
        // base class's `onCreate` runs.
        this.headerText = getResources().getString(R.string.Artists);

        this.contextualMediaId = "__ROOT__";
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is looked up on the activity view from requireActivity(), not on this fragment's view, and
        // it is hidden every time the view is created.
        View rootView = requireActivity().findViewById(R.id.header);
        rootView.setVisibility(View.GONE);

        // Opts this fragment into options-menu callbacks before the base class builds the view.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final Class<? extends BrowserAdapter<MediaBrowserCompat.MediaItem>> findListener() {
        return MyArtistsFragment.MyArtistsAdapter.class;
    }

    @Override
    public final int getRootLayoutId() {
        return R.layout.fragment_recyclerview_no_appbar;
    }

    @Override
    public final void onRootViewInflated2(ViewGroup rootView, LayoutInflater inflater) {
        RecyclerView browserView = rootView.findViewById(R.id.list_view);
        // A new divider decoration is added each time this hook runs for a freshly inflated root
        // view.
        browserView.addItemDecoration(new ListDividerDecoration(browserView.getContext()));
    }

    @Override
    public final int getFooterLayoutId() {
        // The same layout is inflated for the adapter's `HEADER` row type.
        return R.layout.media_list_footer_artists;
    }

    @Override
    public final BrowserAdapter<MediaBrowserCompat.MediaItem> createBrowserAdapter(Context context) {
        return new MyArtistsAdapter();
    }

    /**
     * Left empty, so the empty-view state is never changed from here.
     */
    @Override
    public final void setEmptyViewVisible(View rootView, boolean isVisible) {

    }

    @Override
    public final String updateTitle() {
        return "MyArtists";
    }

    @Override
    public final boolean shouldShowSettings() {
        return true;
    }

    @Override
    public final boolean shouldShowSearch() {
        return false;
    }

    /**
     * Maps list positions to three row kinds and binds each holder by its class; items are
     * expected to be `MediaBrowserCompat.MediaItem`, or the cast in `bindItem` fails.
     */
    static class MyArtistsAdapter extends ItemListAdapter implements BrowserAdapter<MediaBrowserCompat.MediaItem> {
        @Override
        public final void bindItem(RecyclerView.ViewHolder holder, int position, Object item, int type) {
            // The `type` argument is ignored; binding is chosen by the holder's class.
            bindViewHolder(holder, (MediaBrowserCompat.MediaItem) item);
        }

        @Override
        public final int getCount() {
            return getItemCount();
        }

        private static void bindViewHolder(RecyclerView.ViewHolder holder, MediaBrowserCompat.MediaItem item) {
            if (holder instanceof MediaItemViewHolder) {
                MediaItemViewHolder mediaItemViewholder = (MediaItemViewHolder) holder;
                mediaItemViewholder.bindMediaItem(item);
                // Runs pending data binding at once so the row shows the new item before it is
                // next laid out.
                mediaItemViewholder.getBinding().executePendingBindings();
            }
            if (holder instanceof MyArtistsAdapter.SubtitleViewHolder) {
                MyArtistsAdapter.SubtitleViewHolder subtitleViewholder = (MyArtistsAdapter.SubtitleViewHolder) holder;
                // A null title gives null subtitle text instead of throwing.
                String subtitle = item.getDescription().getTitle() != null ? item.getDescription().getTitle().toString() : null;
                subtitleViewholder.binding.setText(subtitle);
                subtitleViewholder.binding.executePendingBindings();
            }
            if (holder instanceof MyArtistsAdapter.HeaderViewHolder) {
                ((MyArtistsAdapter.HeaderViewHolder)holder).bindHeader();
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Must stay in step with `getItemViewTypeFor`, which returns the same layout for each
            // type value.
            switch(viewType) {
                case MyArtistsAdapter.HEADER :
                    View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_list_footer_artists, parent, false);
                    return new MyArtistsAdapter.HeaderViewHolder(rootView);
                case MyArtistsAdapter.PLAYING_ON :
                    TextItemBinding subtitleBinding = (TextItemBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.search_item_header, parent, false);
                    return new MyArtistsAdapter.SubtitleViewHolder(subtitleBinding);
                default :
                    ClickableIconItemBaseBinding itemBinding = (ClickableIconItemBaseBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.media_list_item_artist, parent, false);
                    // The parent's context is cast to `MediaListener`, so a host context that does
                    // not implement it throws `ClassCastException` here.
                    return new MediaItemViewHolder(itemBinding, (MediaContentFragment.MediaListener) parent.getContext());
            }
        }

        @Override
        public final int getItemViewType(int position) {
            final int itemCount = this.getCount();
            // the last item is the footer
            if (position == itemCount - 1) {
                return MyArtistsAdapter.HEADER;
            }

            MediaBrowserCompat.MediaItem currentItem = (MediaBrowserCompat.MediaItem) getItems().get(position);
            // An item whose media id is "HEADER" becomes type 2, a plain text row, instead of an
            // artist row.
            if ("HEADER".equals(currentItem.getDescription().getMediaId())) {
                return MyArtistsAdapter.PLAYING_ON;
            }
            // Any value other than 1 or 2 returned here falls to the default artist layout in
            // `onCreateViewHolder`.
            return super.getItemViewType(position);
        }

        @Override
        public final Integer getItemViewTypeFor(int itemType) {
            switch(itemType) {
                case MyArtistsAdapter.HEADER :
                    return R.layout.media_list_footer_artists;
                case MyArtistsAdapter.PLAYING_ON :
                    return R.layout.search_item_header;
                default :
                    return R.layout.media_list_item_artist;
            }
        }

        static final class HeaderViewHolder extends RecyclerView.ViewHolder
        {
            public HeaderViewHolder(View v) {
                super(v);
            }

            public final void bindHeader() {
                ConstraintLayout footerLayout = itemView.findViewById(R.id.footer_layout);
                // Clicking anywhere in the footer layout calls `UiUtils.openWebsite` with the
                // clicked view.
                footerLayout.setOnClickListener(v -> UiUtils.openWebsite(v));
                // tint the logo and the footer background with colours of the current theme
                Integer imageTint = ThemeUtils.getColorFromCurrentTheme(itemView.getContext(), androidx.appcompat.R.attr.colorAccent);
                // The logo takes the theme's accent colour and the footer background takes its
                // primary colour.
                UiUtils.setImageTint((ImageView) itemView.findViewById(R.id.footer_logo), ColorStateList.valueOf(imageTint), false);

                Integer backgroundTint = ThemeUtils.getColorFromCurrentTheme(itemView.getContext(), androidx.appcompat.R.attr.colorPrimary);
                Drawable backgroundDrawable = footerLayout.getBackground();
                UiUtils.tintDrawableColor(backgroundDrawable, backgroundTint);
            }
        }

        static final class SubtitleViewHolder extends RecyclerView.ViewHolder {
            /**
             * Kept so `bindViewHolder` can set the text and run pending bindings on this row.
             */
            TextItemBinding binding;

            public SubtitleViewHolder(TextItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        /**
         * View-type values returned by `getItemViewType`: 2 for subtitle rows and 1 for the
         * last-position footer.
         */
        private final static int PLAYING_ON = 2;
        private final static int HEADER = 1;
    }
}
