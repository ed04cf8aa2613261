/*
 * Lists an artist's article content from the local ORMLite database through a cursor, in either a
 * list or a grid mode. createQuery builds a raw select over Content, filtered by artist and
 * article type and optionally joined to collection membership. The same query is left-joined
 * through ContentInBundle and ChannelBundle, so each row also carries a comma-joined list of
 * bundle names. The cursor adapter maps every row back into a Content. bindContent turns that
 * Content into a CategoryChildViewModel and binds it through the grid helper, passing this
 * fragment as the PlaylistItemContract. A click checks login and subscription, builds a
 * FeedItemViewModel and navigates to the feed item. The arguments read in onCreate and the loader
 * bundle filled by restoreArgsFromState provide the values that createQuery reads.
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
import com.lanlarix.kit.database.model.ChannelBundle;
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentInBundle;
import com.lanlarix.kit.database.model.ContentInCollection;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import unnamed.ActionBarCastActivity;
import unnamed.ArtistColours;
import unnamed.CategoryChildViewModel;
import unnamed.ChannelWithColours;
import unnamed.ContentRecord;
import unnamed.ColumnCachingCursorAdapter;
import unnamed.ContentCursorBrowserFragmentArgs;
import kotlin.collections.CollectionsKt;
import unnamed.ConnectionSourceProvider;
import unnamed.CursorBrowserFragment;
import unnamed.DaoProvider;
import unnamed.DatabaseModel;
import unnamed.FeedItemDirections;
import unnamed.GridListSwitchableBrowserFragment;
import kotlin.jvm.internal.Intrinsics;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import unnamed.PlaylistItemContract;
import unnamed.StringUtils;
import kotlin.text.StringsKt;
import unnamed.SubscriptionTier;
import unnamed.TaggedLogger;
import unnamed.UiUtils;

/**
 * The fragment serves as its own grid support and playlist item contract: getGridSupport and
 * asGridContext both return this.
 */
public final class ContentCursorBindingBrowserFragment extends CursorBrowserFragment<Content, Content, ViewDataBinding> implements PlaylistItemContract, CursorBrowserFragment.GridSupport {

    public static final class Companion {
        private Companion() {
        }

        // the byte parameter only marks this constructor as distinct from the private one
        public Companion(byte marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * The logger is static, so every instance shares it.
     */
    private static final TaggedLogger LOG = new TaggedLogger(ContentCursorBindingBrowserFragment.class.getSimpleName());
    private HashMap viewCache;

    /**
     * The artist id must be non-null, otherwise a NullPointerException is thrown before anything
     * is bound. The access flag in the view model comes from the application's canAccess, checked
     * against the artist id and the content's bundle names.
     */
    private void bindContent(View view, ViewDataBinding binding, Content data, Cursor cursor) {
        if (LOG.isFineEnabled()) {
            new StringBuilder("Called with data: ").append(data).append(", title: ").append(data.getTitle()).append(", body: ").append(data.getBodyHtml());
        }

        Integer artistId = data.getArtistId();
        if (artistId == null) {
            Intrinsics.throwNpe();
        }

        bindViewModel(
            binding,
            new CategoryChildViewModel(data.getId(),
                  data.getTitle(),
                  (String) null,
                  data.getCoverImageUrl(),
                  (String)null,
                  (String)null,
                  data.getBodyHtml(),
                  data.getCreatedAt(),
                  getApp().canAccess(artistId.intValue(), (Collection) data.getBundleUniqueNames()),
                  (Collection<String>) data.getBundleUniqueNames(),
                  data.getCommentsEnabled(),
                  data.getContentType(),
                  data.getSubtitle(),
                  data.getPerformerNamesString(),
                  data.getCoverImageCaption(),
                  data.getArtistId(),
                  98304), asGridContext());
    }

    /**
     * createQuery reads both keys. restoreArgsFromState writes the collection key using the same
     * text as a literal.
     */
    private static final String LOADER_BUNDLE_KEY_ARTIST_ID = "LOADER_BUNDLE_KEY_ARTIST_ID";
    private static final String LOADER_BUNDLE_KEY_CONTENTCOLLECTION_ID = "LOADER_BUNDLE_KEY_CONTENTCOLLECTION_ID";

    private static void bindViewModel(ViewDataBinding dataBinding, CategoryChildViewModel vm, PlaylistItemContract gridContext) {
        GridSupport.GridSupportHelper.bindViewModel(dataBinding, vm, gridContext);
    }

    @Override
    public final void bindItemView(View view, ViewDataBinding viewDataBinding, int i, Object o2, Cursor cursor) {
        // The item is cast to Content; a row object of another type throws ClassCastException.
        this.bindContent(view, viewDataBinding, (Content)o2, cursor);
    }

    @Override
    public final GridListSwitchableBrowserFragment.ViewMode getDefaultViewMode() {
        // The default view mode is taken from the grid helper for this fragment.
        return GridSupport.GridSupportHelper.getViewModeOf((GridSupport) this);
    }

    @Override
    public final void onCreate( @Nullable Bundle savedInstanceState ) {
        // header text, media id and view mode come from the navigation arguments
        Bundle args = getArguments();
        // With no arguments, the header text and media id become null. The view mode below,
        // however, requires arguments.
        headerText = args != null ? ContentCursorBrowserFragmentArgs.fromBundle(args).getActionBarTitleText() : null;

        Bundle args2 = getArguments();
        this.contextualMediaId = args2 != null ? ContentCursorBrowserFragmentArgs.fromBundle( args2 ).getContextualMediaId() : null;


        // requireArguments throws IllegalStateException when there are no arguments, and a null
        // view mode fails the next null check.
        ContentCursorBrowserFragmentArgs args3 = ContentCursorBrowserFragmentArgs.fromBundle( requireArguments() );
        Intrinsics.checkExpressionValueIsNotNull( args3, "ContentCursorBindingBrow\u2026agmentArgs.fromBundle(it)" );
        String viewMode= args3.getViewMode();
        Intrinsics.checkExpressionValueIsNotNull((Object) viewMode, "ContentCursorBindingBrow\u2026s.fromBundle(it).viewMode");
        // The view mode is set before super.onCreate, so it is already in place when the base
        // class starts.
        setViewMode(viewMode);

        super.onCreate(savedInstanceState);

    }

    @Override
    public final CursorBrowserFragment.GridSupport<Content, Content, ViewDataBinding> getGridSupport() {
        return (CursorBrowserFragment.GridSupport) this;
    }

    private PlaylistItemContract asGridContext() {
        return (PlaylistItemContract) this;
    }

    @Override
    public final void restoreArgsFromState(Bundle args) {
        Intrinsics.checkParameterIsNotNull(args, "args");
        // If a value is extracted for the collection tag, it is parsed as an int, and non-numeric
        // text throws NumberFormatException. If nothing is extracted, the bundle is left as it is,
        // so createQuery sorts by title and does not join collections.
        String contextId = StringUtils.extractValue(contextualMediaId, "__ARTICLES_FOR_COLLECTION__");
        if (contextId != null) {
            args.putInt("LOADER_BUNDLE_KEY_CONTENTCOLLECTION_ID", Integer.parseInt(contextId));
        }
    }

    @Override
    public final StatementBuilder.StatementType getStatementType() {
        // This statement type matches the selectRaw projection that createQuery builds.
        return StatementBuilder.StatementType.SELECT_RAW;
    }

    @Override
    public final ColumnCachingCursorAdapter<Content> createCursorAdapter() {
        Context requireContext = requireContext();
        Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
        Context applicationContext = requireContext.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "requireContext().applicationContext");
        // The adapter uses the application context rather than the fragment's context, and it
        // rebuilds a Content from each cursor row by looking up columns by name.
        return new ColumnCachingCursorAdapter(applicationContext) {
            @Override
            public final Object cursorToObject(Cursor cursor) {
                return mapCursorToContent(cursor);
            }

            private Content mapCursorToContent(Cursor cursor) {
                Content content = new Content();
                // A null cursor produces an empty Content with no fields set.
                if (cursor != null) {
                    content.setId(this.getColumnCache().getInteger(cursor, "id"));
                    content.setArtistId(this.getColumnCache().getInteger(cursor, "artistId"));
                    content.setTitle(this.getColumnCache().getString(cursor, "title"));
                    content.setSubtitle(this.getColumnCache().getString(cursor, "subtitle"));
                    content.setShowDate(this.getColumnCache().getBoolean(cursor, "showDate"));
                    content.setBodyHtml(this.getColumnCache().getString(cursor, "bodyHtml"));
                    content.setCommentsEnabled(this.getColumnCache().getBoolean(cursor, "commentsEnabled"));
                    content.setPerformerNamesString(this.getColumnCache().getString(cursor, "performerNamesString"));
                    content.setCreatedAt(this.getColumnCache().getLong(cursor, "createdAt"));
                    content.setUpdatedAt(this.getColumnCache().getLong(cursor, "updatedAt"));
                    String str = this.getColumnCache().getString(cursor, "contentType");
                    // Content type must be non-null in every row or a NullPointerException is
                    // thrown; only the first character of the content type is kept. A null bundle
                    // names column yields an empty list.
                    if (str == null) {
                        Intrinsics.throwNpe();
                    }
                    content.setContentType(StringsKt.first((CharSequence) str));
                    String str2 = this.getColumnCache().getString(cursor, "bundleUniqueNamesCSV");
                    if (str2 == null) {
                        content.setBundleUniqueNames(new ArrayList());
                    } else {
                        // The names are split on commas; for example, "gold,silver" becomes a
                        // mutable list ["gold", "silver"].
                        content.setBundleUniqueNames(CollectionsKt.toMutableList((Collection) StringsKt.split((CharSequence) str2, new char[]{','}, false, 0)));
                    }
                    content.setCoverImageUrl(this.getColumnCache().getString(cursor, "coverImageUrl"));
                    content.setCoverImageHeight(this.getColumnCache().getInteger(cursor, "coverImageHeight"));
                    content.setCoverImageWidth(this.getColumnCache().getInteger(cursor, "coverImageWidth"));
                    content.setCoverImageCaption(this.getColumnCache().getString(cursor, "coverImageCaption"));
                }
                return content;
            }
        };
    }

    @Override
    public final PreparedQuery<Content> createQuery(ConnectionSourceProvider ormLiteWrapperProvider, Bundle bundle) {
        try {
            Intrinsics.checkParameterIsNotNull(ormLiteWrapperProvider, "ormLiteWrapperProvider");
            // A bundle without the artist key gives 0, because getInt returns 0 for a missing key.
            // A null bundle leaves both ids null.
            Integer artistId = bundle != null ? bundle.getInt(LOADER_BUNDLE_KEY_ARTIST_ID) : null;
            // The collection id is used only when its key is present, so an absent key and a
            // stored id stay distinct.
            Integer contentCollectionId = bundle != null ? bundle.containsKey(LOADER_BUNDLE_KEY_CONTENTCOLLECTION_ID) ? bundle.getInt(LOADER_BUNDLE_KEY_CONTENTCOLLECTION_ID) : null : null;
            QueryBuilder queryBuilder = createDao(ormLiteWrapperProvider).queryBuilder();
            queryBuilder.where().eq("artistId", artistId).and().eq("contentType", Content.MediaType.ARTICLE.getCharType());
            if (contentCollectionId != null) {
                QueryBuilder collectionsTable = DatabaseModel.getDao(ormLiteWrapperProvider.getOrmLiteWrapper(), ContentInCollection.class).queryBuilder();
                // The value -2 selects content whose collection link is null and sorts it by
                // title. Any other id restricts the rows to that collection, sorted by
                // contentSortOrder ascending.
                if (contentCollectionId.intValue() != -2) {
                    collectionsTable.where().eq("contentCollection_id", contentCollectionId);
                    collectionsTable.orderBy("contentSortOrder", true);
                } else {
                    collectionsTable.where().isNull("contentCollection_id");
                    queryBuilder.orderBy("title", true);
                }
                // A left join keeps the filter on artist and type; the collection builder's where
                // clause and ordering are added to the main query.
                queryBuilder.leftJoin(collectionsTable);
            } else {
                queryBuilder.orderBy("title", true);
            }

            // resolve the many-to-many bundles field
            ContentInBundle.ContentInBundleQueries companion2 = ContentInBundle.Companion;
            DaoProvider connectionSource2 = ormLiteWrapperProvider.getOrmLiteWrapper();
            Intrinsics.checkExpressionValueIsNotNull(connectionSource2, "ormLiteWrapperProvider.ormLiteWrapper");
            QueryBuilder queryBuilder2 = companion2.getDao(connectionSource2).queryBuilder();
            ChannelBundle.Companion companion = ChannelBundle.Companion;
            DaoProvider connectionSource = ormLiteWrapperProvider.getOrmLiteWrapper();
            Intrinsics.checkExpressionValueIsNotNull(connectionSource, "ormLiteWrapperProvider.ormLiteWrapper");
            queryBuilder2.join(companion.getDao(connectionSource).queryBuilder());
            // These are left joins, so content with no bundles still appears. Its GROUP_CONCAT is
            // then null, and the cursor adapter turns that into an empty list.
            queryBuilder.leftJoin(queryBuilder2);

            String allColumnNamesWithTableName = ContentRecord.Companion.getAllColumnNamesWithTableName();
            // Grouping by every Content column collapses the bundle join back to one row per
            // content. For example, content in bundles a and b gives a single row with "a,b".
            queryBuilder.selectRaw(allColumnNamesWithTableName + ", GROUP_CONCAT(ChannelBundle.uniqueName) AS 'bundleUniqueNamesCSV'");
            queryBuilder.groupByRaw(allColumnNamesWithTableName);

            //build the prepared statement
            PreparedQuery<Content> preparedQuery = queryBuilder.prepare();
            if (LOG.isFineEnabled()) {
                new StringBuilder("Returning new PreparedQuery for content for artistId: ").append(artistId).append(" in collection ").append(contentCollectionId).append(": ").append(preparedQuery);
            }
            Intrinsics.checkExpressionValueIsNotNull(preparedQuery, "preparedQuery");
            return preparedQuery;
        } catch (Throwable e) {
            // Checked exceptions such as SQL errors propagate unchanged without being declared;
            // the throw keyword only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Dao<Content, ?> createDao(ConnectionSourceProvider ormLiteWrapperProvider) {
        try {
            Intrinsics.checkParameterIsNotNull(ormLiteWrapperProvider, "ormLiteWrapperProvider");
            // The DAO comes from the wrapper's ORMLite helper; failures propagate through
            // sneakyThrow.
            Dao dao = DatabaseModel.getDao(ormLiteWrapperProvider.getOrmLiteWrapper(), Content.class);
            Intrinsics.checkExpressionValueIsNotNull(dao, "BaseModel.getDao(ormLite\u2026per, Content::class.java)");
            return dao;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final int getLayoutForViewMode(GridListSwitchableBrowserFragment.ViewMode viewMode) {
        // LIST mode uses the horizontal item layout, and every other mode uses the vertical one.
        return viewMode == GridListSwitchableBrowserFragment.ViewMode.LIST
                ? R.layout.categories_list_item_horizontal : R.layout.categories_list_item_vertical;
    }

    @Override
    public final int getSpanCount(GridListSwitchableBrowserFragment.ViewMode viewMode) {
        Intrinsics.checkParameterIsNotNull(viewMode, "viewMode");
        // The result is an integer resource id, chosen by mode: list or grid.
        if (viewMode == GridListSwitchableBrowserFragment.ViewMode.LIST) {
            return R.integer.articles_list_span_count;
        } else {
            return R.integer.articles_grid_span_count;
        }

    }

    @Override
    public final void bindCollectionView(View viewClicked, CategoryChildViewModel viewModel) {
        if (LOG.isFineEnabled()) {
            new StringBuilder("View: ").append(viewClicked).append(", ViewModel: ").append(viewModel).append(" was clicked");
        }
        LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
        Integer artistId = viewModel.getChannelId();
        // The channel id must be non-null before the access check, otherwise a
        // NullPointerException is thrown.
        if (artistId == null) {
            Intrinsics.throwNpe();
        }
        SubscriptionTier accessType = application.checkLoggedInAndSubscribedToChannel(viewClicked, artistId.intValue(), viewModel.getId(), viewModel.getTitle(), viewModel.getOnBundles());
        // A null tier ends the click here, with no navigation.
        if (accessType == null) {
            return;
        }
        if (LOG.isFineEnabled()) {
            new StringBuilder("checkLoggedInAndSubscribedToChannel(").append(viewModel.getChannelId()).append(") returned playbackStrongestAccessType: ").append(accessType);
        }
        ActionBarCastActivity activity = UiUtils.findActivity(getView());
        if (activity != null) {
            try {
                // Navigation happens only when the host is a MusicPlayerActivity; any other
                // activity does nothing.
                if (activity instanceof MusicPlayerActivity) {
                    // the literal text "null" means no performer names
                    String performerNames = StringsKt.equals(viewModel.getPerformerNames(), "null", false) ? null : viewModel.getPerformerNames();
                    Context context = viewClicked.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "viewClicked.context");
                    FeedItemViewModel feedItemViewModel = FeedItemViewModel.fromContent(context.getApplicationContext(), viewModel.getId(),
                            viewModel.getTitle(), viewModel.getImageUrl(), viewModel.getContentType(), viewModel.getDateSeconds(),
                            Boolean.valueOf(viewModel.isFreeTier()), viewModel.getOnBundles(), viewModel.getCommentsEnabled(),
                            viewModel.getBody(), viewModel.getVideoSource(), viewModel.getVideoUrl(), viewModel.getSubtitle(),
                            performerNames, viewModel.getImageCaption(), viewModel.getDuration(), viewModel.getLyrics(),
                            viewModel.getChannelId().intValue());
                    // The feed item's title is passed along with the view model as the navigation
                    // arguments.
                    FeedItemDirections.ActionContentToFeedItemArgs directions = FeedItemDirections.actionContentToFeedItem(feedItemViewModel.getTitle(), feedItemViewModel);
                    Intrinsics.checkExpressionValueIsNotNull(directions, "ContentCursorBindingBrow\u2026 feedItemViewModel, null)");
                    NavHostFragment.findNavController(this).navigate((NavDirections) directions);
                    if (LOG.isFineEnabled()) {
                        new StringBuilder("Launching new FeedItemDetailActivity with argumentsListHeader '")
                                .append(viewModel.getTitle()).append("'...");
                        return;
                    }
                }
            } catch (Throwable e) {
                // Any failure while building the view model or navigating is logged and swallowed,
                // so the click does nothing.
                if (LOG.isSevereEnabled()) {
                    LOG.severe("ListItemOnClickListener.onClick()", "Unable to open FeedItemActivity", e);
                }
                return;
            }
        } else if (LOG.isSevereEnabled()) {
            LOG.severe("ListItemOnClickListener.onClick()",
                    "Item clicked. Could not get activity from view: " + viewClicked + " for viewModel: " + viewModel);
        }
    }

    @Override
    public final boolean isFavourite() {
        // The fragment reports itself as a favourite exactly when the view mode is LIST.
        return getViewMode() == GridListSwitchableBrowserFragment.ViewMode.LIST;
    }

    @Override
    public final ArtistColours getArtistColours() {
        // The LiveData must already hold a value, otherwise a NullPointerException is thrown.
        LiveData<ChannelWithColours> channelWithColours = getPlaybackLiveData();
        Intrinsics.checkExpressionValueIsNotNull(channelWithColours, "channelWithColours");
        Object value = channelWithColours.getValue();
        if (value == null) {
            Intrinsics.throwNpe();
        }
        return ((ChannelWithColours) value).getColours();
    }

    @Override
    public final String getCollectionTitle() {
        return "16:9";
    }

    @Override
    public final int getLoaderId() {
        return 0;
    }

    @Override
    public final void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final boolean isPlayable() {
        return false;
    }

    @Override
    public final int getDimensionRes() {
        return R.dimen.content_corner_radius;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the base view teardown.
        clearViewCache();
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so any Throwable is rethrown as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
