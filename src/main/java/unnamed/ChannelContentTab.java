/*
 * View model for one content tab of an artist's channel, covering audio, video and article tabs.
 * It picks a tinted tab icon from the content type and, for those three types, works out a root
 * contextual media id in the background and publishes it through mediaIds. Each root lookup counts
 * the artist's collections and categories on an io thread, builds an id string, and sets it on the
 * main thread; failures go to a matching root error logger. openContextualMedia later takes such
 * an id, splits it into a hierarchy map and navigates to the matching screen. When the id names a
 * single collection, it fetches that collection first.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.R;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;
import com.lanlarix.kit.database.model.ContentCollectionsInCategory;
import com.lanlarix.kit.database.model.VideoCollection;
import com.lanlarix.kit.database.model.VideoCollectionsInCategory;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.Callable;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class ChannelContentTab extends BaseViewModel {
    /**
     * A single logger for the whole class; the separate error and open callbacks reach it through
     * getLog().
     */
    private static final TaggedLogger LOG = new TaggedLogger(ChannelContentTab.class.getSimpleName());
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Database access for the three root lookups and for the collection fetches in
     * openContextualMedia; it is taken from the application in the constructor.
     */
    private final DaoProvider ormLiteWrapper;
    /**
     * Always non-null after construction: every branch of the constructor throws rather than store
     * a null drawable.
     */
    private final Drawable icon;
    private final Artist channelArtist;
    /**
     * May be null. A null value, or any type other than AUDIO, VIDEO and ARTICLE, gives the
     * generic icon and sets a null media id.
     */
    private final Content.MediaType contentType;
    private final String title;
    /**
     * Root contextual media id for this tab. It starts empty and is set on the main thread once a
     * root lookup succeeds. It stays empty if the artist lacks that content or the lookup fails.
     */
    private final ObservableField<String> mediaIds;

    /**
     * Static accessors let the anonymous callables below read private fields of the enclosing tab.
     */
    public static final DaoProvider getOrmLiteWrapper(ChannelContentTab tab) {
        return tab.ormLiteWrapper;
    }

    public static final Artist getChannelArtist(ChannelContentTab tab) {
        return tab.channelArtist;
    }

    /**
     * The tab title is also passed on as the screen title by most routes in openContextualMedia.
     */
    public final String getTitle() {
        return this.title;
    }

    /**
     * Every content-type branch assigns both remaining final fields and then starts the root
     * lookup before returning. mediaIds must exist before initRootContextualMediaId runs, because
     * that call may set it at once.
     */
    public ChannelContentTab(LanlaRixPlayerApplication application, Artist channelArtist, ArtistColours channelColours, Content.MediaType contentType, String title) {
        super(application);
        // contentType is the only argument left unchecked; the switch below handles a null value
        // itself.
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(channelArtist, "channelArtist");
        Intrinsics.checkNotNullParameter(channelColours, "channelColours");
        Intrinsics.checkNotNullParameter(title, "title");
        this.channelArtist = channelArtist;
        this.contentType = contentType;
        this.title = title;
        this.ormLiteWrapper = application.getConnectionSource();
        Drawable icon;
        // Testing for null first keeps the enum switch from throwing a NullPointerException on a
        // null contentType.
        if (contentType != null) {
            switch (contentType) {
                case AUDIO:
                    // A missing drawable, or a null result from tinting, throws a
                    // NullPointerException, so construction fails instead of leaving icon null.
                    icon = ContextCompat.getDrawable(application.getApplicationContext(), R.drawable.tab_icon_stream);
                    if (icon == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkNotNullExpressionValue(icon, "ContextCompat.getDrawabl…awable.tab_icon_stream)!!");
                    // The icon is tinted with the channel's primary colour, which must be non-null
                    // or the check throws.
                    Integer primary = channelColours.primaryColour;
                    Intrinsics.checkNotNullExpressionValue(primary, "channelColours.primary");
                    icon = UiUtils.tintDrawableColor(icon, primary.intValue());
                    if (icon == null) {
                        Intrinsics.throwNpe();
                    }
                    this.icon = icon;
                    this.mediaIds = new ObservableField<>();
                    // Runs from the constructor, so a null flag checked inside the lookup methods
                    // makes construction itself throw.
                    initRootContextualMediaId();
                    return;
                case VIDEO:
                    icon = ContextCompat.getDrawable(application.getApplicationContext(), R.drawable.tab_icon_video);
                    if (icon == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkNotNullExpressionValue(icon, "ContextCompat.getDrawabl…rawable.tab_icon_video)!!");
                    primary = channelColours.primaryColour;
                    Intrinsics.checkNotNullExpressionValue(primary, "channelColours.primary");
                    icon = UiUtils.tintDrawableColor(icon, primary.intValue());
                    if (icon == null) {
                        Intrinsics.throwNpe();
                    }
                    this.icon = icon;
                    this.mediaIds = new ObservableField<>();
                    initRootContextualMediaId();
                    return;
                case ARTICLE:
                    icon = ContextCompat.getDrawable(application.getApplicationContext(), R.drawable.article_24);
                    if (icon == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkNotNullExpressionValue(icon, "ContextCompat.getDrawabl… R.drawable.article_24)!!");
                    primary = channelColours.primaryColour;
                    Intrinsics.checkNotNullExpressionValue(primary, "channelColours.primary");
                    icon = UiUtils.tintDrawableColor(icon, primary.intValue());
                    if (icon == null) {
                        Intrinsics.throwNpe();
                    }
                    this.icon = icon;
                    this.mediaIds = new ObservableField<>();
                    initRootContextualMediaId();
                    return;
                default:
                    break;
            }
        }
        // Reached for a null content type, or for any value without its own case. The generic icon
        // is used, and initRootContextualMediaId then sets mediaIds to null.
        icon = ContextCompat.getDrawable(application.getApplicationContext(), R.drawable.tab_icon_more);
        if (icon == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkNotNullExpressionValue(icon, "ContextCompat.getDrawabl…drawable.tab_icon_more)!!");
        Integer primary = channelColours.primaryColour;
        Intrinsics.checkNotNullExpressionValue(primary, "channelColours.primary");
        icon = UiUtils.tintDrawableColor(icon, primary.intValue());
        if (icon == null) {
            Intrinsics.throwNpe();
        }
        this.icon = icon;
        this.mediaIds = new ObservableField<>();
        initRootContextualMediaId();
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final ObservableField<String> getMediaIds() {
        return this.mediaIds;
    }

    /**
     * The three type lookups return at once and fill mediaIds later. Any other type gets null set
     * synchronously.
     */
    private void initRootContextualMediaId() {
        if (contentType != null) {
            switch (contentType) {
                case AUDIO:
                    initRootAudioContextualMediaId();
                    return;
                case VIDEO:
                    initRootVideoContextualMediaId();
                    return;
                case ARTICLE:
                    initRootArticleContextualMediaId();
                    return;
                default:
                    break;
            }
        }
        mediaIds.set((String) null);
    }

    private void initRootAudioContextualMediaId() {
        // An artist without streaming gets no lookup, so mediaIds keeps its initial null value.
        // openContextualMedia handles that null with its toggle route.
        if (!channelArtist.hasStreamEnabled) {
        } else {
            // The callable runs on an io thread and its result is delivered on the main thread. An
            // SQLException or any other exception thrown inside goes to AudioRootErrorLogger
            // instead of the success action.
            Single.fromCallable((Callable) new Callable() {
                public final Object call() throws SQLException {
                    return loadAudioRoot();
                }

                private String loadAudioRoot() throws SQLException {
                    String loadAudioRoot;
                    // Two builders are used: one over the category link table and one over the
                    // content collections.
                    Dao contentCollectionsInCategoryDao = ChannelContentTab.getOrmLiteWrapper(ChannelContentTab.this).getDao(ContentCollectionsInCategory.class);
                    Dao contentCollectionsDao = ChannelContentTab.getOrmLiteWrapper(ChannelContentTab.this).getDao(ContentCollection.class);
                    QueryBuilder collectionsInCategoryBuilder = contentCollectionsInCategoryDao.queryBuilder();
                    QueryBuilder contentCollectionsBuilder = contentCollectionsDao.queryBuilder();
                    // This where limits the collections builder to this artist's audio
                    // collections. It stays in force for the later countOf and queryForFirst calls
                    // on the same builder.
                    Where where = contentCollectionsBuilder.where();
                    where.eq("contentType", Content.MediaType.AUDIO.getCharType());
                    where.and();
                    where.eq("artistId", ChannelContentTab.getChannelArtist(ChannelContentTab.this).id);
                    // The join keeps only the category links whose collection passes that where.
                    // distinct on category_id shapes the count that is compared with 1 below.
                    QueryBuilder join = collectionsInCategoryBuilder.join(contentCollectionsBuilder);
                    join.distinct();
                    join.selectColumns("category_id");
                    // A database failure here throws SQLException, which ends the lookup through
                    // the error logger.
                    long countOfDistinctContentCollectionCategories = join.countOf();
                    Boolean bool = ChannelContentTab.getChannelArtist(ChannelContentTab.this).hasAudioCategories;
                    Intrinsics.checkNotNullExpressionValue(bool, "channelArtist.hasAudioCategories");
                    // Categories win only when the artist flags audio categories and more than one
                    // was counted. Otherwise the collection count decides: more than one gives the
                    // albums-and-tracks root, and one or none gives '__ALBUM__'. Examples: flag
                    // true with 3 categories gives '__CATEGORY_AUDIO__'; flag true with 1 category
                    // and 4 collections gives '__ARTIST_BY_ALBUMS_TRACKS__'; flag false with 1
                    // collection gives '__ALBUM__'.
                    if (!bool.booleanValue() || countOfDistinctContentCollectionCategories <= 1) {
                        if (contentCollectionsBuilder.countOf() > 1) {
                            loadAudioRoot = "__ARTIST_BY_ALBUMS_TRACKS__";
                        } else {
                            loadAudioRoot = "__ALBUM__";
                        }
                    } else {
                        loadAudioRoot = "__CATEGORY_AUDIO__";
                    }
                    // The album case passes the albums-and-tracks key and the artist id, followed
                    // by '__ALBUM__' and the first collection's id. openContextualMedia parses the
                    // last entry's value as an int collection id, so that id must stay numeric.
                    if (Intrinsics.areEqual((Object) loadAudioRoot, (Object) "__ALBUM__")) {
                        ContentCollection firstAlbum = (ContentCollection) contentCollectionsBuilder.queryForFirst();
                        String firstAlbumId = String.valueOf(firstAlbum.getCollectionId());
                        return StringUtils.createMediaId(null, "__ARTIST_BY_ALBUMS_TRACKS__", String.valueOf(ChannelContentTab.getChannelArtist(ChannelContentTab.this).id.intValue()), loadAudioRoot, firstAlbumId);
                    }
                    // Every other root is passed as the chosen key followed by the artist id.
                    return StringUtils.createMediaId(null, new String[]{loadAudioRoot, String.valueOf(ChannelContentTab.getChannelArtist(ChannelContentTab.this).id.intValue())});
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1) new Action1() {
                public final void call(Object it) {
                    onRootIdLoaded((String) it);
                }

                private void onRootIdLoaded(String rootContextualMediaId) {
                    if (ChannelContentTab.getLog().isFineEnabled()) {
                        ChannelContentTab.getLog();
                    }
                    // Stores the id, then raises the property change, so bound views read the new
                    // value rather than the empty one.
                    mediaIds.set(rootContextualMediaId);
                    notifyPropertyChanged(79);
                }
            }, (Action1) AudioRootErrorLogger.INSTANCE);
        }
    }

    private void initRootVideoContextualMediaId() {
        // hasVideos is a Boolean; a null value throws here, during construction, before any lookup
        // starts.
        Boolean bool = channelArtist.hasVideos;
        Intrinsics.checkNotNullExpressionValue(bool, "channelArtist.hasVideos");
        if (!bool.booleanValue()) {
        } else {
            Single.fromCallable((Callable) new Callable() {
                public final Object call() throws SQLException {
                    return loadVideoRoot();
                }

                // Same category rule as audio, with the collection counts limited to this
                // artist's video collections.
                private String loadVideoRoot() throws SQLException {
                    String loadVideoRoot;
                    Dao videoCollectionsInCategoriesDao = ChannelContentTab.getOrmLiteWrapper(ChannelContentTab.this).getDao(VideoCollectionsInCategory.class);
                    Dao videoCollectionsDao = ChannelContentTab.getOrmLiteWrapper(ChannelContentTab.this).getDao(VideoCollection.class);
                    QueryBuilder videoCollectionInCategoriesQueryBuilder = videoCollectionsInCategoriesDao.queryBuilder();
                    QueryBuilder videoCollectionsQueryBuilder = videoCollectionsDao.queryBuilder();
                    // Video collections are filtered only by artist id, with no contentType test,
                    // because they live in their own table.
                    videoCollectionsQueryBuilder.where().eq("artistId", ChannelContentTab.getChannelArtist(ChannelContentTab.this).id);
                    QueryBuilder join = videoCollectionInCategoriesQueryBuilder.join(videoCollectionsQueryBuilder);
                    join.distinct();
                    join.selectColumns("category_id");
                    long countOfDistinctCollectionCategories = join.countOf();
                    Boolean bool = ChannelContentTab.getChannelArtist(ChannelContentTab.this).hasVideoCategories;
                    Intrinsics.checkNotNullExpressionValue(bool, "channelArtist.hasVideoCategories");
                    if (!bool.booleanValue() || countOfDistinctCollectionCategories <= 1) {
                        // Unlike audio, each collection count has its own root. More than one
                        // gives the collection list, exactly one gives the per-collection root,
                        // and none gives '__VIDEOS__'. Each countOf runs its own query. Examples:
                        // flag false with 0 collections gives '__VIDEOS__'; with 1 collection it
                        // gives '__VIDEOS_FOR_VIDEOCOLLECTION__'.
                        if (videoCollectionsQueryBuilder.countOf() > 1) {
                            loadVideoRoot = "__ARTIST_BY_VIDEOCOLLECTIONS__";
                        } else if (videoCollectionsQueryBuilder.countOf() > 0) {
                            loadVideoRoot = "__VIDEOS_FOR_VIDEOCOLLECTION__";
                        } else {
                            loadVideoRoot = "__VIDEOS__";
                        }
                    } else {
                        loadVideoRoot = "__VIDEO_CATEGORIES__";
                    }
                    if (Intrinsics.areEqual((Object) loadVideoRoot, (Object) "__VIDEOS_FOR_VIDEOCOLLECTION__")) {
                        // Takes the first of this artist's video collections.
                        VideoCollection firstCollection = (VideoCollection) videoCollectionsQueryBuilder.queryForFirst();
                        // This branch is reached only when the count was exactly one, so the first
                        // row is the artist's only video collection.
                        String firstCollectionId = String.valueOf(firstCollection.getCollectionId());
                        // Same shape as the audio album id: the collection-list key and artist id,
                        // then the per-collection key and the collection id.
                        return StringUtils.createMediaId(null, "__ARTIST_BY_VIDEOCOLLECTIONS__", String.valueOf(ChannelContentTab.getChannelArtist(ChannelContentTab.this).id.intValue()), loadVideoRoot, firstCollectionId);
                    }
                    return StringUtils.createMediaId(null, new String[]{loadVideoRoot, String.valueOf(ChannelContentTab.getChannelArtist(ChannelContentTab.this).id.intValue())});
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1) new Action1() {
                public final void call(Object it) {
                    onRootIdLoaded((String) it);
                }

                private void onRootIdLoaded(String rootContextualMediaId) {
                    if (ChannelContentTab.getLog().isFineEnabled()) {
                        ChannelContentTab.getLog();
                    }
                    mediaIds.set(rootContextualMediaId);
                    notifyPropertyChanged(79);
                }
            }, (Action1) VideoRootErrorLogger.INSTANCE);
        }
    }

    private void initRootArticleContextualMediaId() {
        // A null hasArticle throws during construction; a false value skips the lookup and leaves
        // mediaIds null.
        Boolean bool = channelArtist.hasArticle;
        Intrinsics.checkNotNullExpressionValue(bool, "channelArtist.hasArticle");
        if (!bool.booleanValue()) {
        } else {
            Single.fromCallable((Callable) new Callable() {
                public final Object call() throws SQLException {
                    return loadArticleRoot();
                }

                private String loadArticleRoot() throws SQLException {
                    String loadArticleRoot;
                    // Article collections use the same content collection tables as audio; only
                    // the contentType filter below tells them apart.
                    Dao articleCollectionsInCategoriesDao = ChannelContentTab.getOrmLiteWrapper(ChannelContentTab.this).getDao(ContentCollectionsInCategory.class);
                    Dao contentCollectionsDao = ChannelContentTab.getOrmLiteWrapper(ChannelContentTab.this).getDao(ContentCollection.class);
                    QueryBuilder articleCollectionsInCategoryQueryBuilder = articleCollectionsInCategoriesDao.queryBuilder();
                    QueryBuilder contentCollectionsQueryBuilder = contentCollectionsDao.queryBuilder();
                    Where where = contentCollectionsQueryBuilder.where();
                    where.eq("contentType", Content.MediaType.ARTICLE.getCharType());
                    where.and();
                    where.eq("artistId", ChannelContentTab.getChannelArtist(ChannelContentTab.this).id);
                    QueryBuilder join = articleCollectionsInCategoryQueryBuilder.join(contentCollectionsQueryBuilder);
                    join.distinct();
                    join.selectColumns("category_id");
                    long countOfDistinctCollectionCategories = join.countOf();
                    Boolean bool = ChannelContentTab.getChannelArtist(ChannelContentTab.this).hasArticleCategories;
                    Intrinsics.checkNotNullExpressionValue(bool, "channelArtist.hasArticleCategories");
                    // Uses the same three-way count rule as video. More than one collection gives
                    // '__ARTICLE_COLLECTIONS__', exactly one gives '__ARTICLES_FOR_COLLECTION__',
                    // and none gives '__ARTICLE__'. The categories root needs the flag and more
                    // than one counted category.
                    if (!bool.booleanValue() || countOfDistinctCollectionCategories <= 1) {
                        if (contentCollectionsQueryBuilder.countOf() > 1) {
                            loadArticleRoot = "__ARTICLE_COLLECTIONS__";
                        } else if (contentCollectionsQueryBuilder.countOf() > 0) {
                            loadArticleRoot = "__ARTICLES_FOR_COLLECTION__";
                        } else {
                            loadArticleRoot = "__ARTICLE__";
                        }
                    } else {
                        loadArticleRoot = "__ARTICLE_CATEGORIES__";
                    }
                    if (Intrinsics.areEqual((Object) loadArticleRoot, (Object) "__ARTICLES_FOR_COLLECTION__")) {
                        // Reached only when exactly one collection was counted, so queryForFirst
                        // on the filtered builder returns the artist's single article collection.
                        ContentCollection firstCollection = (ContentCollection) contentCollectionsQueryBuilder.queryForFirst();
                        String firstCollectionId = String.valueOf(firstCollection.getCollectionId());
                        // The collection-list key and artist id come first, then the
                        // per-collection key and collection id. The last value is what
                        // openContextualMedia parses as the collection id.
                        return StringUtils.createMediaId(null, "__ARTICLE_COLLECTIONS__", String.valueOf(ChannelContentTab.getChannelArtist(ChannelContentTab.this).id.intValue()), loadArticleRoot, firstCollectionId);
                    }
                    return StringUtils.createMediaId(null, new String[]{loadArticleRoot, String.valueOf(ChannelContentTab.getChannelArtist(ChannelContentTab.this).id.intValue())});
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1) new Action1() {
                public final void call(Object it) {
                    onRootIdLoaded((String) it);
                }

                private void onRootIdLoaded(String rootContextualMediaId) {
                    if (ChannelContentTab.getLog().isFineEnabled()) {
                        ChannelContentTab.getLog();
                    }
                    mediaIds.set(rootContextualMediaId);
                    notifyPropertyChanged(79);
                }
            }, (Action1) ArticleRootErrorLogger.INSTANCE);
        }
    }

    /**
     * Routes a contextual media id to a screen. A one-entry hierarchy map is routed by its key. A
     * map with more entries, or a lone '__VIDEOS__' or '__ARTICLE__' key, falls through to routing
     * on the last entry. Keys that name a single collection fetch it asynchronously before
     * navigating.
     */
    public final void openContextualMedia(View v, String contextualMediaId) {
        Map hierarchyMap;
        Map.Entry lastEntry;
        Intrinsics.checkNotNullParameter(v, "v");
        // A null id, which mediaIds holds until a root loads or when none applies, navigates to
        // the toggle_grid_list destination instead.
        if (contextualMediaId == null) {
            Navigation.findNavController(v).navigate(R.id.toggle_grid_list);
            return;
        }
        // Builds the hierarchy map from the id string; the routing below reads its first key, or
        // its last entry, from this map.
        hierarchyMap = StringUtils.getHierarchyMap(contextualMediaId);
        Intrinsics.checkNotNullExpressionValue(hierarchyMap, "MediaIDHelper.getHierarchyMap(contextualMediaId)");
        // Only one-entry maps are matched here. A lone key outside the listed cases returns
        // without navigating, so a lone '__ALBUM__' entry, for example, opens nothing.
        if (hierarchyMap.size() == 1) {
            String str = (String) ((Map.Entry) CollectionsKt.first(hierarchyMap.entrySet())).getKey();
            if (str == null) {
                return;
            }
            // This is a string switch expanded into hashCode cases. Each case confirms the key
            // with equals, because different strings can share a hash, and returns on a mismatch.
            switch (str.hashCode()) {
                case -2050941019:
                    if (!str.equals("__ARTICLE_CATEGORIES__")) {
                        return;
                    }
                    // All three category roots open the same category list screen, passing the tab
                    // title and the full id.
                    NavDirections directions = HomeNavigationActions.categoryListAction(title, contextualMediaId);
                    Intrinsics.checkNotNullExpressionValue(directions, "HomepageFragmentDirectio…title, contextualMediaId)");
                    Navigation.findNavController(v).navigate(directions);
                    return;
                case -1858053195:
                    if (!str.equals("__CATEGORY_AUDIO__")) {
                        return;
                    }
                    directions = HomeNavigationActions.categoryListAction(title, contextualMediaId);
                    Intrinsics.checkNotNullExpressionValue(directions, "HomepageFragmentDirectio…title, contextualMediaId)");
                    Navigation.findNavController(v).navigate(directions);
                    return;
                case -1844161209:
                    if (!str.equals("__ARTIST__")) {
                        return;
                    }
                    // '__ARTIST__' uses an action that takes no arguments, so neither the title
                    // nor the id is passed on.
                    directions = HomeNavigationActions.actionWithoutArguments();
                    Intrinsics.checkNotNullExpressionValue(directions, "HomepageFragmentDirectio…actionHomeToListOfPages()");
                    Navigation.findNavController(v).navigate(directions);
                    return;
                case -591448726:
                    if (!str.equals("__ARTIST_BY_VIDEOCOLLECTIONS__")) {
                        return;
                    }
                    // Collection-list roots open in grid mode, while the flat and
                    // single-collection routes below use list mode.
                    directions = HomeNavigationActions.videoCollectionsAction(title, contextualMediaId, GridListSwitchableBrowserFragment.ViewMode.GRID.toString());
                    Intrinsics.checkNotNullExpressionValue(directions, "HomepageFragmentDirectio…ViewMode.GRID.toString())");
                    Navigation.findNavController(v).navigate(directions);
                    return;
                case 137779340:
                    if (!str.equals("__ARTICLE_COLLECTIONS__")) {
                        return;
                    }
                    directions = HomeNavigationActions.contentCollectionsAction(title, contextualMediaId, GridListSwitchableBrowserFragment.ViewMode.GRID.toString());
                    Intrinsics.checkNotNullExpressionValue(directions, "HomepageFragmentDirectio…ViewMode.GRID.toString())");
                    Navigation.findNavController(v).navigate(directions);
                    return;
                case 793717907:
                    if (!str.equals("__ARTIST_BY_ALBUMS_TRACKS__")) {
                        return;
                    }
                    directions = HomeNavigationActions.albumsTracksAction(title, contextualMediaId);
                    Intrinsics.checkNotNullExpressionValue(directions, "HomepageFragmentDirectio…title, contextualMediaId)");
                    Navigation.findNavController(v).navigate(directions);
                    return;
                case 1281061952:
                    if (!str.equals("__VIDEO_CATEGORIES__")) {
                        return;
                    }
                    directions = HomeNavigationActions.categoryListAction(title, contextualMediaId);
                    Intrinsics.checkNotNullExpressionValue(directions, "HomepageFragmentDirectio…title, contextualMediaId)");
                    Navigation.findNavController(v).navigate(directions);
                    return;
                default:
                    // __VIDEOS__ and __ARTICLE__ are handled by the routing below.
                    if (!str.equals("__VIDEOS__") && !str.equals("__ARTICLE__")) {
                        // Any other single key stops here; the two flat keys break out and are
                        // routed by the last-entry switch.
                        return;
                    }
                    break;
            }
        }
        // For a one-entry map the last entry is the same entry. Otherwise only the last entry's
        // key and value are used, and earlier entries are ignored.
        lastEntry = (Map.Entry) CollectionsKt.last(hierarchyMap.entrySet());
        String str2 = (String) lastEntry.getKey();
        if (str2 == null) {
            return;
        }
        switch (str2) {
            case "__ALBUM__": {
                Object value2 = lastEntry.getValue();
                Intrinsics.checkNotNullExpressionValue(value2, "lastEntry.value");
                // The entry value must be a decimal int, or parseInt throws NumberFormatException
                // before any fetch starts. For example, value "17" fetches collection 17, and on
                // success AlbumOpenCallback navigates with id 17.
                int collectionId = Integer.parseInt((String) value2);
                ContentCollection.ContentCollectionQueries contentCollectionQueries = ContentCollection.Companion;
                DaoProvider ormLiteWrapper = this.ormLiteWrapper;
                Intrinsics.checkNotNullExpressionValue(ormLiteWrapper, "ormLiteWrapper");
                // The fetch runs on an io thread and reports on the main thread. The view is
                // captured so the callback can find the nav controller later. A failure is only
                // logged, so nothing opens.
                contentCollectionQueries.getContentCollectionByIdRx(ormLiteWrapper, collectionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1) new AlbumOpenCallback(contextualMediaId, collectionId, v), (Action1) new AlbumErrorLogger(collectionId));
                return;
            }
            case "__ARTICLE__": {
                // There is no collection to fetch, so the article route navigates at once with -1
                // in the collection id slot.
                HomeNavigationActions.ContentAction articleDirections = HomeNavigationActions.contentAction(title, contextualMediaId, -1, GridListSwitchableBrowserFragment.ViewMode.LIST.toString());
                Intrinsics.checkNotNullExpressionValue(articleDirections, "HomepageFragmentDirectio…ViewMode.LIST.toString())");
                Navigation.findNavController(v).navigate(articleDirections);
                return;
            }
            case "__ARTICLES_FOR_COLLECTION__": {
                Object value3 = lastEntry.getValue();
                Intrinsics.checkNotNullExpressionValue(value3, "lastEntry.value");
                int collectionId = Integer.parseInt((String) value3);
                ContentCollection.ContentCollectionQueries contentCollectionQueries = ContentCollection.Companion;
                DaoProvider ormLiteWrapper = this.ormLiteWrapper;
                Intrinsics.checkNotNullExpressionValue(ormLiteWrapper, "ormLiteWrapper");
                // Same fetch-then-navigate flow as the album case, but success opens the content
                // screen in list mode through ArticleCollectionOpenCallback.
                contentCollectionQueries.getContentCollectionByIdRx(ormLiteWrapper, collectionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1) new ArticleCollectionOpenCallback(contextualMediaId, collectionId, v), (Action1) new ArticleCollectionErrorLogger(collectionId));
                return;
            }
            case "__VIDEOS__": {
                // Like '__ARTICLE__', this route navigates at once with -1 as the collection id
                // and list mode.
                HomeNavigationActions.VideosAction videosDirections = HomeNavigationActions.videosAction(title, contextualMediaId, -1, GridListSwitchableBrowserFragment.ViewMode.LIST.toString());
                Intrinsics.checkNotNullExpressionValue(videosDirections, "HomepageFragmentDirectio…ViewMode.LIST.toString())");
                Navigation.findNavController(v).navigate(videosDirections);
                return;
            }
            case "__VIDEOS_FOR_VIDEOCOLLECTION__": {
                Object value4 = lastEntry.getValue();
                Intrinsics.checkNotNullExpressionValue(value4, "lastEntry.value");
                int collectionId = Integer.parseInt((String) value4);
                // Video collections are fetched through VideoCollection's static query, and
                // success navigates through VideoCollectionOpenCallback with the parsed id.
                VideoCollection.getVideoCollectionByIdRx(this.ormLiteWrapper, collectionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Action1) new VideoCollectionOpenCallback(contextualMediaId, collectionId, v), (Action1) new VideoCollectionErrorLogger(collectionId));
                return;
            }
            // Any other last key returns without navigating.
            default:
                return;
        }
    }

    /**
     * Exposed so the separate logger and open callbacks share this class's tag.
     */
    public static final TaggedLogger getLog() {
        return LOG;
    }

    /**
     * Holds no members; it exists only to back the static Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
