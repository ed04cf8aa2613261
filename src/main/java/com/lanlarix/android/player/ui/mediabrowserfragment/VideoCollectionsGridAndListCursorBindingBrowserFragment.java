/*
 * Browses one channel's videos in two modes: a grid with one tile per video collection showing its
 * video count, or a list of videos grouped under sticky collection headers. onCreate reads the
 * title, browse path and starting mode from navigation arguments. createRecyclerAdapter and
 * getGridSupport then choose the list or grid variant, and each GridSupport supplies the query,
 * loader id, span count, item layout and row binding. The queries and every row binding read the
 * current channel from getPlaybackLiveData, so they depend on that value being present.
 * onViewModeChanged swaps the adapter and the sticky-header decoration and starts a loader for the
 * new mode. Clicks on grid tiles navigate to a list of that collection's videos, and clicks on
 * list rows check playback access and open the video.
 */
package com.lanlarix.android.player.ui.mediabrowserfragment;

import com.lanlarix.android.player.R;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import com.lanlarix.kit.database.model.ChannelBundle;
import com.lanlarix.kit.database.model.ContentCollection;
import com.lanlarix.kit.database.model.Video;
import com.lanlarix.kit.database.model.VideoCollection;
import com.lanlarix.kit.database.model.VideosInBundle;
import com.lanlarix.kit.database.model.VideosInCollection;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;

import unnamed.ArtistColours;
import com.squareup.picasso.Picasso;
import unnamed.ChannelWithColours;
import unnamed.FragmentListBinding;
import unnamed.VideoCollectionHeaderBinding;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;
import unnamed.CursorBrowserFragment;
import unnamed.GridListSwitchableBrowserFragment;
import unnamed.VideoCollectionsGridAndListFragmentArgs;
import unnamed.VideoCollectionsDirections;
import unnamed.StringUtils;
import unnamed.SubscriptionTier;
import unnamed.DatabaseModel;
import unnamed.Collectible;
import unnamed.DaoProvider;
import unnamed.ItemRegistry;
import unnamed.ConnectionSourceProvider;
import unnamed.TaggedLogger;
import unnamed.BaseImageLoader;
import unnamed.CursorRecyclerAdapter;
import unnamed.ObjectCursorMapper;
import unnamed.ColumnCachingCursorAdapter;
import unnamed.CursorBindingListAdapter;
import kotlin.NotImplementedError;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import unnamed.CategoryChildViewModel;
import unnamed.PlaylistItemContract;

/**
 * VDB is the data-binding type of the item views. Rows arrive as ItemRegistry objects and are
 * typed as DatabaseModel with Integer ids.
 */
public final class VideoCollectionsGridAndListCursorBindingBrowserFragment<VDB extends ViewDataBinding>
        extends CursorBrowserFragment<ItemRegistry, DatabaseModel<Integer>, VDB> {
    /**
     * The Companion exposes the static logger to the nested and anonymous classes through getLog.
     */
    public static final VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion Companion = new VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion((byte) 0);
    private static final TaggedLogger LOG = new TaggedLogger("VideoCollectionsGridAndListCursorBindingBrowserFragment");
    /**
     * This map is only read by clearViewCache, which skips clearing while it is null.
     */
    private HashMap cache;

    /**
     * Static forwarders let the anonymous GridSupport classes and nested classes reach the private
     * query builders, the application object and the logger.
     */
    public static final PreparedQuery access$buildVideosQueryFor(VideoCollectionsGridAndListCursorBindingBrowserFragment fragment, ConnectionSourceProvider provider) {
        return fragment.buildVideosQuery(provider);
    }

    public static final LanlaRixPlayerApplication access$getPlayerApplication$cp() {
        return getApp();
    }

    public static final TaggedLogger access$getLOG$cp() {
        return LOG;
    }

    public static final PreparedQuery access$buildCollectionsQueryFor(VideoCollectionsGridAndListCursorBindingBrowserFragment fragment, ConnectionSourceProvider provider) {
        return fragment.buildCollectionsQuery(provider);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The title and contextual media id are optional, and both become null when there is no
        // arguments bundle. The view mode is read through requireArguments, which throws
        // IllegalStateException without arguments, so the fragment still needs a bundle to be
        // created.
        Bundle arguments = getArguments();
        String browsePathArg = null;
        String titleArg;
        if (arguments != null) {
            VideoCollectionsGridAndListFragmentArgs args = VideoCollectionsGridAndListFragmentArgs.fromBundle(arguments);
            titleArg = args.getActionBarTitleText();
        } else {
            titleArg = null;
        }
        headerText = titleArg;
        Bundle arguments2 = getArguments();
        if (arguments2 != null) {
            VideoCollectionsGridAndListFragmentArgs args = VideoCollectionsGridAndListFragmentArgs.fromBundle(arguments2);
            browsePathArg = args.getContextualMediaId();
        }
        browsePath = browsePathArg;
        VideoCollectionsGridAndListFragmentArgs args = VideoCollectionsGridAndListFragmentArgs.fromBundle(requireArguments());
        String viewMode = args.getViewMode();
        // headerText, browsePath and the view mode are all assigned before super.onCreate runs, so
        // anything the base class does in its onCreate sees them.
        setViewMode(viewMode);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (LOG.isDebugEnabled()) {
            new StringBuilder("called, browsePath: ").append(browsePath);
        }
        // In list mode the sticky header decoration is added at index 0 to the recycler the base
        // class created. onViewModeChanged relies on this: it expects exactly one decoration in
        // list mode and none in grid mode.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getViewMode() == GridListSwitchableBrowserFragment.ViewMode.LIST) {
            // The cast assumes the base layout was inflated with data binding as
            // FragmentListBinding; getBinding returns null for a view inflated any other way.
            FragmentListBinding binding = (FragmentListBinding) DataBindingUtil.getBinding(view);
            RecyclerView rvGrid = binding.recyclerView;
            RecyclerView.Adapter adapter = rvGrid.getAdapter();
            // The decoration is added only when the adapter is the list adapter, because
            // StickyHeaderDecoration needs a StickyHeaderAdapter.
            if (adapter instanceof CursorBindingListAdapter) {
                StickyHeaderDecoration decoration = new StickyHeaderDecoration((StickyHeaderAdapter) adapter);
                binding.recyclerView.addItemDecoration((RecyclerView.ItemDecoration) decoration, 0);
            }
        }
        return view;
    }

    @Override
    public final CursorRecyclerAdapter<ItemRegistry, VDB> createRecyclerAdapter() {
        // Both variants are built from the application context rather than the fragment's own
        // context.
        if (getViewMode() == GridListSwitchableBrowserFragment.ViewMode.LIST) {
            Context context = requireContext();
            Context applicationContext = context.getApplicationContext();
            return (CursorRecyclerAdapter) createListAdapter(applicationContext);
        }
        Context context = requireContext();
        Context applicationContext = context.getApplicationContext();
        return createGridAdapter(applicationContext);
    }

    /**
     * Builds the list adapter in two parts. First, an ObjectCursorMapper turns each joined row
     * into a Video child and a VideoCollection parent. Second, a CursorBindingListAdapter puts a
     * header for each collection above its videos and delegates item binding and layout to
     * listSupport.
     */
    private final CursorBindingListAdapter<ItemRegistry, VDB, VideoCollection, Video> createListAdapter(Context appContext) {
        CursorBrowserFragment.GridSupport listSupport = createListSupport();
        ObjectCursorMapper cursorMapper = new ObjectCursorMapper(appContext) {
            @Override
            public final Object parseChild(Cursor cursor) {
                try {
                    return createVideo(cursor);
                } catch (Throwable thrown) {
                    // Rethrows the checked SQLException from createVideo unchanged, so callers see
                    // the original exception without a wrapper.
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public final Object parseParent(Cursor cursor) {
                return createVideoCollection(cursor);
            }

            @Override
            public final boolean includesParent() {
                // includesParent, includesChild and isPrefixed all switch on listSupport's default
                // mode. When it is LIST, the mapper reads the Video child and the prefixed
                // collection columns; in any other mode it reads only the parent.
                return listSupport.getDefaultViewMode() != GridListSwitchableBrowserFragment.ViewMode.LIST;
            }

            @Override
            public final boolean includesChild() {
                return listSupport.getDefaultViewMode() == GridListSwitchableBrowserFragment.ViewMode.LIST;
            }

            @Override
            public final boolean isPrefixed(String tableName) {
                // Only the VideoCollection table can be prefixed. This lets qualifyColumn find the
                // aliased collection columns that buildVideosQuery selects next to Video.*.
                if ("VideoCollection".equals(tableName)) {
                    return listSupport.getDefaultViewMode() == GridListSwitchableBrowserFragment.ViewMode.LIST;
                }
                return false;
            }

            private VideoCollection createVideoCollection(Cursor cursor) {
                if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                    VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                    new StringBuilder("cursor: ").append(cursor);
                }
                VideoCollection collection = new VideoCollection();
                // The id is null when a video belongs to no collection, because the left joins in
                // the query give NULL collection columns for such rows.
                Integer collectionId = getColumnCache().getInteger(cursor, qualifyColumn("VideoCollection", "id"));
                // Throws if the channel LiveData has no value yet, so the cursor must only be read
                // after the channel is loaded; the same holds for every
                // getPlaybackLiveData().getValue() below.
                LiveData<ChannelWithColours> channelWithColours = VideoCollectionsGridAndListCursorBindingBrowserFragment.this.getPlaybackLiveData();
                Object value = channelWithColours.getValue();
                Integer channelId = ((ChannelWithColours) value).getChannel().id;
                int artistId = channelId;
                if (collectionId != null) {
                    collection.title = getColumnCache().getString(cursor, qualifyColumn("VideoCollection", "title"));
                    collection.id = collectionId;
                    String imageUrl = getColumnCache().getString(cursor, qualifyColumn("VideoCollection", "imageUrl"));
                    // A null or empty image column leaves imageUrl unset; only a non-empty value
                    // is converted to a thumbnail URL by the image loader.
                    if (imageUrl != null && imageUrl.length() != 0) {
                        LanlaRixPlayerApplication application = VideoCollectionsGridAndListCursorBindingBrowserFragment.access$getPlayerApplication$cp();
                        collection.imageUrl = application.getImageLoader().toThumbnailUrl(imageUrl);
                    }
                    collection.freeTierStateInt = getColumnCache().getInteger(cursor, qualifyColumn("VideoCollection", "freeTierState"));
                    collection.setAtLeastOneVideoOnBundlesCSV(getColumnCache()
                            .getString(cursor, qualifyColumn("VideoCollection", "atLeastOneVideoOnBundlesCSV")));
                    // artistId comes from the current channel, not from a cursor column.
                    collection.artistId = artistId;
                } else {
                    // rows without a collection are grouped under a synthetic collection
                    collection.id = -2;
                    // The synthetic collection only gets id, title and artistId. Its image,
                    // free-tier state and bundle CSV keep their defaults.
                    LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getLanlaRixPlayerApplication();
                    collection.title = application.getApplicationContext().getString(R.string.uncollected_title);
                    collection.artistId = artistId;
                }
                if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                    VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                    new StringBuilder("created videoCollection: ").append(collection).append(": id: ")
                            .append(collection.id).append(", title: '").append(collection.title).append('\'');
                }
                return collection;
            }

            private Video createVideo(Cursor cursor) throws SQLException {
                Video video = new Video();
                // Video columns are read by their plain names because the list query selects
                // Video.* without aliases.
                video.id = getColumnCache().getInteger(cursor, "id");
                video.title = getColumnCache().getString(cursor, "title");
                video.url = getColumnCache().getString(cursor, "url");
                String thumbnail = getColumnCache().getString(cursor, "thumbnail");
                if (thumbnail != null && thumbnail.length() != 0) {
                    LanlaRixPlayerApplication application = VideoCollectionsGridAndListCursorBindingBrowserFragment.access$getPlayerApplication$cp();
                    video.thumbnail = application.getImageLoader().toThumbnailUrl(thumbnail);
                }
                video.source = getColumnCache().getString(cursor, "source");
                video.createdAt = getColumnCache().getLong(cursor, "createdAt");
                video.updatedAt = getColumnCache().getLong(cursor, "updatedAt");
                video.body = getColumnCache().getString(cursor, "body");
                // Boolean.TRUE.equals turns both a null and a false column into false, so
                // isFreeTier is never null for rows mapped here.
                video.isFreeTier = Boolean.TRUE.equals(getColumnCache().getBoolean(cursor, "isFreeTier"));
                String bundleNamesCsv = getColumnCache().getString(cursor, "bundleUniqueNamesCSV");
                // The CSV comes from GROUP_CONCAT in buildVideosQuery. For example, "a,b" becomes
                // [a, b]. A video with no bundle gets a NULL column and so a null collection,
                // while an empty string would give one empty name.
                video.bundleUniqueNames = (Collection) (bundleNamesCsv != null ? StringsKt.split((CharSequence) bundleNamesCsv, new char[]{','}, false, 0) : null);
                video.commentsEnabled = getColumnCache().getBoolean(cursor, "commentsEnabled");
                if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                    VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                    new StringBuilder("created video: ").append(video);
                }
                return video;
            }

            // T is inferred as an unchecked type at the call site, so any Throwable can be thrown
            // without a throws clause. The RuntimeException return type only lets callers write
            // "throw sneakyThrow(...)", since the method never returns.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
        Context context = requireContext();
        Context applicationContext = context.getApplicationContext();
        ObjectCursorMapper mapper = (ObjectCursorMapper) cursorMapper;
        return (CursorBindingListAdapter) new CursorBindingListAdapter(applicationContext, mapper) {
            @Override
            public final RecyclerView.ViewHolder createViewHolder(Cursor cursor, ViewGroup parent, boolean allowPlaceholder) {
                // Header view holders are created per cursor row; the adapter's own row items are
                // bound by bindView below.
                return createHeaderViewHolder(cursor, parent, allowPlaceholder);
            }

            @Override
            public final void bindView(View view, ViewDataBinding binding, int cursorPosition, int adapterPosition, Object rowData, Cursor cursor) {
                bindView(view, (VDB) binding, cursorPosition, (ItemRegistry) rowData, cursor);
            }

            @Override
            public final void bindCollectible(RecyclerView.ViewHolder viewHolder, Object header) {
                onBindHeaderViewHolder(viewHolder, (VideoCollection) header);
            }

            @Override
            public final int getLayoutForViewType(int viewType) {
                // Every list item uses listSupport's LIST layout, whatever the view type.
                return listSupport.getLayoutForViewMode(GridListSwitchableBrowserFragment.ViewMode.LIST);
            }

            private void bindView(View itemView, VDB dataBinding, int cursorPosition, ItemRegistry rowData, Cursor cursor) {
                listSupport.bindItemView(itemView, dataBinding, cursorPosition, rowData, cursor);
            }

            @Override
            public final String getIdColumn(ColumnCachingCursorAdapter cursorAdapter) {
                // Headers are keyed on the collection id column named by the mapper's
                // qualifyColumn, the same name createVideoCollection reads.
                return ((ObjectCursorMapper) cursorAdapter).qualifyColumn("VideoCollection", "id");
            }

            private static RecyclerView.ViewHolder createHeaderViewHolder(Cursor cursor, ViewGroup parent, boolean allowPlaceholder) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // With placeholders allowed, the row at cursor position 0 gets an empty
                // PlaceholderHolder instead of a header. Any other position, or any position when
                // placeholders are not allowed, inflates video_collection_header. For example,
                // position 0 gives a placeholder and position 3 gives a CollectionHeaderHolder.
                if (allowPlaceholder) {
                    if (cursor.getPosition() != 0) {
                        VideoCollectionHeaderBinding binding = (VideoCollectionHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.video_collection_header, parent, false);
                        return (RecyclerView.ViewHolder) new VideoCollectionsGridAndListCursorBindingBrowserFragment.CollectionHeaderHolder(binding);
                    }
                    Context context = parent.getContext();
                    return (RecyclerView.ViewHolder) new VideoCollectionsGridAndListCursorBindingBrowserFragment.PlaceholderHolder(context);
                }
                VideoCollectionHeaderBinding binding = (VideoCollectionHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.video_collection_header, parent, false);
                return (RecyclerView.ViewHolder) new VideoCollectionsGridAndListCursorBindingBrowserFragment.CollectionHeaderHolder(binding);
            }

            private void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, VideoCollection data) {
                // Header holders are bound to the collection with this fragment as grid context,
                // and placeholders are left as they are. A holder of any other type is not bound;
                // it is only logged with a stack trace.
                if (viewHolder instanceof VideoCollectionsGridAndListCursorBindingBrowserFragment.CollectionHeaderHolder) {
                    if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                        VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                        new StringBuilder("called with CollectionHeaderHolder and VideoCollection: id: ")
                                .append(data.id).append(", title: '").append(data.title).append('\'');
                    }
                    ((VideoCollectionsGridAndListCursorBindingBrowserFragment.CollectionHeaderHolder) viewHolder)
                            .bind(data, VideoCollectionsGridAndListCursorBindingBrowserFragment.this.getGridContext());
                    return;
                }
                if (!(viewHolder instanceof VideoCollectionsGridAndListCursorBindingBrowserFragment.PlaceholderHolder)) {
                    if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isErrorEnabled()) {
                        VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog()
                                .error("onBindHeaderViewHolder()",
                                "called with viewholder with unexpected type: " + viewHolder.getClass().getName(),
                                new Throwable());
                    }
                }
            }

            @Override
            public final int getItemViewType(int position) {
                // Every position reports view type 1, the list counterpart of the grid adapter's
                // 2.
                return 1;
            }
        };
    }

    /**
     * Builds the grid adapter. A single CollectionCursorAdapter serves both as the row mapper and
     * as the cursor adapter given to the superclass, and it builds one VideoCollection per cursor
     * row.
     */
    private final CursorRecyclerAdapter<ItemRegistry, VDB> createGridAdapter(Context context) {
        CursorBrowserFragment.GridSupport<ItemRegistry, Video, VDB> gridSupport = createGridSupport();
        Context applicationContext = context.getApplicationContext();
        VideoCollectionsGridAndListCursorBindingBrowserFragment.CollectionCursorAdapter collectionAdapter = new VideoCollectionsGridAndListCursorBindingBrowserFragment.CollectionCursorAdapter(applicationContext,
                gridSupport);
        context.getApplicationContext();
        ColumnCachingCursorAdapter cursorAdapter = (ColumnCachingCursorAdapter) collectionAdapter;
        return (CursorRecyclerAdapter) new VideoCollectionsGridAndListCursorBindingBrowserFragment$GridAdapter(gridSupport, context, collectionAdapter, cursorAdapter);
    }

    @Override
    public final CursorBrowserFragment.GridSupport<ItemRegistry, DatabaseModel<Integer>, VDB> getGridSupport() {
        // A new GridSupport object is created on each call, chosen by the current view mode. The
        // double cast changes the row type from Video to DatabaseModel<Integer> to match the base
        // class signature.
        if (LOG.isDebugEnabled()) {
            new StringBuilder("called when getViewMode() is: ").append(getViewMode());
        }
        if (getViewMode() == GridListSwitchableBrowserFragment.ViewMode.LIST) {
            return (CursorBrowserFragment.GridSupport<ItemRegistry, DatabaseModel<Integer>, VDB>) (CursorBrowserFragment.GridSupport) createListSupport();
        }
        return (CursorBrowserFragment.GridSupport<ItemRegistry, DatabaseModel<Integer>, VDB>) (CursorBrowserFragment.GridSupport) createGridSupport();
    }

    public final PlaylistItemContract getGridContext() {
        // The cast succeeds only if the fragment's class hierarchy implements
        // PlaylistItemContract; otherwise it throws ClassCastException.
        return (PlaylistItemContract) this;
    }

    private final CursorBrowserFragment.GridSupport<ItemRegistry, Video, VDB> createListSupport() {
        // List variant: one row per video of the channel together with its collection columns,
        // loader id 1, one column, the horizontal item layout, and each row bound as one video.
        return (CursorBrowserFragment.GridSupport) new CursorBrowserFragment.GridSupport() {
            private static void bindCategoryChildViewModel(ViewDataBinding dataBinding, CategoryChildViewModel vm, PlaylistItemContract gridContext) {
                CursorBrowserFragment.GridSupport.GridSupportHelper.bindViewModel(dataBinding, vm, gridContext);
            }

            @Override
            public final void bindItemView(View view, ViewDataBinding binding, int cursorPosition, Object rowData, Cursor cursor) {
                bindView(view, (VDB) binding, cursorPosition, (ItemRegistry) rowData, cursor);
            }

            @Override
            public final GridListSwitchableBrowserFragment.ViewMode getDefaultViewMode() {
                return CursorBrowserFragment.GridSupport.GridSupportHelper.getViewModeOf(this);
            }

            @Override
            public final GridListSwitchableBrowserFragment.ViewMode getViewMode() {
                // The fixed mode is LIST, while getDefaultViewMode is computed by
                // GridSupportHelper from this object.
                return GridListSwitchableBrowserFragment.ViewMode.LIST;
            }

            @Override
            public final PreparedQuery<Video> createQuery(ConnectionSourceProvider ormLiteWrapperProvider, Bundle bundle) {
                if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                    VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                }
                // The query comes from buildVideosQuery through the static forwarder, which reads
                // the channel id when the loader asks for the query.
                return VideoCollectionsGridAndListCursorBindingBrowserFragment.access$buildVideosQueryFor(VideoCollectionsGridAndListCursorBindingBrowserFragment.this,
                        ormLiteWrapperProvider);
            }

            @Override
            public final Dao<Video, ?> createDao(ConnectionSourceProvider ormLiteWrapperProvider) {
                try {
                    // getDao can throw SQLException; sneakyThrow passes it on unchanged.
                    Dao dao = DatabaseModel.getDao(ormLiteWrapperProvider.getOrmLiteWrapper(), Video.class);
                    return dao;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            private void bindView(View itemView, VDB dataBinding, int cursorPosition, ItemRegistry rowData, Cursor cursor) {
                if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                    VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                    new StringBuilder("called with JoinedResults from position ").append(cursorPosition)
                            .append(", cursorDataMode: ").append(getDefaultViewMode());
                }
                LiveData<ChannelWithColours> channelWithColours = VideoCollectionsGridAndListCursorBindingBrowserFragment.this.getPlaybackLiveData();
                Object value = channelWithColours.getValue();
                Integer channelId = ((ChannelWithColours) value).getChannel().id;
                int artistId = channelId;
                // The cast assumes the registry holds a Video for this row, which the list
                // mapper's child parse provides.
                DatabaseModel model = rowData.findByType(Video.class);
                Video video = (Video) model;
                Integer videoId = video.id;
                String title = video.title;
                String thumbnail = video.thumbnail;
                String source = video.source;
                String url = video.url;
                String body = video.body;
                // prefer updatedAt, falling back to createdAt
                Long updatedAt = video.updatedAt == null ? video.createdAt : video.updatedAt;
                Boolean isFreeTier = video.isFreeTier;
                // Unboxing is safe for rows from the list mapper, because createVideo always
                // stores a non-null Boolean here.
                boolean freeTier = isFreeTier;
                Collection<String> bundleUniqueNames = video.bundleUniqueNames;
                Boolean commentsEnabled = video.commentsEnabled;
                Integer boxedArtistId = artistId;
                CategoryChildViewModel vm = new CategoryChildViewModel(videoId, title, null, thumbnail, source, url, body, updatedAt, freeTier,
                        bundleUniqueNames, commentsEnabled, null, null, null, null, boxedArtistId, 129024);
                if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                    VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                    new StringBuilder("calling bindCategoryChildViewModel() with vm: ").append(vm);
                }
                bindCategoryChildViewModel(dataBinding, vm, VideoCollectionsGridAndListCursorBindingBrowserFragment.this.getGridContext());
            }

            @Override
            public final StatementBuilder.StatementType getStatementType() {
                // SELECT_RAW matches the selectRaw calls in both query builders, which return raw
                // columns rather than mapped entities.
                return StatementBuilder.StatementType.SELECT_RAW;
            }

            @Override
            public final int getSpanCount(GridListSwitchableBrowserFragment.ViewMode viewMode) {
                // One column per row in list mode, against two in grid mode.
                return 1;
            }

            @Override
            public final int getLoaderId() {
                // list and grid keep a loader each, so a mode switch starts the other one
                return 1;
            }

            @Override
            public final int getLayoutForViewMode(GridListSwitchableBrowserFragment.ViewMode viewMode) {
                return R.layout.categories_list_item_horizontal;
            }

            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
    }

    private final CursorBrowserFragment.GridSupport<ItemRegistry, Video, VDB> createGridSupport() {
        // Grid variant: one row per collection with its video count, loader id 2, two columns, the
        // vertical item layout, and each row bound as a collection tile.
        return (CursorBrowserFragment.GridSupport) new CursorBrowserFragment.GridSupport() {
            private static void bindCategoryChildViewModel(ViewDataBinding dataBinding, CategoryChildViewModel vm, PlaylistItemContract gridContext) {
                CursorBrowserFragment.GridSupport.GridSupportHelper.bindViewModel(dataBinding, vm, gridContext);
            }

            @Override
            public final void bindItemView(View view, ViewDataBinding binding, int cursorPosition, Object rowData, Cursor cursor) {
                bindView(view, (VDB) binding, cursorPosition, (ItemRegistry) rowData, cursor);
            }

            @Override
            public final GridListSwitchableBrowserFragment.ViewMode getDefaultViewMode() {
                return CursorBrowserFragment.GridSupport.GridSupportHelper.getViewModeOf(this);
            }

            @Override
            public final GridListSwitchableBrowserFragment.ViewMode getViewMode() {
                return GridListSwitchableBrowserFragment.ViewMode.GRID;
            }

            @Override
            public final PreparedQuery<Video> createQuery(ConnectionSourceProvider ormLiteWrapperProvider, Bundle bundle) {
                if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                    VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                }
                return VideoCollectionsGridAndListCursorBindingBrowserFragment.access$buildCollectionsQueryFor(VideoCollectionsGridAndListCursorBindingBrowserFragment.this,
                        ormLiteWrapperProvider);
            }

            @Override
            public final Dao<Video, ?> createDao(ConnectionSourceProvider ormLiteWrapperProvider) {
                try {
                    Dao dao = DatabaseModel.getDao(ormLiteWrapperProvider.getOrmLiteWrapper(), Video.class);
                    return dao;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            private void bindView(View itemView, VDB dataBinding, int cursorPosition, ItemRegistry rowData, Cursor cursor) {
                LiveData<ChannelWithColours> channelWithColours = VideoCollectionsGridAndListCursorBindingBrowserFragment.this.getPlaybackLiveData();
                Object value = channelWithColours.getValue();
                Integer channelId = ((ChannelWithColours) value).getChannel().id;
                int artistId = channelId;
                if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                    VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                    new StringBuilder("called with JoinedResults from position ").append(cursorPosition)
                            .append(", cursorDataMode: ").append(getDefaultViewMode());
                }
                // The cast assumes the registry holds a VideoCollection, which
                // CollectionCursorAdapter's parseParent provides.
                DatabaseModel model = rowData.findByType(VideoCollection.class);
                VideoCollection collection = (VideoCollection) model;
                // A null id marks the row grouping all videos in no collection. For example, three
                // such videos give one tile titled uncollected_title with subtitle "3 videos".
                if (collection.id == null) {
                    collection.id = -2;
                    LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getLanlaRixPlayerApplication();
                    collection.title = application.getApplicationContext().getString(R.string.uncollected_title);
                    // the synthetic collection uses the channel's image once it is available
                    VideoCollectionsGridAndListCursorBindingBrowserFragment.this.getPlaybackLiveData()
                            .observe(VideoCollectionsGridAndListCursorBindingBrowserFragment.this.getViewLifecycleOwner(), (Observer) new Observer() {
                        @Override
                        public final void onChanged(Object value) {
                            onChannelChanged((ChannelWithColours) value);
                        }

                        private void onChannelChanged(ChannelWithColours channel) {
                            LanlaRixPlayerApplication playerApplication = VideoCollectionsGridAndListCursorBindingBrowserFragment.access$getPlayerApplication$cp();
                            String imageUrl = playerApplication.getImageLoader().toThumbnailUrl(channel.getChannel().imageURLString);
                            collection.imageUrl = imageUrl;
                        }
                    });
                    // State ALL makes the synthetic tile count as free tier in the check below.
                    collection.setFreeTierState(ContentCollection.ContentCollectionState.ALL);
                }
                // videosCount is the COUNT(Video.id) alias selected by buildCollectionsQuery.
                int videosCount = cursor.getInt(cursor.getColumnIndex("videosCount"));
                // The s is dropped only for exactly one video, so 1 gives "1 video" while 0 and 5
                // give "0 videos" and "5 videos".
                String subtitle = new StringBuilder().append(String.valueOf(videosCount)).append(" video").append(videosCount != 1 ? "s" : "")
                        .toString();
                CategoryChildViewModel vm = new CategoryChildViewModel(collection.id, collection.title, subtitle, collection.imageUrl, null, null, null, null,
                        ArraysKt.contains(new ContentCollection.ContentCollectionState[]{ContentCollection.ContentCollectionState.ALL, ContentCollection.ContentCollectionState.SOME},
                        collection.getFreeTierState()), collection.getAtLeastOneVideoOnBundles(), null, null, null, null, null, artistId,
                        129264);
                if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                    VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                    new StringBuilder("calling bindCategoryChildViewModel() with vm: ").append(vm);
                }
                bindCategoryChildViewModel(dataBinding, vm, VideoCollectionsGridAndListCursorBindingBrowserFragment.this.getGridContext());
            }

            @Override
            public final StatementBuilder.StatementType getStatementType() {
                return StatementBuilder.StatementType.SELECT_RAW;
            }

            @Override
            public final int getSpanCount(GridListSwitchableBrowserFragment.ViewMode viewMode) {
                // Two tiles per row in grid mode.
                return 2;
            }

            @Override
            public final int getLoaderId() {
                // This loader id differs from the list variant's 1, so each mode keeps its own
                // loader.
                return 2;
            }

            @Override
            public final int getLayoutForViewMode(GridListSwitchableBrowserFragment.ViewMode viewMode) {
                return R.layout.categories_list_item_vertical;
            }

            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
    }

    /**
     * Runs only while the view exists and contains rv_grid; otherwise nothing changes. Switching
     * to grid removes the single sticky decoration and builds a grid adapter. Switching to list
     * builds a list adapter and adds its decoration only if none is present. An unexpected
     * decoration count is logged with a stack trace rather than corrected.
     */
    @Override
    public final void onViewModeChanged(GridListSwitchableBrowserFragment.ViewMode oldViewMode, GridListSwitchableBrowserFragment.ViewMode newViewMode) {
        if (LOG.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder("called with newViewMode: ").append(newViewMode)
                    .append(", Thread: ");
            Thread thread = Thread.currentThread();
            builder.append(thread.getName());
        }
        if (getView() != null) {
            RecyclerView recyclerView = (RecyclerView) requireView().findViewById(R.id.rv_grid);
            if (recyclerView != null) {
                CursorRecyclerAdapter newAdapter;
                if (newViewMode == GridListSwitchableBrowserFragment.ViewMode.GRID) {
                    // Exactly one decoration is expected here, left by onCreateView or by an
                    // earlier switch to list.
                    if (recyclerView.getItemDecorationCount() == 1) {
                        recyclerView.removeItemDecorationAt(0);
                        LOG.isDebugEnabled();
                    } else if (LOG.isErrorEnabled()) {
                        LOG.error("onViewModeChanging()",
                                "unexpected itemDecorationCount before removing: " + recyclerView.getItemDecorationCount(),
                                new Throwable());
                    }
                    Context context = requireContext();
                    Context applicationContext = context.getApplicationContext();
                    newAdapter = createGridAdapter(applicationContext);
                    if (LOG.isDebugEnabled()) {
                        new StringBuilder("getRecyclerAdapterForGrid() returned newAdapter: ").append(newAdapter);
                    }
                } else {
                    Context context = requireContext();
                    Context applicationContext = context.getApplicationContext();
                    newAdapter = (CursorRecyclerAdapter) createListAdapter(applicationContext);
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration((RecyclerView.ItemDecoration) new StickyHeaderDecoration((StickyHeaderAdapter) newAdapter), 0);
                    } else if (LOG.isErrorEnabled()) {
                        LOG.error("onViewModeChanging()",
                                "unexpected itemDecorationCount before adding: " + recyclerView.getItemDecorationCount(),
                                new Throwable());
                    }
                }
                if (LOG.isDebugEnabled()) {
                    new StringBuilder("calling rv.swapAdapter(newAdapter: ").append(newAdapter).append(")...");
                }
                // Loading starts only after the new adapter is attached, and createLoader receives
                // the new adapter together with its cursor mapper.
                recyclerView.setAdapter((RecyclerView.Adapter) newAdapter);
                LoaderManager loaderManager = getLoaderManager();
                ColumnCachingCursorAdapter cursorAdapter = newAdapter.getCursorAdapter();
                createLoader(loaderManager, cursorAdapter, newAdapter);
            }
        }
    }

    @Override
    public final void restoreArgsFromState(Bundle args) {
        // The collection id is taken back from the browse path segment that openCollection
        // appends. For example, a segment value of "42" stores 42 under the loader key. A
        // non-numeric value makes parseInt throw NumberFormatException, and with no such segment
        // nothing is stored.
        String collectionId = StringUtils.getPathSegmentValue(browsePath, "__VIDEOS_FOR_VIDEOCOLLECTION__");
        if (collectionId != null) {
            args.putInt("LOADER_BUNDLE_KEY_VIDEOCOLLECTION_ID", Integer.parseInt(collectionId));
        }
    }

    /**
     * Video is left-joined to VideosInCollection, which is left-joined to VideoCollection, and the
     * rows are filtered to the channel's artistId. Grouping by the collection columns yields one
     * row per collection with COUNT(Video.id) as videosCount. All videos in no collection fall
     * into a single group whose collection columns are NULL.
     */
    private final PreparedQuery<Video> buildCollectionsQuery(ConnectionSourceProvider ormLiteWrapperProvider) {
        try {
            LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
            Object value = channelWithColours.getValue();
            Integer channelId = ((ChannelWithColours) value).getChannel().id;
            int artistId = channelId;
            DaoProvider ormLiteWrapper = ormLiteWrapperProvider.getOrmLiteWrapper();
            Dao videoDao = DatabaseModel.getDao(ormLiteWrapper, Video.class);
            Dao collectionDao = DatabaseModel.getDao(ormLiteWrapper, VideoCollection.class);
            Dao videosInCollectionDao = DatabaseModel.getDao(ormLiteWrapper, VideosInCollection.class);
            QueryBuilder collectionQB = collectionDao.queryBuilder();
            collectionQB.orderBy("position", true);
            QueryBuilder videosInCollectionQB = videosInCollectionDao.queryBuilder();
            videosInCollectionQB.leftJoin(collectionQB);
            QueryBuilder videoQB = videoDao.queryBuilder();
            // The artistId filter applies to Video rows, so only this channel's videos are joined
            // and counted.
            videoQB.where().eq("artistId", artistId);
            videoQB.leftJoin(videosInCollectionQB);
            videoQB.selectRaw("VideoCollection.id", "VideoCollection.title", "VideoCollection.imageUrl",
                    "VideoCollection.freeTierState", "VideoCollection.atLeastOneVideoOnBundlesCSV",
                    "COUNT(Video.id) AS videosCount");
            // IFNULL sorts collections without a position as if their position were 999999, after
            // any positioned collection below that value. Ties are then ordered by collection
            // title, video sort order and video title.
            videoQB.orderByRaw("IFNULL(videocollection.position,999999), videocollection.title, videosincollection.videosortorder, video.title");
            videoQB.groupByRaw("VideoCollection.id,VideoCollection.title,VideoCollection.imageUrl,VideoCollection.freeTierState,VideoCollection.atLeastOneVideoOnBundlesCSV");
            if (LOG.isDebugEnabled()) {
                new StringBuilder("videoQB queryBuilder's prepareStatementString(): ")
                        .append(videoQB.prepareStatementString());
            }
            PreparedQuery query = videoQB.prepare();
            return query;
        } catch (Throwable thrown) {
            // SQLException from the DAOs or from prepare is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the list query with one row per video and its collection. It uses the same collection
     * joins as buildCollectionsQuery, plus a left join to VideosInBundle inner-joined with
     * ChannelBundle, so that GROUP_CONCAT can collect each video's bundle unique names.
     */
    private final PreparedQuery<Video> buildVideosQuery(ConnectionSourceProvider ormLiteWrapperProvider) {
        try {
            LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
            Object value = channelWithColours.getValue();
            Integer channelId = ((ChannelWithColours) value).getChannel().id;
            int artistId = channelId;
            DaoProvider ormLiteWrapper = ormLiteWrapperProvider.getOrmLiteWrapper();
            Dao videoDao = DatabaseModel.getDao(ormLiteWrapper, Video.class);
            Dao collectionDao = DatabaseModel.getDao(ormLiteWrapper, VideoCollection.class);
            Dao videosInCollectionDao = DatabaseModel.getDao(ormLiteWrapper, VideosInCollection.class);
            QueryBuilder collectionQB = collectionDao.queryBuilder();
            collectionQB.orderBy("position", true);
            QueryBuilder videosInCollectionQB = videosInCollectionDao.queryBuilder();
            videosInCollectionQB.leftJoin(collectionQB);
            QueryBuilder videosAndCollectionsQB = videoDao.queryBuilder();
            videosAndCollectionsQB.where().eq("artistId", artistId);
            videosAndCollectionsQB.leftJoin(videosInCollectionQB);
            VideosInBundle.Companion videosInBundleCompanion = VideosInBundle.Companion;
            DaoProvider bundleWrapper = ormLiteWrapperProvider.getOrmLiteWrapper();
            QueryBuilder<VideosInBundle, Integer> videosInBundleQB = videosInBundleCompanion.getDao(bundleWrapper).queryBuilder();
            ChannelBundle.Companion channelBundleCompanion = ChannelBundle.Companion;
            DaoProvider channelBundleWrapper = ormLiteWrapperProvider.getOrmLiteWrapper();
            // The inner join means only bundle links that match a ChannelBundle contribute a name
            // to the concatenation.
            videosInBundleQB.join(channelBundleCompanion.getDao(channelBundleWrapper).queryBuilder());
            videosAndCollectionsQB.leftJoin(videosInBundleQB);
            // Collection columns are aliased so they can be read back through
            // qualifyColumn("VideoCollection", ...) without clashing with the Video columns of the
            // same name such as id and title.
            videosAndCollectionsQB.selectRaw("Video.*", "GROUP_CONCAT(ChannelBundle.uniqueName) AS 'bundleUniqueNamesCSV'",
                    "VideoCollection.id AS " + VideoCollection.getColumnAlias("id"),
                    "VideoCollection.title AS " + VideoCollection.getColumnAlias("title"),
                    "VideoCollection.artistId AS " + VideoCollection.getColumnAlias("artistId"),
                    "VideoCollection.imageUrl AS " + VideoCollection.getColumnAlias("imageUrl"),
                    "VideoCollection.freeTierState AS " + VideoCollection.getColumnAlias("freeTierState"),
                    "VideoCollection.atLeastOneVideoOnBundlesCSV AS "
                    + VideoCollection.getColumnAlias("atLeastOneVideoOnBundlesCSV"));
            videosAndCollectionsQB.orderByRaw("IFNULL(videocollection.position,999999), videocollection.title, videosincollection.videosortorder, video.title");
            // Grouping by every Video column plus the aliased collection columns keeps one row per
            // video and collection pair while the bundle names are concatenated. For example, a
            // video in bundles a and b gives the comma-separated "a,b", which createVideo splits
            // back.
            videosAndCollectionsQB.groupByRaw(Video.getAllColumnNamesWithTableName() + ", " + VideoCollection.getColumnAlias("id")
                    + ", " + VideoCollection.getColumnAlias("title") + ", " + VideoCollection.getColumnAlias("artistId")
                    + ", " + VideoCollection.getColumnAlias("imageUrl") + ", "
                    + VideoCollection.getColumnAlias("freeTierState") + ", "
                    + VideoCollection.getColumnAlias("atLeastOneVideoOnBundlesCSV"));
            if (LOG.isDebugEnabled()) {
                new StringBuilder("video queryBuilder's prepareStatementString(): ")
                        .append(videosAndCollectionsQB.prepareStatementString());
            }
            PreparedQuery query = videosAndCollectionsQB.prepare();
            return query;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void bindCollectionView(View viewClicked, CategoryChildViewModel viewModel) {
        GridListSwitchableBrowserFragment.ViewMode viewMode = getViewMode();
        // A click in list mode opens the tapped video and a click in grid mode opens the tapped
        // collection.
        switch (viewMode) {
            case LIST:
                openVideo(viewClicked, viewModel);
                return;
            case GRID:
                openCollection(viewModel);
                break;
            default:
                break;
        }
    }

    private final void openCollection(CategoryChildViewModel vm) {
        if (LOG.isDebugEnabled()) {
            new StringBuilder("clicked: ").append(vm);
        }
        // Navigation happens only when the host is MusicPlayerActivity. The collection id is
        // appended to the browse path and also passed directly, and the destination is told to
        // open in LIST mode. Since the grid binding replaces a null id with -2, the uncollected
        // tile navigates with -2.
        if (getActivity() instanceof MusicPlayerActivity) {
            String collectionPath = StringUtils.appendPathSegment(browsePath, "__VIDEOS_FOR_VIDEOCOLLECTION__", String.valueOf(vm.getId()));
            String collectionTitle = vm.getTitle();
            Integer collectionId = vm.getId();
            VideoCollectionsDirections.ActionVideoCollectionsToVideos directions = VideoCollectionsDirections.actionVideoCollectionsToVideos(collectionTitle, collectionPath, collectionId.intValue(), GridListSwitchableBrowserFragment.ViewMode.LIST.toString());
            NavHostFragment.findNavController(this).navigate((NavDirections) directions);
        }
    }

    private final void openVideo(View viewClicked, CategoryChildViewModel vm) {
        LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
        Object value = channelWithColours.getValue();
        Integer channelId = ((ChannelWithColours) value).getChannel().id;
        int artistId = channelId;
        // A null access type means playback is not allowed, and the method returns without
        // navigating.
        SubscriptionTier accessType = LanlaRixPlayerApplication.getLanlaRixPlayerApplication().checkVideoPlaybackAllowed(viewClicked, artistId, (Number) vm.getId(), vm.getTitle(), vm.getOnBundles());
        if (accessType == null) {
            return;
        }
        if (LOG.isDebugEnabled()) {
            new StringBuilder("checkVideoPlaybackAllowed(").append(artistId)
                    .append(") returned playbackStrongestAccessType: ").append(accessType);
        }
        Context context = viewClicked.getContext();
        FeedItemViewModel model = FeedItemViewModel.fromSearchItem(context.getApplicationContext(), vm.getId(), vm.getTitle(), vm.getImageUrl(),
                vm.getVideoSource(), vm.getVideoUrl(), vm.getBody(), vm.getDateSeconds(), Boolean.valueOf(vm.isFreeTier()), vm.getOnBundles(), vm.getCommentsEnabled());
        // Navigation needs both the MusicPlayerActivity host and a non-null model; otherwise the
        // failure is only logged with a stack trace.
        if (getActivity() instanceof MusicPlayerActivity && model != null) {
            VideoCollectionsDirections.ActionVideoCollectionsToFeedItem directions = VideoCollectionsDirections.actionVideoCollectionsToFeedItem(model.getTitle(), model);
            NavHostFragment.findNavController(this).navigate((NavDirections) directions);
            return;
        }
        if (LOG.isErrorEnabled()) {
            LOG.error("ListItemOnClickListener.onClick()", "Unable to open FeedItemDetailFragment", new Throwable());
        }
    }

    @Override
    public final boolean isViewModeSupported(GridListSwitchableBrowserFragment.ViewMode viewmode) {
        boolean supported;
        // The answer depends only on the current mode, not on the mode asked about: true in grid
        // and false in list.
        if (getViewMode() == GridListSwitchableBrowserFragment.ViewMode.GRID) {
            supported = true;
        } else {
            supported = false;
        }
        if (LOG.isDebugEnabled()) {
            new StringBuilder("returning \"").append(supported).append("\"...");
        }
        return supported;
    }

    @Override
    public final ArtistColours getArtistColours() {
        LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
        Object value = channelWithColours.getValue();
        // The colours come from the same channel LiveData as the queries, so they also need its
        // value to be present.
        return ((ChannelWithColours) value).getArtistColours();
    }

    @Override
    public final String getCollectionTitle() {
        return "16:9";
    }

    @Override
    public final void clearViewCache() {
        HashMap map = cache;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public final boolean isFavourite() {
        return false;
    }

    @Override
    public final boolean isPlayable() {
        return true;
    }

    @Override
    public final int getDimensionRes() {
        return R.dimen.thumbnail_width;
    }

    @Override
    public final void onDestroyView() {
        // The view cache is cleared after the base class has torn down the view.
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Lets a checked Throwable propagate from methods that do not declare it; the RuntimeException
     * return type exists only so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Binds a VideoCollection to a grid view item
     */
    static final class CollectionCursorAdapter extends ObjectCursorMapper {
        /**
         * Passed in by createGridAdapter.
         */
        private final CursorBrowserFragment.GridSupport<?, ?, ?> cursorSupport;

        public CollectionCursorAdapter(Context context, CursorBrowserFragment.GridSupport<?, ?, ?> mCursorSupport) {
            super(context);
            cursorSupport = mCursorSupport;
        }

        @Override
        public final Object parseChild(Cursor cursor) {
            // parseChild always throws NotImplementedError; this mapper also reports includesChild
            // as false.
            return createVideo(cursor);
        }

        @Override
        public final Object parseParent(Cursor cursor) {
            return createVideoCollection(cursor);
        }

        private static Video createVideo(Cursor cursor) {
            try {
                throw (Throwable) new NotImplementedError("An operation is not implemented: ".concat(String.valueOf("not implemented")));
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * The image URL is stored as read, without the thumbnail conversion the list mapper does.
         * A null id is left null, and the grid binding later turns it into the synthetic -2
         * collection.
         */
        private VideoCollection createVideoCollection(Cursor cursor) {
            VideoCollection collection = new VideoCollection();
            // buildCollectionsQuery selects these collection columns without aliases, and this
            // mapper reports isPrefixed false for every table.
            collection.title = getColumnCache().getString(cursor, qualifyColumn("VideoCollection", "title"));
            collection.id = getColumnCache().getInteger(cursor, qualifyColumn("VideoCollection", "id"));
            collection.imageUrl = getColumnCache().getString(cursor, qualifyColumn("VideoCollection", "imageUrl"));
            collection.freeTierStateInt = getColumnCache().getInteger(cursor, qualifyColumn("VideoCollection", "freeTierState"));
            collection.setAtLeastOneVideoOnBundlesCSV(getColumnCache().getString(cursor, qualifyColumn("VideoCollection", "atLeastOneVideoOnBundlesCSV")));
            if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                new StringBuilder("created videoCollection: ").append(collection);
            }
            return collection;
        }

        @Override
        public final boolean includesChild() {
            return false;
        }

        @Override
        public final boolean isPrefixed(String tableName) {
            return false;
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static final class PlaceholderHolder extends RecyclerView.ViewHolder {
        public PlaceholderHolder(Context context) {
            // An empty FrameLayout sized WRAP_CONTENT in both directions (-2) stands in for the
            // header at cursor position 0.
            super((View) new FrameLayout(context));
            View itemView = this.itemView;
            itemView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        }
    }

    /**
     * Holds a VideoCollection item
     */
    public static final class CollectionHeaderHolder extends RecyclerView.ViewHolder {
        private final VideoCollectionHeaderBinding binding;

        public CollectionHeaderHolder(VideoCollectionHeaderBinding mBinding) {
            super(mBinding.getRoot());
            binding = mBinding;
        }

        /**
         * Sets the collection and grid context on the binding. A non-empty image URL is loaded at
         * high priority and the image is made VISIBLE (0). A null or empty URL makes it INVISIBLE
         * (4), so it keeps its space in the layout. executePendingBindings then applies the new
         * values at once, before the next frame.
         */
        public final void bind(VideoCollection vc, PlaylistItemContract gc) {
            if (VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog().isDebugEnabled()) {
                VideoCollectionsGridAndListCursorBindingBrowserFragment.Companion.getLog();
                new StringBuilder("called with videoCollection id: '").append(vc.id).append("', title: '")
                        .append(vc.title).append("'");
            }
            binding.setVideoCollection(vc);
            binding.setGridContext(gc);
            CharSequence imageUrl = (CharSequence) vc.imageUrl;
            if (imageUrl != null && imageUrl.length() != 0) {
                LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getLanlaRixPlayerApplication();
                application.getImageLoader().loadImage(vc.imageUrl, (ImageView) binding.ivCollectionImage, "video collection '" + vc.title + "'", Picasso.Priority.HIGH);
                AppCompatImageView collectionImage = binding.ivCollectionImage;
                collectionImage.setVisibility(0);
            } else {
                AppCompatImageView collectionImage = binding.ivCollectionImage;
                collectionImage.setVisibility(4);
            }
            binding.executePendingBindings();
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * The byte argument only selects this public constructor, which the static Companion field
         * uses; it is otherwise ignored.
         */
        public Companion(byte marker) {
            this();
        }

        public static TaggedLogger getLog() {
            return VideoCollectionsGridAndListCursorBindingBrowserFragment.access$getLOG$cp();
        }
    }
}
