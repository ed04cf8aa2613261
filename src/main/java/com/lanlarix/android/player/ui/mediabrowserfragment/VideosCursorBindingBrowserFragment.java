/*
 * Lists the current artist's videos from the local ORMLite database and shows them in grid or list
 * mode. onCreate takes the header text, contextual media id and view mode from navigation
 * arguments before calling the base onCreate. createQuery builds a raw select of the artist's
 * videos, optionally limited by a join on collection membership, and left-joins bundle membership
 * so each row carries its bundle names as one comma-separated column. The cursor adapter turns
 * each row into a Video, bindVideoItem wraps it in a CategoryChildViewModel, and
 * bindCollectionView handles a click by checking access and then navigating to the feed item
 * screen. Both the query and the click path read the artist from playback live data; the click
 * path and getArtistColours throw if that data has no value yet.
 */
package com.lanlarix.android.player.ui.mediabrowserfragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.ChannelBundle;
import com.lanlarix.kit.database.model.Video;
import com.lanlarix.kit.database.model.VideosInBundle;
import com.lanlarix.kit.database.model.VideosInCollection;

import java.util.Collection;
import java.util.HashMap;

import unnamed.ActionBarCastActivity;
import unnamed.ArtistColours;
import unnamed.CategoryChildViewModel;
import unnamed.ChannelWithColours;
import unnamed.ColumnCachingCursorAdapter;
import unnamed.ConnectionSourceProvider;
import unnamed.CursorBrowserFragment;
import unnamed.DaoProvider;
import unnamed.GridListSwitchableBrowserFragment;
import unnamed.PlaylistItemContract;
import unnamed.StringUtils;
import unnamed.SubscriptionTier;
import unnamed.SyncManager;
import unnamed.TaggedLogger;
import unnamed.UiUtils;
import unnamed.VideosFragmentArgs;
import unnamed.VideosDirections;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

public final class VideosCursorBindingBrowserFragment extends CursorBrowserFragment<Video, Video, ViewDataBinding>
        implements PlaylistItemContract, CursorBrowserFragment.GridSupport
{
    /**
     * Stateless holder; the byte constructor only delegates to the private one.
     */
    public static final Companion Companion = new Companion((byte) 0);

    private static final TaggedLogger LOG = new TaggedLogger("VideosCursorBindingBrowserFragment");

    /**
     * Cleared in onDestroyView; clearViewCache allows it to be null.
     */
    private HashMap findViewCache;

    /**
     * Static wrapper over getApp(), used by the cursor adapter to reach the thumbnail URL builder.
     */
    public static final LanlaRixPlayerApplication getPlayerApplication() {
        return getApp();
    }

    @Override
    public final int getDimensionRes() {
        return R.dimen.video_browser_text_size;
    }

    @Override
    public final GridListSwitchableBrowserFragment.ViewMode getDefaultViewMode() {
        // The default mode is whatever the GridSupport helper reports for this fragment.
        return CursorBrowserFragment.GridSupport.GridSupportHelper.getViewModeOf(this);
    }

    @Override
    public final void bindItemView(View root, ViewDataBinding dataBinding, int layoutResId, Object data, Cursor cursor) {
        bindVideoItem(root, dataBinding, (Video) data, cursor);
    }

    @Override
    public final boolean isPlayable() {
        return false;
    }

    @Override
    public final CursorBrowserFragment.GridSupport<Video, Video, ViewDataBinding> getGridSupport() {
        return (CursorBrowserFragment.GridSupport) this;
    }

    private PlaylistItemContract getGridContext() {
        return (PlaylistItemContract) this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String str;
        Bundle arguments = getArguments();
        String str2 = null;
        if (arguments != null) {
            VideosFragmentArgs fromBundle = VideosFragmentArgs.fromBundle(arguments);
            Intrinsics.checkExpressionValueIsNotNull(fromBundle, "VideosCursorBindingBrows\u2026agmentArgs.fromBundle(it)");
            str = fromBundle.getActionBarTitleText();
        } else {
            str = null;
        }
        // headerText and contextualMediaId become null when there are no arguments.
        headerText = str;
        Bundle arguments2 = getArguments();
        if (arguments2 != null) {
            VideosFragmentArgs fromBundle2 = VideosFragmentArgs.fromBundle(arguments2);
            Intrinsics.checkExpressionValueIsNotNull(fromBundle2, "VideosCursorBindingBrows\u2026agmentArgs.fromBundle(it)");
            str2 = fromBundle2.getContextualMediaId();
        }
        contextualMediaId = str2;
        // requireArguments throws IllegalStateException if the fragment has no arguments, so
        // unlike the two reads above, the view mode is mandatory.
        VideosFragmentArgs fromBundle3 = VideosFragmentArgs.fromBundle(requireArguments());
        Intrinsics.checkExpressionValueIsNotNull(fromBundle3, "VideosCursorBindingBrows\u2026agmentArgs.fromBundle(it)");
        String viewMode = fromBundle3.getViewMode();
        Intrinsics.checkExpressionValueIsNotNull((Object) viewMode, "VideosCursorBindingBrows\u2026s.fromBundle(it).viewMode");
        Intrinsics.checkExpressionValueIsNotNull((Object) viewMode, "requireArguments().let {\u2026fromBundle(it).viewMode }");
        // The view mode is set before super.onCreate, together with the other argument values.
        setViewMode(viewMode);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final StatementBuilder.StatementType getStatementType() {
        // createQuery replaces the column list through selectRaw, so the statement is declared as
        // raw.
        return StatementBuilder.StatementType.SELECT_RAW;
    }

    @Override
    public final ColumnCachingCursorAdapter<Video> createCursorAdapter() {
        Context context = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "requireContext()");
        // The application context keeps the adapter from holding on to an activity context.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "requireContext().applicationContext");
        return new ColumnCachingCursorAdapter<Video>(applicationContext) {
            @Override
            public Video cursorToObject(Cursor cursor) {
                Video video = new Video();
                // A null cursor yields a Video with every field at its default.
                if (cursor != null) {
                    video.id = getColumnCache().getInteger(cursor, "id");
                    video.title = getColumnCache().getString(cursor, "title");
                    video.url = getColumnCache().getString(cursor, "url");
                    String string = getColumnCache().getString(cursor, "thumbnail");
                    String str = string;
                    boolean z = true;
                    if (str != null && str.length() != 0) {
                        z = false;
                    }
                    // Only a non-empty thumbnail is converted to a thumbnail URL. A null or ""
                    // value leaves video.thumbnail unset, so resolveYoutubeThumbnail can fill it
                    // in at bind time.
                    if (!z) {
                        LanlaRixPlayerApplication playerApplication = VideosCursorBindingBrowserFragment.getPlayerApplication();
                        Intrinsics.checkExpressionValueIsNotNull(playerApplication, "lanlaRixPlayerApplication");
                        video.thumbnail = playerApplication.getPicassoImageDownloader().toThumbnailUrl(string);
                    }
                    video.source = getColumnCache().getString(cursor, "source");
                    video.createdAt = getColumnCache().getLong(cursor, "createdAt");
                    video.updatedAt = getColumnCache().getLong(cursor, "updatedAt");
                    video.body = getColumnCache().getString(cursor, "body");
                    video.isFreeTier = getColumnCache().getBoolean(cursor, "isFreeTier");
                    String string2 = getColumnCache().getString(cursor, "bundleUniqueNamesCSV");
                    // Splits the GROUP_CONCAT column on commas with no limit, so "a,b" becomes
                    // ["a","b"]. SQLite returns NULL for a video with no bundle rows, and that
                    // leaves the collection null.
                    video.bundleUniqueNames = (Collection) (string2 != null ? StringsKt.split((CharSequence) string2, new char[]{','}, false, 0) : null);
                    video.commentsEnabled = getColumnCache().getBoolean(cursor, "commentsEnabled");
                }
                return video;
            }
        };
    }

    @Override
    public final int getSpanCount(GridListSwitchableBrowserFragment.ViewMode viewMode) {
        Intrinsics.checkParameterIsNotNull(viewMode, "viewMode");
        if (viewMode == GridListSwitchableBrowserFragment.ViewMode.LIST) {
            return R.layout.categories_list_item_horizontal;
        }
        return R.layout.categories_list_item_vertical;
    }

    @Override
    public final int getLayoutForViewMode(GridListSwitchableBrowserFragment.ViewMode viewMode) {
        // getSpanCount answers with the item layouts of the two modes
        return getSpanCount(viewMode);
    }

    @Override
    public final int getLoaderId() {
        return 0;
    }

    @Override
    public final void clearViewCache() {
        HashMap hashMap = findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void restoreArgsFromState(Bundle additionalArgs) {
        Intrinsics.checkParameterIsNotNull(additionalArgs, "args");
    }

    @Override
    public final PreparedQuery<Video> createQuery(ConnectionSourceProvider ormLiteWrapperProvider, Bundle args) {
        try {
            Integer artistId;
            Integer collectionId = null;
            Artist artist;
            Intrinsics.checkParameterIsNotNull(ormLiteWrapperProvider, "ormLiteWrapperProvider");
            // The artist id comes from the current playback channel and stays null when no value
            // has been posted yet.
            LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
            Intrinsics.checkExpressionValueIsNotNull(channelWithColours, "channelWithColours");
            ChannelWithColours value = channelWithColours.getValue();
            if (value != null && (artist = value.getArtist()) != null) {
                artistId = artist.id;
            } else {
                artistId = null;
            }
            // The marker string is the default when no contextual id is set; it selects all of the
            // artist's videos by title, while any other id is passed to parseInt.
            String valueOrDefault = StringUtils.valueOrDefault(contextualMediaId, "__VIDEOS_FOR_VIDEOCOLLECTION__");
            if (valueOrDefault != null && !"__VIDEOS_FOR_VIDEOCOLLECTION__".equals(valueOrDefault)) {
                // Any other id must be numeric: "12" gives 12, while a non-numeric id throws
                // NumberFormatException, which leaves through rethrow.
                collectionId = Integer.parseInt(valueOrDefault);
            }
            QueryBuilder<Video, ?> queryBuilder = createDao(ormLiteWrapperProvider).queryBuilder();
            queryBuilder.where().eq("artistId", artistId);
            if (collectionId != null) {
                QueryBuilder queryBuilder2 = VideosInCollection.getDao(ormLiteWrapperProvider.getOrmLiteWrapper(), VideosInCollection.class).queryBuilder();
                // With -2, the join keeps membership rows whose videoCollection_id is null and
                // orders by title. Any other id keeps that collection's rows in ascending
                // videoSortOrder.
                if (collectionId.intValue() != -2) {
                    queryBuilder2.where().eq("videoCollection_id", collectionId);
                    queryBuilder2.orderBy("videoSortOrder", true);
                } else {
                    queryBuilder2.where().isNull("videoCollection_id");
                    queryBuilder.orderBy("title", true);
                }
                queryBuilder.leftJoin(queryBuilder2);
            } else {
                // With no collection, all of the artist's videos are returned, ordered by title.
                queryBuilder.orderBy("title", true);
            }
            VideosInBundle.Companion videosInBundleCompanion = VideosInBundle.Companion;
            DaoProvider ormLiteWrapper = ormLiteWrapperProvider.getOrmLiteWrapper();
            Intrinsics.checkExpressionValueIsNotNull(ormLiteWrapper, "ormLiteWrapperProvider.ormLiteWrapper");
            QueryBuilder<VideosInBundle, Integer> queryBuilder3 = videosInBundleCompanion.getDao(ormLiteWrapper).queryBuilder();
            ChannelBundle.Companion channelBundleCompanion = ChannelBundle.Companion;
            DaoProvider ormLiteWrapper2 = ormLiteWrapperProvider.getOrmLiteWrapper();
            Intrinsics.checkExpressionValueIsNotNull(ormLiteWrapper2, "ormLiteWrapperProvider.ormLiteWrapper");
            // VideosInBundle is inner-joined to ChannelBundle so only memberships with a matching
            // bundle count. That pair is then left-joined to Video, so videos in no bundle are
            // still listed.
            queryBuilder3.join(channelBundleCompanion.getDao(ormLiteWrapper2).queryBuilder());
            queryBuilder.leftJoin(queryBuilder3);
            String allColumnNamesAsString = Video.getAllColumnNamesAsString("Video.");
            // The join gives one row per bundle. Grouping by every Video column folds them into
            // one row per video, and GROUP_CONCAT joins the bundle names with SQLite's default
            // comma. For example, a video in bundles x and y yields one row with
            // bundleUniqueNamesCSV "x,y", in no guaranteed order.
            queryBuilder.selectRaw(allColumnNamesAsString + ", GROUP_CONCAT(ChannelBundle.uniqueName) AS 'bundleUniqueNamesCSV'");
            queryBuilder.groupByRaw(allColumnNamesAsString);
            PreparedQuery<Video> prepare = queryBuilder.prepare();
            if (LOG.isFineEnabled()) {
                new StringBuilder("returning new PreparedQuery for videos for artistId ").append(artistId).append(" in collectionId ").append(collectionId).append("...: ").append(prepare);
            }
            Intrinsics.checkExpressionValueIsNotNull(prepare, "preparedQuery");
            return prepare;
        } catch (Throwable thrown) {
            // Every throwable, including ORMLite's checked SQLException, leaves unchanged and
            // unwrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException and the cast is erased, so the
        // original object is thrown. The RuntimeException return type only lets callers write
        // "throw rethrow(...)".
        throw (T) thrown;
    }

    @Override
    public final Dao<Video, ?> createDao(ConnectionSourceProvider ormLiteWrapperProvider) {
        try {
            Intrinsics.checkParameterIsNotNull(ormLiteWrapperProvider, "ormLiteWrapperProvider");
            // Any checked exception from getDao goes out through rethrow.
            Dao dao = Video.getDao(ormLiteWrapperProvider.getOrmLiteWrapper(), Video.class);
            Intrinsics.checkExpressionValueIsNotNull(dao, "Video.getDao(ormLiteWrap\u2026apper, Video::class.java)");
            return dao;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Mutates the row in place. A thumbnail is built only when the current one is null or blank,
     * the source is exactly "youtube", the url is non-empty, and an id can be extracted from it
     * and is non-empty. In every other case the thumbnail is left as it was.
     */
    private static void resolveYoutubeThumbnail(Video videoProxy) {
        CharSequence charSequence = (CharSequence) videoProxy.thumbnail;
        if ((charSequence == null || StringsKt.isBlank(charSequence)) && Intrinsics.areEqual((Object) "youtube", (Object) videoProxy.source)) {
            String url = videoProxy.url;
            Intrinsics.checkExpressionValueIsNotNull((Object) url, "url");
            if (url.length() > 0) {
                String youtubeVideoId = SyncManager.extractYoutubeVideoId(videoProxy.url);
                if (youtubeVideoId == null) {
                    return;
                }
                if (youtubeVideoId.length() > 0) {
                    videoProxy.thumbnail = SyncManager.buildThumbnailUrl(youtubeVideoId);
                }
            }
        }
    }

    private void bindVideoItem(View itemView, ViewDataBinding dataBinding, Video rowData, Cursor cursor) {
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(dataBinding, "dataBinding");
        Intrinsics.checkParameterIsNotNull(rowData, "rowData");
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        if (LOG.isFineEnabled()) {
            new StringBuilder("called with data: ").append(rowData).append(" - source: ").append(rowData.source)
                    .append(", thumbnail: ").append(rowData.thumbnail).append(", url: ").append(rowData.url);
        }
        // Runs before the view model is built, so the model receives the filled-in thumbnail.
        resolveYoutubeThumbnail(rowData);
        bindViewModel(dataBinding,
                new CategoryChildViewModel(
                        rowData.id,
                        rowData.title,
                        null,
                        rowData.thumbnail,
                        rowData.source,
                        rowData.url,
                        rowData.body,
                        rowData.updatedAt == null ? rowData.createdAt : rowData.updatedAt,
                        Intrinsics.areEqual(rowData.isFreeTier, Boolean.TRUE),
                        rowData.bundleUniqueNames,
                        rowData.commentsEnabled,
                        null,
                        null,
                        null,
                        null,
                        rowData.artistId,
                        126976
                ),
                getGridContext());
    }

    private static void bindViewModel(ViewDataBinding dataBinding, CategoryChildViewModel vm, PlaylistItemContract gridContext) {
        Intrinsics.checkParameterIsNotNull(dataBinding, "dataBinding");
        Intrinsics.checkParameterIsNotNull(vm, "vm");
        Intrinsics.checkParameterIsNotNull(gridContext, "gridContext");
        CursorBrowserFragment.GridSupport.GridSupportHelper.bindViewModel(dataBinding, vm, gridContext);
    }

    @Override
    public final void bindCollectionView(View viewClicked, CategoryChildViewModel viewModel) {
        Intrinsics.checkParameterIsNotNull(viewClicked, "viewClicked");
        Intrinsics.checkParameterIsNotNull(viewModel, "viewModel");
        LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
        Intrinsics.checkExpressionValueIsNotNull(channelWithColours, "channelWithColours");
        Object value = channelWithColours.getValue();
        // Clicking requires a playback channel value; without one, Intrinsics.throwNpe throws.
        if (value == null) {
            Intrinsics.throwNpe();
        }
        Integer id = ((ChannelWithColours) value).getArtist().id;
        LanlaRixPlayerApplication singletonAccess = LanlaRixPlayerApplication.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(id, "channelId");
        SubscriptionTier playbackAccessType = singletonAccess.checkVideoAllowed(
                viewClicked,
                id.intValue(),
                (Number) viewModel.getId(),
                viewModel.getTitle(),
                viewModel.getOnBundles()
        );
        // A null tier from checkVideoAllowed ends the click here, with no navigation.
        if (playbackAccessType == null) {
            return;
        }
        if (LOG.isFineEnabled()) {
            new StringBuilder("checkLoggedInAndSubscribedToChannel(").append(viewModel.getChannelId())
                    .append(") returned playbackStrongestAccessType: ").append(playbackAccessType);
        }
        ActionBarCastActivity findActivity = UiUtils.findActivity(getView());
        if (findActivity != null) {
            try {
                // Only a MusicPlayerActivity leads to navigation; any other activity type ends the
                // click without a log.
                if (findActivity instanceof MusicPlayerActivity) {
                    Context context = viewClicked.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "viewClicked.context");
                    FeedItemViewModel fivm = FeedItemViewModel.fromSearchItem(
                            context.getApplicationContext(),
                            viewModel.getId(),
                            viewModel.getTitle(),
                            viewModel.getImageUrl(),
                            viewModel.getVideoSource(),
                            viewModel.getVideoUrl(),
                            viewModel.getBody(),
                            viewModel.getDateSeconds(),
                            Boolean.valueOf(viewModel.isFreeTier()),
                            viewModel.getOnBundles(),
                            viewModel.getCommentsEnabled()
                    );
                    VideosDirections.ActionVideosToFeedItem action =
                            VideosDirections.actionVideosToFeedItem(fivm.getTitle(), fivm);
                    Intrinsics.checkExpressionValueIsNotNull(action, "VideosCursorBindingBrows\u2026, null, true, fivm, null)");
                    // Opens the feed item destination with the model's title and the rebuilt
                    // FeedItemViewModel.
                    NavHostFragment.findNavController(this).navigate((NavDirections) action);
                    return;
                }
            } catch (Throwable th) {
                if (LOG.isSevereEnabled()) {
                    LOG.severe("YouTubeOnClickListener.onClick()", "unable to open FeedItemActivity", th);
                }
                return;
            }
        } else if (LOG.isSevereEnabled()) {
            LOG.severe("YouTubeOnClickListener.onClick()",
                    "item clicked, could not get activity from view: " + viewClicked + " for vm: " + viewModel);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown, dropping cached view lookups for the destroyed view.
        clearViewCache();
    }

    @Override
    public final boolean isFavourite() {
        return getViewMode() == GridListSwitchableBrowserFragment.ViewMode.LIST;
    }

    @Override
    public final ArtistColours getArtistColours() {
        LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
        Intrinsics.checkExpressionValueIsNotNull(channelWithColours, "channelWithColours");
        Object value = channelWithColours.getValue();
        // Like bindCollectionView, this throws when playback data has no value yet.
        if (value == null) {
            Intrinsics.throwNpe();
        }
        return ((ChannelWithColours) value).getArtistColours();
    }

    @Override
    public final String getCollectionTitle() {
        return "16:9";
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
