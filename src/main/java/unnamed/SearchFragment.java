/*
 * Shows a searchable list of videos, audio tracks, albums and articles, optionally limited to the
 * artist held in the playback live data. Four loader callback objects each build an OrmLite query
 * from an artist id and a search string. The cursors they load go to one shared merge cursor
 * manager, whose merged cursor feeds a merge adapter wrapped by a sticky-header RecyclerView
 * adapter. A change to the view model's search string calls search(), which restarts every loader
 * with the new text. Row clicks hide the keyboard, log analytics events, and either start a track
 * through MediaControllerCompat or navigate to the music player fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.j256.ormlite.android.apptools.OrmLiteCursorAdapter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.lanlarix.android.player.R;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.ChannelBundle;
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;
import com.lanlarix.kit.database.model.ContentInBundle;
import com.lanlarix.kit.database.model.ContentInCollection;
import com.lanlarix.kit.database.model.Video;
import com.lanlarix.kit.database.model.VideosInBundle;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment holding the search UI. recyclerView, progressBar and emptyView are set in onCreateView,
 * and loaderCallbacks and cursorCallback are built by initAdapters2 during that call. So search(),
 * destroyLoaders() and findCallbacksById() depend on onCreateView having run first.
 */
public final class SearchFragment extends LanlaRixBaseFragment {

    /**
     * Static logger, used by the nested static loader classes and the anonymous merge manager,
     * none of which hold a reference to a fragment instance.
     */
    private static final TaggedLogger log =
                new TaggedLogger(SearchFragment.class.getSimpleName());

    /**
     * Per-instance logger. The constructor appends this object's hash code to its name, so lines
     * from two instances of this fragment can be told apart.
     */
    private final TaggedLogger logger = new TaggedLogger(this);

    /**
     * Image loader used by album rows and track rows to fetch cover art with the current tint
     * colours.
     */
    protected AlbumArtLoader imageLoader;
    /**
     * Shown by the adapter's swapCursor when the merged cursor has no rows, and hidden when it has
     * any.
     */
    private TextView emptyView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Holds the four callbacks in the order video, track, album, article, as built by
     * createLoaderCallbacks. It stays null until onCreateView has run, and both search() and
     * destroyLoaders() iterate over it.
     */
    private List<OrmLiteLoaderCallbacks> loaderCallbacks;
    /**
     * Highlight colour from the latest artist theme, passed to every cover image load. It is null
     * until the playback live data first emits, so rows bound before that pass a null tint to the
     * image loader.
     */
    private ColorStateList tintColors = null;

    /**
     * Merge manager shared by all four loader callbacks. Each child cursor is handed to it, and it
     * returns the merged result through onMergeCreated. It is closed in onDestroy.
     */
    OrmLiteMergeCursorManager cursorCallback;

    /**
     * Set to true in onStart before onResume runs, so the ensureLoaded() call made from onResume
     * right after a start finds it already true.
     */
    private boolean loadRequested = false;

    public SearchFragment() {
        // The hash code is appended to the logger's name, for example turning the tag into the tag
        // followed by "12345", so log lines from separate instances stay distinguishable.
        logger.setNameSuffix("" + hashCode());

        // mark the arguments as already restored
        argumentsRestored = true;
    }

    // region OVERRIDDEN FRAGMENT LIFECYCLE METHODS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to the view model's search string, so every change of its value runs search()
        // with the new text through artistChangeListener.
        createViewModel().getSearchString().addOnPropertyChangedCallback(artistChangeListener);

    }

    /**
     * The application component injects this fragment's dependencies before super.onAttach runs,
     * so injected fields are already set when the base class's onAttach executes.
     */
    @Override
    public void onAttach(Context context) {
        ((LanlaRixPlayerApplication) context.getApplicationContext()).getApplicationComponent().inject(this);

        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on each start, so search text typed after returning to this screen restarts
        // the loaders again.
        createViewModel().getSearchString().addOnPropertyChangedCallback(artistChangeListener);
        loadRequested = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delegates to ensureLoaded(), whose result depends on the loadRequested value left by
        // onStart and onStop.
        ensureLoaded();
    }

    @Override
    public void onStop() {
        super.onStop();
        loadRequested = false;
        // The listener is removed here, balancing the registration made in onStart(), so a gone
        // fragment does not react to search text changes.
        createViewModel().getSearchString().removeOnPropertyChangedCallback(artistChangeListener);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Calls getApp() once per cycle. loadRequested is set before the call, and onStop() clears it
     * again.
     */
    private void ensureLoaded() {
        if (!loadRequested) {
            loadRequested = true;
            getApp();
        }
    }

    // endregion OVERRIDDEN FRAGMENT LIFECYCLE METHODS

    // region VIEW
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (logger.isFineEnabled()) {
            new StringBuilder("called, this: ").append(this);
        }

        // The view returned by the superclass is ignored. This fragment inflates and returns its
        // own layout instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot set to false, because the fragment machinery adds the
        // returned view to the container itself.
        final ViewGroup rootLayout =
                (ViewGroup) inflater.inflate(R.layout.recycler_view_with_progress_bar_with_empty_view,
                        container,
                        false);

        // Runs before progressBar and emptyView are looked up, and it already creates the adapters
        // and starts the loaders. That is why the adapter's swapCursor null-checks progressBar
        // before hiding it.
        initRecyclerView(rootLayout);

        progressBar = rootLayout.findViewById(R.id.lanlarixPlayerRecyclerViewWithProgressBar);
        // Observed with the view lifecycle owner, so the observer is removed when this view is
        // destroyed. Each emission retints the progress bar and updates tintColors for image loads
        // started afterwards.
        getPlaybackLiveData()
                .observe(
                getViewLifecycleOwner(),
                (ChannelWithColours artistWithColours) -> applyArtistTheme(artistWithColours)
        );
        emptyView = rootLayout.findViewById(R.id.emptyView);

        return rootLayout;
    }

    /**
     * Reads highlightColour from the same emission twice. The progress bar's indeterminate
     * drawable is tinted at once, but tintColors only affects image loads started after this call,
     * because rows already bound are not rebound here.
     */
    private void applyArtistTheme(ChannelWithColours artistWithColours) {
        UiUtils.tintDrawable(progressBar.getIndeterminateDrawable(),
                ColorStateList.valueOf(artistWithColours.getColours().highlightColour.intValue()));
        tintColors = ColorStateList.valueOf(artistWithColours.getColours().highlightColour);
    }

    @Override
    public void onDestroy() {
        // destroyLoader can trigger onLoaderReset, which forwards to the merge manager. So the
        // loaders are destroyed first and the manager is closed only after every loader is gone.
        destroyLoaders();

        // cursorCallback is still null if onCreateView never ran, in which case there is nothing
        // to close.
        if(cursorCallback != null){
            cursorCallback.close2();
        }

        super.onDestroy();
    }

    private void initRecyclerView(final ViewGroup rootLayout) {
        // recyclerView must be assigned before initAdapters2, because that method calls setAdapter
        // and addItemDecoration on it.
        recyclerView = rootLayout.findViewById(R.id.lanlarixPlayerRecyclerViewWithProgressBarRecyclerView);

        // improve performance by declaring that all items share the same fixed size
        recyclerView.setHasFixedSize(true);

        initAdapters2();
    }

    /**
     * Wires the whole data path. It builds the merge adapter, wraps it in SearchAdapter with a
     * sticky-header decoration, and creates the merge manager that pushes merged cursors into the
     * adapter. It then creates the four loader callbacks and starts each loader without a title
     * filter. The playback live data must already hold a value, because its artist is read
     * immediately.
     */
    private void initAdapters2() {
        // getValue() must be non-null here. The artist it holds decides whether result rows
        // receive an artist-specific selection.
        final Artist channel = getPlaybackLiveData().getValue().getArtist();
        final BundleInfo artistInfo;
        // A null artist id yields no BundleInfo. SearchAdapter then passes null as the selection
        // to every row binding.
        if (channel.id == null) {
            artistInfo = null;
        } else {
            // The channel's id and names are captured now, while getBundleType() reads the live
            // data again on each call. So colours follow later playback changes, but the id and
            // names stay those of the artist seen when the view was created.
            artistInfo = new BundleInfo() {
                @Override
                public ArtistColours getBundleType() {
                    return getPlaybackLiveData().getValue().getColours();
                }
                @Override
                public Integer getChannelId() {
                    return channel.id;
                }

                @Override
                public String getUniqueName() {
                    return channel.name;
                }


                @Override
                public String getDisplayName() {
                    return channel.cleanName;
                }
            };
        }

        // adapters must be created in this order so that final variable references can copy their value!
        final MergeOrmLiteCursorAdapter adapter= new MergeOrmLiteCursorAdapter(getContext()) {
            // Each incoming cursor hides the progress bar. The empty view is shown when the merged
            // cursor has zero rows and hidden otherwise. The cursor that was replaced is returned
            // unchanged to the caller.
            @Override
            public Cursor swapCursor(Cursor cursor) {
                Cursor oldCursor = super.swapCursor(cursor);
                if(progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                    if (cursor.getCount() == 0) {
                        if (emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                return oldCursor;
            }

            // Passes viewType to findCallbacksById, which compares it with loader ids, and lets
            // the matching callbacks map the raw row. When nothing matches, the row object is
            // null. For example, value 5 finds ArticleLoaderCallbacks, whose loader id is also 5.
            @Override
            public Object rawCursorToObject(MergeCursorWithQuery cursor, int viewType) throws SQLException {
                OrmLiteLoaderCallbacks callbacksForViewType = findCallbacksById(viewType);
                return (callbacksForViewType != null)? callbacksForViewType.rawCursorToObject(cursor) : null;
            }

            // Maps a loader id to the view type its rows use: album loader 2 to 3, track loader 3
            // to 2, video loader 4 to 1, and article loader 5 to 5. Any other id gives -1. These
            // pairs match the viewType each callback class passes to its superclass constructor.
            @Override
            public int itemViewTypeOf(int loaderId) {
                switch (loaderId) {
                    case 2 :
                        return 3;
                    case  3 :
                        return 2;
                    case 4 :
                        return 1;
                    case 5 :
                        return 5;
                    default : return -1;

                }
            }

        };

            if (logger.isFineEnabled()) {
                new StringBuilder("new MultiTypeOptionallyBindingOrmLiteMergeCursorAdapter created: ").append(adapter);
            }

            // artistInfo may be null. SearchAdapter keeps it and hands it to every bound row as
            // the selection.
            final SearchAdapter searchAdapter = new SearchAdapter(adapter, artistInfo);
            if (logger.isFineEnabled()) {
                new StringBuilder("new CursorRecyclerAdapter created: ").append(searchAdapter);
            }
            if (logger.isFineEnabled()) {
                new StringBuilder("setting mRecyclerView '").append(recyclerView)
                        .append("'s adapter as cursorRecyclerAdapter: '").append(searchAdapter).append("'...");
            }

            recyclerView.setAdapter(searchAdapter);

            // The decoration takes its header ids and header views from searchAdapter, the same
            // instance just set on the RecyclerView, so headers follow the adapter's view types.
            StickyHeaderDecoration stickyHeaderDecorator = new StickyHeaderDecoration(searchAdapter);

        // Added at index 0, placing it first among the RecyclerView's item decorations.
        recyclerView.addItemDecoration(stickyHeaderDecorator, 0);

        // Receives the merged cursor built from the children's results. changeCursor hands that
        // cursor to the merge adapter, and the RecyclerView adapter is then told to refresh all
        // rows.
        cursorCallback = new OrmLiteMergeCursorManager() {
                    @Override
        public void onMergeCreated(ManagedMergeCursor mergeCursor) {
                        if (log.isFineEnabled()) {
                            new StringBuilder("calling ormLiteCursorAdapter.swapCursor('").append(mergeCursor)
                                    .append("') count: ").append(mergeCursor.getCount()).append("...");
                        }
                        adapter.changeCursor(mergeCursor, null);
                        if (log.isFineEnabled()) {
                        }
                        // Any Throwable raised while notifying is caught here, so it does not
                        // escape onMergeCreated into the code that delivered the merged cursor.
                        try {
                            searchAdapter.notifyDataSetChanged();
                        } catch (Throwable t) {
                            if (log.isFineEnabled()) {
                            }
                        }
                    }
                };


                // Adapter created.  Now setup loader callbacks to populate the adapter....
                createLoaderCallbacks(adapter, cursorCallback);

                // start or restart the loaders without a search string
        final LoaderManager loaderManager = getLoaderManager();
                // For the initial load, startOrRestartLoader still adds the current artist id when
                // one is set, so results may be narrowed to that artist even without search text.
                for (OrmLiteLoaderCallbacks loaderCallback : loaderCallbacks) {
                    startOrRestartLoader(loaderManager, loaderCallback, null);
                }

            }

    // endregion VIEW

    // region DATA
    public void search(String searchString) {
        // An empty string becomes null, so no title clause is added and every item passing the
        // other filters is listed. A null value passes through unchanged.
        if (searchString != null && searchString.isEmpty()) {
            searchString = null;
        }
        final LoaderManager loaderManager = LoaderManager.getInstance(this);
        // Every loader is restarted with the same text, so all four result sections change
        // together. loaderCallbacks must already have been filled during onCreateView.
        for (OrmLiteLoaderCallbacks loaderCallback : loaderCallbacks) {
            startOrRestartLoader(loaderManager, loaderCallback, searchString);
        }
    }

    // endregion

    // region LISTENERS
    private Observable.OnPropertyChangedCallback artistChangeListener =
            new Observable.OnPropertyChangedCallback() {
        // Ignores propertyId and reads the current value from the view model. Any change
        // notification on the search string therefore runs a full search with the latest text.
        @Override
        public void onPropertyChanged(final Observable sender, int propertyId) {
            search(createViewModel().getSearchString().get());
        }
    };

    /**
     * Hides the soft keyboard using the clicked row's window token, logs the video-selected
     * analytics event, and returns false to the click handler.
     */
    private boolean onVideoSelected(final View itemView, FeedItemViewModel item) {
        final InputMethodManager imm =
                (InputMethodManager) itemView.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(itemView.getWindowToken(), 0);

        getApp().logEventSimple(Analytics.AnalyticsEvent.search_result_video_selected);

        return false;
    }

    /**
     * Uses the same keyboard handling as onVideoSelected. The event logged depends on the item's
     * media character: the article character logs the article event, and any other character, such
     * as the audio one, logs the audio event.
     */
    private boolean onFeedItemSelected(final View itemView, FeedItemViewModel item) {
        final InputMethodManager imm =
                (InputMethodManager) itemView.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(itemView.getWindowToken(), 0);

        if(item.getCharacter().charValue() == Content.MediaType.ARTICLE.getCharType()) {
            getApp().logEventSimple(Analytics.AnalyticsEvent.search_result_article_selected);
        } else {
            getApp().logEventSimple(Analytics.AnalyticsEvent.search_result_audio_selected);
        }

        return false;
    }

    /**
     * Click handlers given to the feed item view models. Video rows receive the first one and
     * article rows the second.
     */
    private final FeedItemViewModel.OnItemClickHandler videoClickListener =
            (view, item) -> onVideoSelected(view, item);

    private final FeedItemViewModel.OnItemClickHandler articleClickListener =
            (view, item) -> onFeedItemSelected(view, item);

    //endregion LISTENERS

    // region SEARCH
    final static class VideoLoaderCallbacks extends OrmLiteLoaderCallbacks<Video, String> {

        /**
         * Reads typed values from the cursor by column name. One instance is kept per callbacks
         * object and reused for every row this loader maps.
         */
        private final ColumnCachingCursorAdapter.ColumnIndexCache cursorHelper
                = new ColumnCachingCursorAdapter.ColumnIndexCache();

        /**
         * Video results use loader id 4, view type 1 and adapter view type 40000. The superclass
         * constructor registers loader id 4 with the merge manager.
         */
        public VideoLoaderCallbacks(Context context, ConnectionSourceProvider databaseProvider,
             OrmLiteCursorAdapter adapter, MergeCursorManager mergeCursorManager) {
            super(context, databaseProvider, adapter, 4, 1, Video.class, 40000,
                    mergeCursorManager);
        }

        /**
         * The query uses selectRaw with an extra concatenated column, so each row is mapped by
         * hand in cursorToVideo rather than by the ORM.
         */
        @Override
        protected Video rawCursorToObject(Cursor cursor) throws SQLException {
            return this.cursorToVideo(cursor);
        }

        /**
         * Builds a SELECT of Video.* plus GROUP_CONCAT(ChannelBundle.uniqueName) AS
         * bundleUniqueNamesCSV, left-joined through VideosInBundle to ChannelBundle. Results are
         * grouped by id and sorted by title ascending, so each video appears once with all its
         * bundle names in one column.
         */
        @Override
        protected PreparedQuery<Video> createPreparedQuery2(Dao<Video, String> dao, Integer artistId, String searchString) throws SQLException {
            final QueryBuilder<Video, String> queryBuilder = dao.queryBuilder();
            queryBuilder.selectRaw("Video.*",
                    "GROUP_CONCAT(ChannelBundle.uniqueName) AS 'bundleUniqueNamesCSV'");

            // A WHERE is started only when there is something to filter. With both values null,
            // the query has no WHERE clause and returns every video.
            final Where<Video, String> where =
                    (artistId != null || searchString != null) ? queryBuilder.where() : null;
            if (artistId != null) {
                where.eq("artistId", artistId);
            }

            // The AND is needed only when the artist clause came first. For example, artistId 7
            // with "live" gives artistId = 7 AND title LIKE '%live%', while "live" alone gives
            // just the title clause. SelectArg sends the pattern as a bound parameter rather than
            // placing it in the SQL text.
            if (searchString != null) {
                if (artistId != null) {
                    where.and();
                }
                where.like("title", new SelectArg("%" + searchString + "%"));
            }

            // The join table is inner-joined to ChannelBundle and then left-joined to Video.
            // Videos in no bundle therefore still appear, with a null CSV column.
            final QueryBuilder<VideosInBundle, Integer> videosInBundlesQueryBuilder =
                    VideosInBundle.getDao(this.databaseProvider.getConnectionSource()).queryBuilder();
            videosInBundlesQueryBuilder
                    .join(ChannelBundle.getDao(this.databaseProvider.getConnectionSource()).queryBuilder());
            queryBuilder.leftJoin(videosInBundlesQueryBuilder);
            queryBuilder.orderBy("title", true);
            // Grouping by id collapses the one-row-per-bundle output of the join. For example, a
            // video in bundles "a" and "b" produces two joined rows, which become one row with
            // "a,b".
            queryBuilder.groupBy("id");

            PreparedQuery<Video> preparedQuery = queryBuilder.prepare();

            if (log.isFineEnabled()) {
                new StringBuilder("preparedQuery: ").append(preparedQuery);
            }

            return preparedQuery;
        }

        /**
         * Builds a Video from the current cursor row column by column. Columns not read here are
         * left at the Video object's own initial values.
         */
        private Video cursorToVideo(final Cursor cursor) throws SQLException {
            if (log.isFineEnabled()) {
                new StringBuilder("called for cursor ").append(cursor);
            }

            Video video = new Video();
            video.id = this.cursorHelper.getInteger(cursor, "id");
            video.title = this.cursorHelper.getString(cursor, "title");
            video.url = this.cursorHelper.getString(cursor, "url");
            video.thumbnail = this.cursorHelper.getString(cursor, "thumbnail");
            video.source = this.cursorHelper.getString(cursor, "source");
            video.createdAt = this.cursorHelper.getLong(cursor, "createdAt");
            video.updatedAt = this.cursorHelper.getLong(cursor, "updatedAt");
            video.body = this.cursorHelper.getString(cursor, "body");
            // Both a null and a false isFreeTier column give false.
            video.isFreeTier = Boolean.TRUE.equals(this.cursorHelper.getBoolean(cursor, "isFreeTier"));

            final String bundleUniqueNamesCsv = this.cursorHelper.getString(cursor, "bundleUniqueNamesCSV");
            if (bundleUniqueNamesCsv != null && !bundleUniqueNamesCsv.isEmpty()) {
                // For example, "gold,silver" becomes [gold, silver]. Arrays.asList returns a
                // fixed-size list backed by the split array, so names cannot be added or removed
                // from it. A null or empty CSV leaves bundleUniqueNames untouched.
                video.bundleUniqueNames = Arrays.asList(bundleUniqueNamesCsv.split(","));
            }

            video.commentsEnabled = this.cursorHelper.getBoolean(cursor, "commentsEnabled");

            if (log.isFineEnabled()) {
                new StringBuilder("created video: ").append(video).append(", thumbnail: ").append(video.thumbnail)
                        .append(", bundleUniqueNamesCsv: ").append(bundleUniqueNamesCsv);
            }

            return video;
        }
    }

    /**
     * Loads articles: Content rows whose contentType equals the article character, together with
     * their bundle names. It uses loader id 5, view type 5 and adapter view type 40000, and maps
     * rows by hand in cursorToArticle.
     */
    final static class ArticleLoaderCallbacks extends OrmLiteLoaderCallbacks<Content, String> {

        private final ColumnCachingCursorAdapter.ColumnIndexCache cursorHelper
                = new ColumnCachingCursorAdapter.ColumnIndexCache();

        ArticleLoaderCallbacks(Context context, ConnectionSourceProvider databaseProvider,
             OrmLiteCursorAdapter adapter, MergeCursorManager mergeCursorManager) {
            super(context, databaseProvider, adapter, 5, 5,
                    Content.class, 40000, mergeCursorManager);
        }

        @Override
        protected Content rawCursorToObject(Cursor cursor) throws SQLException {
            return this.cursorToArticle(cursor);
        }

        @Override
        protected PreparedQuery<Content> createPreparedQuery2(Dao<Content, String> dao, Integer artistId, String searchString) throws SQLException {
            // For example, artistId 3 with "tour" yields contentType = article AND artistId = 3
            // AND title LIKE '%tour%'. With neither value set, only the contentType test remains.
            final QueryBuilder<Content, String> queryBuilder = dao.queryBuilder();
            queryBuilder.selectRaw("Content.*", "GROUP_CONCAT(ChannelBundle.uniqueName) AS 'bundleUniqueNamesCSV'");
            final Where<Content, String> where = queryBuilder.where();
            where.eq("contentType", Content.MediaType.ARTICLE.getCharType());
            if (artistId != null) {
                where.and();
                where.eq("artistId", artistId);
            }

            if (searchString != null) {
                // the contentType clause is always present, so the title clause always needs an AND
                where.and();
                where.like("title", new SelectArg("%" + searchString + "%"));
            }

            // Bundle names come through ContentInBundle joined to ChannelBundle. The left join
            // keeps articles that belong to no bundle, and groupBy("id") folds the per-bundle rows
            // into one.
            final QueryBuilder<ContentInBundle, Integer> contentInBundlesQueryBuilder =
                    ContentInBundle.getDao(this.databaseProvider.getConnectionSource()).queryBuilder();
            contentInBundlesQueryBuilder
                    .join(ChannelBundle.getDao(this.databaseProvider.getConnectionSource()).queryBuilder());
            queryBuilder.leftJoin(contentInBundlesQueryBuilder);
            queryBuilder.orderBy("title", true);
            queryBuilder.groupBy("id");

            PreparedQuery<Content> prepareQuery = queryBuilder.prepare();
            if (log.isFineEnabled()) {
                new StringBuilder("Prepared Query: ").append(prepareQuery);
            }
            return prepareQuery;
        }

        /**
         * Maps more columns than the track mapping does, including subtitle, body HTML, showDate,
         * the cover image fields and contentType. Duration and lyrics are not read, so
         * bindArticleItem receives whatever Content holds for those fields without them being set
         * here.
         */
        private Content cursorToArticle(final Cursor cursor) {
            if (log.isFineEnabled()) {
                new StringBuilder("Called for cursor ").append(cursor);
            }

            Content content = new Content();
            content.setId(this.cursorHelper.getInteger(cursor, "id"));
            content.setArtistId(this.cursorHelper.getInteger(cursor, "artistId"));
            content.setTitle(this.cursorHelper.getString(cursor, "title"));
            content.setSubtitle(this.cursorHelper.getString(cursor, "subtitle"));
            content.setShowDate(this.cursorHelper.getBoolean(cursor, "showDate"));
            content.setBodyHtml(this.cursorHelper.getString(cursor, "bodyHtml"));
            content.setCommentsEnabled(this.cursorHelper.getBoolean(cursor, "commentsEnabled"));
            content.setPerformerNamesString(this.cursorHelper.getString(cursor, "performerNamesString"));

            content.setCreatedAt(this.cursorHelper.getLong(cursor, "createdAt"));
            content.setUpdatedAt(this.cursorHelper.getLong(cursor, "updatedAt"));
            content.setCoverImageUrl(this.cursorHelper.getString(cursor, "coverImageUrl"));
            content.setCoverImageCaption(this.cursorHelper.getString(cursor, "coverImageCaption"));
            content.setCoverImageHeight(this.cursorHelper.getInteger(cursor, "coverImageHeight"));
            content.setCoverImageWidth(this.cursorHelper.getInteger(cursor, "coverImageWidth"));
            // Only the first character of the stored contentType text is kept, matching the
            // single-character codes compared in the WHERE clauses.
            content.setContentType(this.cursorHelper.getString(cursor, "contentType").charAt(0));

            final String bundleUniqueNamesCsv = this.cursorHelper.getString(cursor, "bundleUniqueNamesCSV");
            if (bundleUniqueNamesCsv != null && !bundleUniqueNamesCsv.isEmpty()) {
                // Same split as for videos. The result is a fixed-size list produced by
                // Arrays.asList.
                content.setBundleUniqueNames(Arrays.asList(bundleUniqueNamesCsv.split(",")));
            }

            if (log.isFineEnabled()) {
                new StringBuilder("Created Content: ").append(content);
            }


            return content;
        }
    }

    /**
     * Loads audio tracks: Content rows whose contentType equals the audio character, with their
     * bundle names. It uses loader id 3, view type 2 and adapter view type 30000.
     */
    static final class TrackLoaderCallbacks extends OrmLiteLoaderCallbacks<Content, String> {

        private final ColumnCachingCursorAdapter.ColumnIndexCache cursorHelper
                = new ColumnCachingCursorAdapter.ColumnIndexCache();


        public TrackLoaderCallbacks(Context context, ConnectionSourceProvider databaseProvider,
                               OrmLiteCursorAdapter adapter, MergeCursorManager mergeCursorManager) {
            super(context, databaseProvider, adapter, 3, 2, Content.class, 30000,
                    mergeCursorManager);
        }

        @Override
        protected Content rawCursorToObject(Cursor cursor) throws SQLException {
            return this.cursorToContent(cursor);
        }

        @Override
        protected PreparedQuery<Content> createPreparedQuery2(Dao<Content, String> dao, Integer artistId, String searchString) throws SQLException {
            // Uses the same query shape as the article loader, differing only in the contentType
            // value. For example, artistId 9 with "rain" yields contentType = audio AND artistId =
            // 9 AND title LIKE '%rain%', sorted by title.
            final QueryBuilder<Content, String> queryBuilder = dao.queryBuilder();
            queryBuilder.selectRaw("Content.*",
                    "GROUP_CONCAT(ChannelBundle.uniqueName) AS 'bundleUniqueNamesCSV'");

            final Where<Content, String> where = queryBuilder.where();
            where.eq("contentType", Content.MediaType.AUDIO.getCharType());
            if (artistId != null) {
                where.and();
                where.eq("artistId", artistId);
            }

            if (searchString != null) {
                // the contentType clause is always present, so the title clause always needs an AND
                where.and();
                where.like("title", new SelectArg("%" + searchString + "%"));
            }

            final QueryBuilder<ContentInBundle, Integer> contentInBundlesQueryBuilder =
                    ContentInBundle.getDao(this.databaseProvider.getConnectionSource()).queryBuilder();
            contentInBundlesQueryBuilder
                    .join(ChannelBundle.getDao(this.databaseProvider.getConnectionSource()).queryBuilder());
            queryBuilder.leftJoin(contentInBundlesQueryBuilder);
            queryBuilder.orderBy("title", true);
            queryBuilder.groupBy("id");

            PreparedQuery<Content> preparedQuery = queryBuilder.prepare();

            if (log.isFineEnabled()) {
                new StringBuilder("preparedQuery: ").append(preparedQuery);
            }

            return preparedQuery;
        }

        /**
         * Only id, title, artistId, performer names, duration and bundle names are set on the new
         * Content. Its other fields are left as the constructor made them.
         */
        private Content cursorToContent(final Cursor cursor) throws SQLException {
            if (log.isFineEnabled()) {
                new StringBuilder("called for cursor ").append(cursor);
            }

            Content content = new Content();
            content.setId(this.cursorHelper.getInteger(cursor, "id"));
            content.setTitle(this.cursorHelper.getString(cursor, "title"));
            content.setArtistId(this.cursorHelper.getInteger(cursor, "artistId"));
            content.setPerformerNamesString(this.cursorHelper.getString(cursor, "performerNamesString"));
            content.setDuration(this.cursorHelper.getInteger(cursor, "duration"));

            final String bundleUniqueNamesCsv = this.cursorHelper.getString(cursor, "bundleUniqueNamesCSV");
            if (bundleUniqueNamesCsv != null && !bundleUniqueNamesCsv.isEmpty()) {
                // Copied into an ArrayList, unlike the video and article mappings, so the track's
                // bundle name list can be resized later.
                content.setBundleUniqueNames(new ArrayList(Arrays.asList(bundleUniqueNamesCsv.split(","))));
            }



            if (log.isFineEnabled()) {
                new StringBuilder("created track: ").append(content).append(", name: ").append(content.getTitle())
                        .append(", bundleUniqueNamesCsv: ").append(bundleUniqueNamesCsv);
            }

            return content;
        }
    }


    /**
     * Loads albums: ContentCollection rows whose contentType is the audio character, ordered by
     * title, with no bundle join. It uses loader id 2, view type 3 and adapter view type 20000.
     */
    static final class AlbumLoaderCallbacks extends OrmLiteLoaderCallbacks<ContentCollection, Integer> {

        public AlbumLoaderCallbacks(Context context, ConnectionSourceProvider databaseProvider,
                               OrmLiteCursorAdapter adapter, MergeCursorManager mergeCursorManager) {
            super(context, databaseProvider, adapter, 2, 3, ContentCollection.class,
                    20000, mergeCursorManager);
        }

        @Override
        protected PreparedQuery<ContentCollection> createPreparedQuery2(Dao<ContentCollection, Integer> dao, Integer artistId, String searchString) throws SQLException {
            final QueryBuilder<ContentCollection, Integer> queryBuilder = dao.queryBuilder();
            // where.and().eq chains the artist clause in one expression. For example, artistId 4
            // with "best" yields contentType = audio AND artistId = 4 AND title LIKE '%best%'.
            final Where<ContentCollection, Integer> where = queryBuilder.where();
            where.eq("contentType", Content.MediaType.AUDIO.getCharType());
            if (artistId != null) {
                where.and().eq("artistId", artistId);
            }

            if (searchString != null) {
                // the contentType clause is always present, so the title clause always needs an AND
                where.and();
                where.like("title", new SelectArg("%" + searchString + "%"));
            }
            queryBuilder.orderBy("title", true);

            return queryBuilder.prepare();
        }
    }

    /**
     * Base class for the four result loaders. It holds the inputs for one loader id, builds a Dao
     * and a prepared query when LoaderManager asks for a loader, and forwards finished or reset
     * cursors to the shared merge manager. Subclasses supply the query and, when they select raw
     * columns, the row mapping. It implements the raw LoaderCallbacks type, so onLoadFinished
     * receives an Object and casts it.
     */
    abstract static class OrmLiteLoaderCallbacks<T, ID> implements LoaderManager.LoaderCallbacks {

        /**
         * Supplies the ConnectionSource used to create this loader's Dao and the join query
         * builders in subclasses.
         */
        protected final ConnectionSourceProvider databaseProvider;

        private final Context context;
        private final OrmLiteCursorAdapter cursorAdapter;
        private final MergeCursorManager mergeCursorManager;
        private final int loaderId;
        private final Class<T> modelClass;
        private final int viewType;
        /**
         * Passed to markChildInflight with each new loader. The values are 40000 for videos and
         * articles, 30000 for tracks and 20000 for albums.
         */
        private final int adapterViewType;

        /**
         * LoaderManager calls this raw-typed method. Being final, it cannot be overridden, so
         * every subclass's results are cast to Cursor and routed to the merge manager.
         */
        @Override
        public final void onLoadFinished(Loader cursorLoader, Object data) {
            onLoadFinished(cursorLoader, (Cursor) data);
        }

        /**
         * Hands the cursor to the merge manager rather than to an adapter directly. The merged
         * result reaches the adapter later through the manager's onMergeCreated.
         */
        private void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
            if (log.isFineEnabled()) {
                new StringBuilder("OrmLiteLoaderCallbacks.onLoadFinished(loaderId: ").append(this.loaderId).append(")");
                new StringBuilder("called with cursor '").append(cursor)
                        .append("', calling cursorRecyclerAdapter.onChildCursorLoadFinished()...");
            }
            this.mergeCursorManager.onChildCursorLoadFinished2(cursorLoader, cursor);
            if (log.isFineEnabled()) {
                new StringBuilder("OrmLiteLoaderCallbacks.onLoadFinished(loaderId: ").append(this.loaderId).append(")");
            }
        }

        /**
         * Registering loaderId with the merge manager here means the manager learns every child id
         * as soon as the callbacks are constructed. createLoaderCallbacks builds all four before
         * any loader is started.
         */
        public OrmLiteLoaderCallbacks(Context context, ConnectionSourceProvider databaseProvider,
                                OrmLiteCursorAdapter adapter, int loaderId, int viewType,
                                Class<T> modelClass, int adapterViewType,
                                MergeCursorManager mergeCursorManager) {
            this.context = context;
            this.databaseProvider = databaseProvider;
            this.cursorAdapter = adapter;
            this.mergeCursorManager = mergeCursorManager;
            this.loaderId = loaderId;
            this.modelClass = modelClass;
            this.viewType = viewType;
            this.adapterViewType = adapterViewType;

            this.mergeCursorManager.addChildLoaderId(loaderId);
        }

        /**
         * artistId and searchString are null when the loader arguments lack the matching key.
         * Subclasses then leave out the matching clause.
         */
        protected abstract PreparedQuery<T> createPreparedQuery2(Dao<T, ID> dao, Integer artistId, String searchString) throws SQLException;

        protected T rawCursorToObject(Cursor cursor) throws SQLException {
            if (log.isSevereEnabled()) {
                log.severe("OrmLiteLoaderCallbacks.rawCursorToObject() must be " +
                        "implemented in this subclass as the OrmLite Query is in RAW mode");
            }
            return null;
        }


        /**
         * Each call asks the provider's ConnectionSource for a Dao of modelClass, so every new
         * loader gets a Dao from the current connection source.
         */
        private Dao<T, ID> createDao2() throws SQLException {
            return this.databaseProvider.getConnectionSource().createDao(this.modelClass);
        }

        /**
         * Creates the loader for the artist id and search string found in the given Bundle.
         *
         * @param loaderId The ID whose loader is to be created.
         * @param selectionBundle Any arguments supplied by the caller.
         * @return a new loader for the given arguments, or null if the query could not be prepared
         */
        @Override
        public Loader<Cursor> onCreateLoader(final int loaderId, Bundle selectionBundle) {
            // Bundle.getInt returns 0 for a missing key, so containsKey is checked to keep "no
            // artist" apart from an artist id of 0.
            final Integer artistId;
            if(selectionBundle.containsKey(LOADER_BUNDLE_KEY_ARTIST_ID)) {
                artistId = selectionBundle.getInt(LOADER_BUNDLE_KEY_ARTIST_ID);
            } else {
                artistId = null;
            }
            final String searchString;
            if(selectionBundle.containsKey(LOADER_BUNDLE_KEY_SEARCH_STRING)){
                searchString = selectionBundle.getString(LOADER_BUNDLE_KEY_SEARCH_STRING);
            } else {
                searchString = null;
            }

            OrmLiteCursorLoader2<T> cursorLoader = null;
            try {
                if (log.isFineEnabled()) {
                    new StringBuilder("called for loaderId ").append(loaderId).append(", creating loader for artistId '")
                            .append(artistId).append("' and searchString '").append(searchString).append("'...");
                }

                final Dao<T, ID> dao = createDao2();

                PreparedQuery<T> preparedQuery = createPreparedQuery2(dao, artistId, searchString);

                cursorLoader = new OrmLiteCursorLoader2<>(this.context, dao, preparedQuery);

                // The new loader is recorded with the merge manager, under this loader id and
                // adapterViewType, before it is handed back to LoaderManager.
                this.mergeCursorManager.markChildInflight(cursorLoader, loaderId, adapterViewType);

                if (log.isFineEnabled()) {
                    new StringBuilder("done for viewType ").append(this.viewType).append(", returning new loader: ")
                            .append(cursorLoader);
                }
            } catch (SQLException exception) {
                if (log.isSevereEnabled()) {
                    log.severe("OrmLiteLoaderCallbacks.onCreateLoader()", "SQLException from createDao() or createPreparedQuery() for artistId '" + artistId + "'", exception);
                }
            }
            return cursorLoader;
        }

        /**
         * Forwards only this callbacks' loader id, so the manager can act on that one child while
         * the other loaders stay untouched.
         */
        @Override
        public void onLoaderReset(Loader cursorLoader) {
            if (log.isFineEnabled()) {
                new StringBuilder("calling mergeCursorManager.onLoaderReset(loaderId: ").append(this.loaderId)
                        .append(")...");
            }
            mergeCursorManager.onLoaderReset2(this.loaderId);
        }

        public final int getLoaderId() {
            return this.loaderId;
        }

    }

    /**
     * Scans the four callbacks linearly, comparing loader ids. It returns null when the list is
     * not built yet or no id matches. For example, 3 finds TrackLoaderCallbacks and 1 finds
     * nothing.
     */
    private OrmLiteLoaderCallbacks findCallbacksById(int loaderId) {

        if(loaderCallbacks != null) {
            for (OrmLiteLoaderCallbacks loaderCallback : loaderCallbacks) {

                if (loaderCallback.getLoaderId() == loaderId) {
                    return loaderCallback;
                }
            }
        }

        return null;

    }

    /**
     * Called when the view is destroyed to remove any open Loaders.
     */
    private void destroyLoaders() {
        final LoaderManager loaderManager = LoaderManager.getInstance(this);
        // Destroys by the loader ids held in loaderCallbacks (2, 3, 4 and 5), so it relies on that
        // list having been built in onCreateView.
        for (OrmLiteLoaderCallbacks loaderCallback : loaderCallbacks) {
            loaderManager.destroyLoader(loaderCallback.getLoaderId());
        }
    }

    /**
     * Creates the four callbacks in the order video, track, album, article, which is also the
     * order their loaders are started. getApp() serves as the ConnectionSourceProvider for each,
     * and every callbacks object shares one adapter and one merge manager.
     */
    private void createLoaderCallbacks(OrmLiteCursorAdapter adapter, final MergeCursorManager mergeCursorManager) {

        // A new list is created on each call, so building the view again replaces the earlier
        // callbacks instead of adding to them.
        loaderCallbacks = new ArrayList();

        loaderCallbacks.add(new VideoLoaderCallbacks(getActivity(), getApp(), adapter, mergeCursorManager));
        loaderCallbacks.add(new TrackLoaderCallbacks(getActivity(), getApp(), adapter, mergeCursorManager));
        loaderCallbacks.add(new AlbumLoaderCallbacks(getActivity(), getApp(), adapter, mergeCursorManager));
        loaderCallbacks.add(new ArticleLoaderCallbacks(getActivity(), getApp(), adapter, mergeCursorManager));

    }

    /**
     * Keys of the loader arguments Bundle, written by startOrRestartLoader and read in
     * onCreateLoader. A key that is absent means no filter on that value.
     */
    private final static String LOADER_BUNDLE_KEY_ARTIST_ID = "LOADER_BUNDLE_KEY_ARTIST_ID";
    private final static String LOADER_BUNDLE_KEY_SEARCH_STRING = "LOADER_BUNDLE_KEY_SEARCH_STRING";

    /**
     * Passes the artist id and the search string to the loader in its arguments Bundle, which
     * OrmLiteLoaderCallbacks reads back when the loader is created. Initializes the loader if it
     * doesn't exist yet, restarts it otherwise.
     *
     * @param loaderManager The LoaderManager with which to initialize or restart the given loader
     * @param loaderCallbacks OrmLiteLoaderCallbacks to identify the loader
     * @param searchString to use in the like clause in the Loader's SQL query, or pass null to not
     *                     filter based on the string
     */
    private final void startOrRestartLoader(LoaderManager loaderManager,
                                            OrmLiteLoaderCallbacks loaderCallbacks, String searchString) {
        // Whether a loader already exists decides between initLoader and restartLoader. initLoader
        // on an existing id keeps the old loader and its old arguments, so restartLoader is used
        // whenever a loader is present so that new filters take effect.
        Loader existingLoader = LoaderManager.getInstance(this).getLoader(
                loaderCallbacks.getLoaderId());

        if (logger.isFineEnabled()) {
            new StringBuilder("loaderManager '").append(loaderManager).append("' has existing loader with id '")
                    .append(loaderCallbacks.getLoaderId()).append("': ").append(existingLoader);
        }

        // The artist id is read from the live data on every call, so a search made after the
        // playing artist changes is filtered by the new artist. getValue() must be non-null.
        Integer artistId = getPlaybackLiveData().getValue().getArtist().id;
        Bundle loaderArguments = new Bundle();
        if (artistId != null) {
            loaderArguments.putInt(LOADER_BUNDLE_KEY_ARTIST_ID, artistId);
        }

        if(searchString != null) {
            loaderArguments.putString(LOADER_BUNDLE_KEY_SEARCH_STRING, searchString);
        }

        if (existingLoader == null) {
            if (logger.isFineEnabled()) {
                new StringBuilder("initing loader with id '").append(loaderCallbacks.getLoaderId())
                        .append("' using loaderManager '").append(loaderManager).append("'...");
            }
            final Loader newLoader = loaderManager.initLoader(
                    loaderCallbacks.getLoaderId(), loaderArguments, loaderCallbacks);
            if (logger.isFineEnabled()) {
                new StringBuilder("initLoader() returned new loader: ").append(newLoader);
            }
        } else {
            if (logger.isFineEnabled()) {
                new StringBuilder("loader with id '").append(loaderCallbacks.getLoaderId())
                        .append("' already exists, calling restartLoader() for artistId '").append(artistId)
                        .append("' and searchString '").append(searchString).append("'...");
            }
            loaderManager.restartLoader(loaderCallbacks.getLoaderId(), loaderArguments, loaderCallbacks);
        }
    }

    /**
     * @param track element for which to return a padlock visibility
     * @return View.GONE if the user's access allows playback of the given track, View.VISIBLE
     *         otherwise
     */
    public int getPadlockVisibility(Content track) {
        // A track with a null artist id skips the access check and gets a visible padlock.
        if (track.getArtistId() != null && LanlaRixPlayerApplication.isPlayAllowed(track.getArtistId().intValue(), track.getBundleUniqueNames())) {
            if (logger.isFineEnabled()) {
                new StringBuilder("This track, ").append(track)
                        .append(" is available to current user. Hiding padlock...");
            }
            return View.GONE;
        }

        if (logger.isFineEnabled()) {
            new StringBuilder("This track, ").append(track)
                    .append(" is not available to current user. Showing padlock...");
        }
        return View.VISIBLE;
    }

    /**
     * @param album element for which to return a padlock visibility
     * @return View.GONE if the user's access allows playback of at least some content of the given
     *         album, View.VISIBLE otherwise
     */
    public int getPadlockVisibility(ContentCollection album) {
        // Uses the same null-artist rule as the track overload. When the album's artist id is
        // null, the padlock is shown without any access check.
        if (album.getArtistId() != null && LanlaRixPlayerApplication.isPlayAllowed(album.getArtistId().intValue(), album.atLeastOneContentOnBundles())) {
            if (logger.isFineEnabled()) {
                new StringBuilder("At least some content on ").append(album.getTitle())
                        .append(" is available to current user. Hiding padlock...");
            }
            return View.GONE;
        }

        if (logger.isFineEnabled()) {
            new StringBuilder("No content on ").append(album.getTitle())
                    .append(" is available to current user. Showing padlock...");
        }
        return View.VISIBLE;
    }


    // endregion DATA

    // region RECYCLERVIEW ADAPTER superclasses
    abstract static class StickyHeaderBaseAdapter
            extends CursorRecyclerAdapter implements StickyHeaderAdapter<StickyHeaderBaseAdapter.HeaderViewHolder> {

        StickyHeaderBaseAdapter(final MergeOrmLiteCursorAdapter cursorAdapter) {
            super(cursorAdapter);
        }

        /**
         * The view type doubles as the header id, and the decoration groups rows that share an id
         * under one header. For example, two videos (type 1) followed by three tracks (type 2)
         * give headers above rows 0 and 2.
         */
        @Override
        public final long getHeaderId(final int position) {
            return getItemViewType(position);
        }

        /**
         * The whole item view is cast to TextView, so the header layout's root view must itself be
         * a TextView.
         */
        final static class HeaderViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                if (LanlaRixPlayerApplication.searchLogger.isFineEnabled()) {
                    new StringBuilder("constructed with itemView: ").append(itemView);
                }

                this.titleView = (TextView) itemView;
            }
        }
    }
    // endregion RECYCLERVIEW ADAPTER superclasses

    public static final class OrmLiteCursorLoader2<T> extends CursorTableLoader<T> {
        public OrmLiteCursorLoader2(Context context, Dao<T, ?> dao, PreparedQuery<T> query) {
            super(context, dao, query);
        }

        /**
         * With no cursor yet, a load is forced. Otherwise the cached cursor is delivered at once,
         * and a new load is forced only if takeContentChanged() reports a change recorded while
         * the loader was stopped.
         */
        @Override
        public final void onStartLoading() {
            if (this.cursor == null) {
                forceLoad();
            } else {
                deliverResult(this.cursor);
                if (takeContentChanged()) {
                    forceLoad();
                }
            }
        }

    }

    // region RECYCLERVIEW ADAPTER

    final class SearchAdapter extends StickyHeaderBaseAdapter {

        private final TaggedLogger logger = new TaggedLogger(this);


        /**
         * May be null when no artist id was set. It is passed as the selection to track, album,
         * video and article bindings.
         */
        private final BundleInfo artistInfo;

        SearchAdapter(final MergeOrmLiteCursorAdapter cursorAdapter, BundleInfo artistInfo) {
            super(cursorAdapter);
            this.artistInfo = artistInfo;
        }

        // region RECYCLERVIEW ADAPTER ITEM
        @Override
        public void onBindBinding(int viewType, ViewDataBinding binding) {
            // Branches on the layout resource id, not on the numeric view type. Because
            // getLayoutForViewType gives the video layout to both types 1 and 5, article rows also
            // pass through the FeedCardBinding branch and receive artistInfo as their selection.
            // The instanceof checks skip bindings of any other class.
            if (viewType == R.layout.search_item_track) {
                if (binding instanceof ContentItemBaseBinding) {
                    ContentItemBaseBinding trackBinding = (ContentItemBaseBinding) binding;
                    trackBinding.setSelection(artistInfo);
                    // Track and album bindings also get this fragment as their presenter. The
                    // fragment offers public methods such as the getPadlockVisibility overloads.
                    trackBinding.setPresenter(SearchFragment.this);
                }
            } else if (viewType == R.layout.search_item_video) {
                if (binding instanceof FeedCardBinding) {
                    FeedCardBinding feedBinding = (FeedCardBinding) binding;
                    feedBinding.setSelection(artistInfo);
                }
            } else if (viewType == R.layout.search_item_album) {
                if (binding instanceof CollectionItemBinding) {
                    CollectionItemBinding albumBinding = (CollectionItemBinding) binding;
                    albumBinding.setSelection(artistInfo);
                    albumBinding.setPresenter(SearchFragment.this);
                }
            }
        }
        /**
         * Dispatches on the numeric view type: 2 for tracks, 1 for videos, 3 for albums and 5 for
         * articles. Type 4 and unknown types bind nothing here. The application context, not the
         * activity, is given to the view model factories.
         */
        @Override
        public void bindView(View view, ViewDataBinding binding, int position, int viewType, Object rawCursorObject, Cursor cursor) {

            final Context context = view.getContext().getApplicationContext();
            switch(viewType) {
                case 2:
                    bindTrackItem((Content) rawCursorObject, (ContentItemBaseBinding) binding);
                    break;
                case 1:
                    bindVideoItem(context, rawCursorObject, binding);
                    break;
                case 3:
                    bindAlbumItem(rawCursorObject, (CollectionItemBinding) binding);
                    break;
                case 4:
                    break;
                case 5:
                    bindArticleItem(context, rawCursorObject, binding);
                default:
                    break;
            }
        }

        /**
         * fromVideo may return null, in which case the row keeps only what onBindBinding already
         * set.
         */
        private void bindVideoItem(final Context context, final Object rawCursorObject, final ViewDataBinding binding) {
            final FeedItemViewModel videoViewModel = FeedItemViewModel.fromVideo(context, (Video) rawCursorObject);
            if (videoViewModel != null) {
                videoViewModel.bindVideoList((FeedCardBinding) binding, artistInfo, videoClickListener);
            }
        }

        /**
         * Builds the article's view model from its mapped fields, passing null for three
         * arguments. getArtistId() must be non-null, because intValue() is called on it.
         */
        private void bindArticleItem(final Context context, final Object rawCursorObject, final ViewDataBinding binding) {
            final Content article = (Content) rawCursorObject;
            final FeedItemViewModel articleViewModel = FeedItemViewModel.fromContent(
                    context,
                    article.getId(),
                    article.getTitle(),
                    article.getCoverImageUrl(),
                    article.getContentType(),
                    article.getCreatedAt(),
                    null,
                    article.getBundleUniqueNames(),
                    article.getCommentsEnabled(),
                    article.getBodyHtml(),
                    null,
                    null,
                    article.getSubtitle(),
                    article.getPerformerNamesString(),
                    article.getCoverImageCaption(),
                    article.getDuration(),
                    article.getLyrics(),
                    article.getArtistId().intValue());

            if (articleViewModel != null) {
                    articleViewModel.bindContentSearch(binding, artistInfo, articleClickListener);
            }
        }

        /**
         * Sets the track row's thumbnail from the album's image URL. A null or empty URL sends a
         * null Uri to the image loader and writes a severe log. The current tintColors value is
         * applied to the load.
         */
        private void bindTrackWithAlbum(Content track, ContentCollection album,
                                                                        ContentItemBaseBinding binding) {
            if (this.logger.isFineEnabled()) {
                new StringBuilder("Track titled '").append(track.getTitle())
                        .append("' has been passed with album titled '").append(album.getTitle()).append("'");
                new StringBuilder("Album has imageUrl: ").append(album.getImageUrl());
                new StringBuilder("Thread:  ").append(Thread.currentThread().getName());
            }

            Uri musicAlbumArtUri = null;

            if (album.getImageUrl() != null && album.getImageUrl().length() > 0) {
                musicAlbumArtUri = Uri.parse(album.getImageUrl());
                if (this.logger.isFineEnabled()) {
                    new StringBuilder("Album has cover image with URI: ").append(musicAlbumArtUri)
                            .append(".  On thread: ").append(Thread.currentThread().getName());
                }
            } else if (this.logger.isSevereEnabled()) {
                this.logger.severe("bindViewDataBindingTrackWithAlbum()", "Album titled '" + album.getTitle() + "' has an invalid image url: " + album.getImageUrl());
            }

            imageLoader.loadWithTint("search track " + track.getTitle(),
                    musicAlbumArtUri,
                    binding.thumbnail,
                    tintColors,
                    BaseImageLoader.ArtMode.DEFAULT);
        }

        /**
         * Binds the track immediately, then looks up its most recent album on an IO thread and
         * finishes binding on the main thread. Rows for tracks with a null id get neither an
         * album, a thumbnail nor the click listener set below.
         */
        private void bindTrackItem(Content track, ContentItemBaseBinding binding) {
            binding.setContent(track);
            if (track.getId() != null) {
                final SearchAdapter adapter = this;
                rx.Observable.fromCallable((Callable<ContentCollection>) () -> {
                    return (adapter.findMostRecentAlbum(track));
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {

                            @Override
                            public void onNext(Object album) {
                                // RecyclerView reuses bindings, so by the time the album arrives
                                // this row may show another track. For example, if track A's
                                // lookup finishes after the row was rebound to track B,
                                // binding.content is B and A's album is dropped.
                                if (binding.content != track) {
                                    return;
                                }
                                bindViewDataBindingTrack((ContentCollection) album);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error only writes a log, so the row gets no album, thumbnail
                                // or click listener from this lookup.
                                if (logger.isSevereEnabled()) {
                                    logger.severe("bindViewDataBindingTrack().observable",
                                            "Error occurred whilst getting most recent album for track: "
                                                    + track,
                                            e);
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }

                            // Runs on the main thread. It sets the album on the binding, installs
                            // the click handler, and then loads the album art as the thumbnail.
                            private void  bindViewDataBindingTrack(final ContentCollection album) {

                                binding.setCollection(album);
                                // On click, it logs the audio event and returns silently when the
                                // track has no artist id. Otherwise it builds an artist-level
                                // media id with the "__ARTIST__" prefix and plays the track within
                                // this album.
                                binding.getRoot().setOnClickListener((view) -> {
                                    getApp().logEventSimple(Analytics.AnalyticsEvent.search_result_audio_selected);

                                    if (logger.isFineEnabled()) {
                                        new StringBuilder("track id: ").append(track.getId()).append(", name: '")
                                                .append(track.getTitle()).append("', album: ").append(album);
                                    }

                                    final Integer artistId = track.getArtistId();
                                    if (artistId== null) {
                                        return;
                                    }
                                    final String artistContextualMediaId
                                            = StringUtils.createMediaId("__ARTIST__", artistId.toString());

                                    playTrack2(UiUtils.findActivity(view),
                                            view,
                                            track,
                                            album.getId(),
                                            artistContextualMediaId);
                                });

                                bindTrackWithAlbum(track, album, binding);
                            }

                        });
            }
        }

        /**
         * Reads from the database; runs off the UI thread.
         */
        private ContentCollection findMostRecentAlbum(final Content track) throws Exception {
            if (this.logger.isFineEnabled()) {
                new StringBuilder("Retrieving most recent album featuring track '").append(track)
                        .append("' from contextualMediaId '' on Thread: ").append(Thread.currentThread().getName());
            }

            // The lookup uses only the track id, with the application's ConnectionSource. The
            // search text and the artist filter play no part in choosing the album.
            return ContentInCollection.getMostRecentContentCollectionThatFeaturesContentId(
                    LanlaRixPlayerApplication.getInstance().getConnectionSource(), track.getId());
        }

        /**
         * Unlike the track thumbnail, only a null image URL yields a null Uri here, while an empty
         * string is still parsed. The click handler captures the collection id and the album at
         * bind time.
         */
        private void bindAlbumItem(Object rawCursorObject, CollectionItemBinding binding) {
            final ContentCollection album = (ContentCollection) rawCursorObject;

            binding.setCollection(album);

            Uri musicAlbumArtUri = null;

            if (album.getImageUrl() != null) {
                musicAlbumArtUri = Uri.parse(album.getImageUrl());
            } else if (logger.isSevereEnabled()) {
                new StringBuilder("album has no imageURLString: ").append(album);
                new Throwable();
            }

            imageLoader.loadWithTint("search result album " + album.getTitle(),
                    musicAlbumArtUri,
                    binding.coverImage,
                    tintColors,
                    BaseImageLoader.ArtMode.DEFAULT);

            final Integer collectionId = album.getCollectionId();

            binding.getRoot().setOnClickListener((view) -> this.onAlbumClicked(collectionId, album, view));

        }

        /**
         * Loads the album's content on an IO thread and also observes it there, so
         * onContentListLoaded runs off the main thread. openMusicPlayer moves navigation back onto
         * the UI thread with runOnUiThread.
         */
        private void onAlbumClicked(
                final Integer collectionId, ContentCollection album, final View view) {
            final Activity activity = UiUtils.findActivity(view);

            getApp().logEventSimple(Analytics.AnalyticsEvent.search_result_album_selected);

            ContentInCollection.getAllContentWithinCollectionForCollectionIdRx(
                            getApp(), collectionId, album.isNews())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onNext(Object contentList) {
                            onContentListLoaded((List<Content>) contentList);
                        }

                        // Plays the first track the user may play, then opens the player on the
                        // album. For example, [A locked, B allowed, C allowed] skips A, plays B
                        // and breaks; with every track locked nothing plays but the player still
                        // opens. A track with no artist id returns early, so the player is not
                        // opened. An empty or null list opens nothing.
                        private void onContentListLoaded(final List<Content> contentList) {
                            if (logger.isFineEnabled()) {
                                new StringBuilder("Called on Thread: ").append(Thread.currentThread().getName());
                            }
                            if (contentList != null && contentList.size() > 0) {
                                for (Content content : contentList) {
                                    // Tracks with no bundle names get them filled from the
                                    // database before the access check. If that fails, the error
                                    // is logged and the check runs with the names as they are.
                                    if (content.getBundleUniqueNames().isEmpty()) {
                                        try {
                                            content.setBundleUniqueNames(getApp().getConnectionSource());
                                        } catch (SQLException e) {
                                            if (logger.isSevereEnabled()) {
                                                logger.severe("searchResultAlbum.onClick().onNext()",
                                                        "content.setBundleUniqueNames() returned error for content " + content, e);
                                            }
                                        }
                                    }
                                    final Integer artistId = content.getArtistId();
                                    if(artistId == null) {
                                        if (logger.isFineEnabled()) {
                                        }
                                        return;
                                    }
                                    if (!LanlaRixPlayerApplication.isPlayAllowed(artistId.intValue(), content.getBundleUniqueNames())) {
                                        if (logger.isFineEnabled()) {
                                            new StringBuilder("User is not subscribed to any of this content's bundles (")
                                                    .append(content.getBundleUniqueNames().toString())
                                                    .append(") for content: ").append(content);
                                        }

                                        continue;
                                    } else {
                                        if (logger.isFineEnabled()) {
                                            new StringBuilder("User is subscribed to one of this content's bundles (")
                                                    .append(content.getBundleUniqueNames().toString())
                                                    .append("), calling playTrack()...");
                                        }

                                        final Integer artistId2 = content.getArtistId();
                                        if(artistId2 == null) {
                                            return;
                                        }

                                        final String artistContextualMediaId = StringUtils.createMediaId("__ARTIST__", artistId2.toString());

                                        playTrack2(activity,
                                                view,
                                                content,
                                                collectionId,
                                                artistContextualMediaId
                                        );

                                        break;
                                    }
                                }
                                // Builds the album media id from a null parent, "__ARTIST__" with
                                // the album's artist id, and "__ALBUM__" with collectionId. Both
                                // the album's artist id and collectionId must be non-null, because
                                // toString() is called on each.
                                final String contextualMediaId = StringUtils.createMediaIdWithParent(null, "__ARTIST__",
                                        album.getArtistId().toString(), "__ALBUM__", collectionId.toString());
                                openMusicPlayer(activity, album.getTitle(), contextualMediaId, collectionId);
                            } else {
                                if (logger.isFineEnabled()) {
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only logs. No track is played and the player is not opened when the
                            // content list cannot be loaded.
                            if (logger.isSevereEnabled()) {
                                logger.severe("initAdapters()." +
                                        "CursorAdapter.bindViewDataBindingAlbum().onClick()." +
                                        "onError()", "Error getting first track for albumId "
                                        + collectionId, e);
                            }
                    }

                @Override
                public void onCompleted() {

                    }
            });
        }


        /**
         * Casts the activity to MusicPlayerActivity on the calling thread, so this path needs that
         * activity as host. The navigation itself is then run on the UI thread.
         */
        private void openMusicPlayer(final Activity activity,
                                String subtitleText,
                                String contextualMediaId,
                                Integer collectionId) {
            final Bundle args = new Bundle();
            args.putString("actionBarTitleText", subtitleText);
            args.putString("contextualMediaId", contextualMediaId);
            // putInt unboxes collectionId, so a null collection id would throw here.
            args.putInt("collectionId", collectionId);

            final MusicPlayerActivity musicPlayerActivity = (MusicPlayerActivity) activity;
            // runOnUiThread runs the action at once when already on the UI thread, and otherwise
            // posts it there. This matters because the album click path calls this from an IO
            // thread.
            activity.runOnUiThread(() -> showPlayerFragment(activity, args, musicPlayerActivity));
        }

        private void showPlayerFragment(final Activity activity, final Bundle args, final MusicPlayerActivity musicPlayerActivity) {
            // Navigates with the search-to-player action using the prepared arguments, then calls
            // connectToMediaBrowserIfNeeded2 on the activity.
            Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.action_nav_search_to_musicPlayerFragment, args);
            musicPlayerActivity.connectToMediaBrowserIfNeeded2();
        }


        /**
         * Checks access, logs a free-tier event when it applies, builds the track's contextual
         * media id and asks the media controller to play it. Every failure branch only writes a
         * log and returns without playing.
         */
        private void playTrack2(
                final Activity activity,
                View v,
                final Content track,
                final Integer albumId,
                String argumentContextualMediaId) {
            if (track.getId() != null) {
               // checkAudioAllowed receives the clicked view and a copy of the bundle names. The
               // artist id and the bundle name list must both be non-null here.
               final SubscriptionTier playbackStrongestAccessType =
                       LanlaRixPlayerApplication.getInstance().checkAudioAllowed(v, track.getArtistId().intValue(), track.getId().intValue(), track.getTitle(), new ArrayList<String>(track.getBundleUniqueNames()));

                // A null access tier ends the method without playing; the log message describes
                // this as the not-logged-in case.
                if (playbackStrongestAccessType == null) {
                    if (log.isFineEnabled()) {
                        new StringBuilder("not logged in, checkAudioTrackPlaybackAllowed() should be launching login activity using clickedView '")
                                .append(v).append("'...");
                    }
                    return;
                }

                if (log.isFineEnabled()) {
                    new StringBuilder("checkLoggedInAndSubscribedToChannel(").append(track.getArtistId())
                            .append(") returned playbackStrongestAccessType: ").append(playbackStrongestAccessType);
                }

                if (argumentContextualMediaId != null) {
                    final String trackContextualMediaId;

                    boolean contentReadyForPlayback =
                            getApp().isContentAllowed(track.getArtistId().intValue(), track.getBundleUniqueNames());

                    // The free-tier event fires only for a user who is not subscribed to the
                    // artist but whose content is still allowed for playback.
                    if (!getApp().isSubscribedToChannel(track.getArtistId()) && contentReadyForPlayback) {
                        LanlaRixPlayerApplication.getInstance().logItemEvent(
                                Analytics.AnalyticsEvent.free_tier_audio_played_not_subscribed,
                                track.getId(),
                                track.getTitle());
                    }
                    // For example, with argument id M, album 12 and track 99, the id is
                    // appendToMediaId(M, "__ALBUM__", "12") followed by the separator and "99".
                    // With no album, it is M, then the separator, then "99".
                    if (albumId == null) {
                        trackContextualMediaId = argumentContextualMediaId + StringUtils.getSeparator() + track.getId().toString();
                    } else {
                        trackContextualMediaId = StringUtils.appendToMediaId(argumentContextualMediaId, "__ALBUM__", albumId.toString())
                                + StringUtils.getSeparator() + track.getId().toString();
                    }

                    // The extras tag the playback request as coming from a UI list click.
                    final Bundle extras = new Bundle();
                    extras.putString("MEDIA_SESSION_CALLBACK_EXTRA_KEY_REQUEST_SOURCE",
                            "MEDIA_SESSION_CALLBACK_EXTRA_KEY_REQUEST_SOURCE_VALUE_UI_LIST_CLICK");

                    // getMediaController returns null when no controller has been set on the
                    // activity. In that case the request is logged and dropped.
                    final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(activity);
                    if (mediaController != null) {
                        if (log.isFineEnabled()) {
                            new StringBuilder("calling playFromMediaId(trackContextualMediaId: '")
                                    .append(trackContextualMediaId).append("')...");
                        }
                        mediaController.getTransportControls().playFromMediaId(trackContextualMediaId, extras);
                    } else if (log.isSevereEnabled()) {
                        log.severe("playTrack()", "called for trackContextualMediaId " + trackContextualMediaId + ", MediaControllerCompat.getMediaController() returned null. Activity: " + activity, new Throwable());
                    }
               } else if(log.isSevereEnabled()) {
                    log.severe("playTrack()", "getArgumentContextualMediaId() returned null", new Throwable());
                }
            } else if (logger.isSevereEnabled()) {
                logger.severe("playTrack()", "id of track '" + track + "' is null");
            }
        }

        // endregion RECYCLERVIEW ADAPTER ITEM

        // region RECYCLERVIEW ADAPTER HEADER

        @Override
        public final HeaderViewHolder onCreateHeaderViewHolder(
                final ViewGroup parent) {
            // Inflated with attachToRoot set to false, because the sticky-header decoration places
            // the view itself.
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_item_header, parent, false);
            if (LanlaRixPlayerApplication.searchLogger.isFineEnabled()) {
                new StringBuilder("called, returning new HeaderHolder containing view: ").append(itemView);
            }
            return new HeaderViewHolder(itemView);
        }

        @Override
        public final void onBindHeaderViewHolder(HeaderViewHolder headerHolder, int position) {
            // The header title follows the view type of the row it is bound for: 1 videos, 2
            // songs, 3 albums, 4 playlists and 5 articles.
            int itemViewType = getItemViewType(position);
            if (LanlaRixPlayerApplication.searchLogger.isFineEnabled()) {
                new StringBuilder("called with headerHolder: ").append(headerHolder).append(", position: ")
                        .append(position).append(", item's viewType: ").append(itemViewType);
            }

            final int titleResId;
            switch (itemViewType) {
                case 1:
                    titleResId = R.string.header_search_result_video;
                    break;
                case 2:
                    titleResId = R.string.header_search_result_song;
                    break;
                case 3:
                    titleResId = R.string.header_search_result_album;
                    break;
                case 4:
                    titleResId = R.string.header_search_result_playlist;
                    break;
                case 5:
                    titleResId = R.string.header_search_result_article;
                    break;

                default:
                    if (LanlaRixPlayerApplication.searchLogger.isSevereEnabled()) {
                        LanlaRixPlayerApplication.searchLogger.severe("SearchStickyHeaderedMergeCursorRecyclerAdapter().onBindHeaderViewHolder()",
                                "called with headerHolder: " + headerHolder + ", position: " + position +
                                        ", item's viewType is unexpected: " + itemViewType, new Throwable());
                    }
                    // An unexpected type logs and returns before setText, so a reused header view
                    // keeps the title it showed earlier.
                    return;
            }
            headerHolder.titleView.setText(titleResId);
        }
        // endregion RECYCLERVIEW ADAPTER HEADER

        @Override
        public int getLayoutForViewType(int viewType) {
            // Types 1 and 5 share the video card layout, so articles are drawn as feed cards. Type
            // 4 and any other value return -1.
            switch (viewType) {
                case 5:
                    return R.layout.search_item_video;
                case 1:
                    return R.layout.search_item_video;
                case 2:
                    return R.layout.search_item_track;
                case 3:
                    return R.layout.search_item_album;
                default:
                    return -1;
            }
        }
    }
    // endregion RECYCLERVIEW ADAPTER



}
