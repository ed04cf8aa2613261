/*
 * Shows an artist's articles either as a grid of content collections, each tile with its article
 * count, or as a list of articles under sticky collection headers. Each mode has a GridSupport
 * that builds its raw ORMLite query, names its loader id and binds a row into a
 * CategoryChildViewModel, and a recycler adapter whose cursor mapper turns result rows into
 * ContentCollection and Content objects. Both queries start from one join of Content,
 * ContentInCollection and ContentCollection filtered by artist id. A view-mode change replaces the
 * adapter, the sticky-header decoration and the loader together.
 */
package com.lanlarix.android.player.ui.mediabrowserfragment;

import com.lanlarix.android.player.R;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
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
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;
import com.lanlarix.kit.database.model.ContentInBundle;
import com.lanlarix.kit.database.model.ContentInCollection;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import com.squareup.picasso.Picasso;
import unnamed.ChannelWithColours;
import unnamed.ContentCollectionBinding;
import unnamed.FragmentListBinding;
import unnamed.ArtistColours;
import unnamed.CategoryChildViewModel;
import unnamed.PlaylistItemContract;
import unnamed.GridListSwitchableBrowserFragmentArgs;
import unnamed.ActionDirections;
import unnamed.CursorBrowserFragment;
import unnamed.GridListSwitchableBrowserFragment;
import unnamed.GridListSwitchableBrowserFragment.ViewMode;
import unnamed.StringUtils;
import unnamed.SubscriptionTier;
import unnamed.DatabaseModel;
import unnamed.ContentRecord;
import unnamed.DaoProvider;
import unnamed.ItemRegistry;
import unnamed.ConnectionSourceProvider;
import unnamed.TaggedLogger;
import unnamed.BaseImageLoader;
import unnamed.AlbumArtLoader;
import unnamed.CursorRecyclerAdapter;
import unnamed.ObjectCursorMapper;
import unnamed.ColumnCachingCursorAdapter;
import unnamed.CursorBindingListAdapter;
import kotlin.NotImplementedError;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.navigation.fragment.NavHostFragment;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

/**
 * The fragment is also its own PlaylistItemContract: asGridContext returns this, and it is passed
 * to every view model binding and collection header so that clicks come back to
 * bindCollectionView.
 */
public final class ContentCollectionsGridAndListCursorBindingBrowserFragment<VDB extends ViewDataBinding>
		extends CursorBrowserFragment<ItemRegistry, DatabaseModel<Integer>, VDB>
{
	/**
	 * Shared singleton of the nested Companion, built through the one-byte constructor because the
	 * no-argument constructor is private.
	 */
	public static final Companion Companion = new Companion((byte) 0);

	private static final TaggedLogger LOG = new TaggedLogger("ContentCollectionsGridAndListCursorBindingBrowserFragment");

	/**
	 * Only ever cleared, in clearViewCache; nothing in this class puts entries into it.
	 */
	private HashMap cache;

	public static final class Companion
	{
		private Companion()
		{
		}

		public Companion(byte marker)
		{
			this();
		}
	}

	/**
	 * Builds the shared FROM/WHERE part of both queries: Content rows of the artist given in the
	 * loader bundle whose contentType is the article type, left-joined to their collection links
	 * and collections. With a null bundle the artist id compared is null. With
	 * includeUserRestrictions true the bundle tables are joined as well, which buildContentSelect
	 * needs for its GROUP_CONCAT over ChannelBundle; buildCollectionSelect never reads bundle
	 * columns, so the grid passes false. Any failure, checked or not, is rethrown unchanged
	 * through sneakyThrow.
	 */
	private static QueryBuilder<Content, Integer> buildContentQueryBuilder(ConnectionSourceProvider ormLiteWrapperProvider, Bundle loaderArgs, boolean includeUserRestrictions) {
		try {
			// Bundle.getInt gives 0 when the key is missing, so a non-null bundle without an
			// artist id filters on artist 0 rather than on null.
			Integer artistId = loaderArgs != null ? loaderArgs.getInt("LOADER_BUNDLE_KEY_ARTIST_ID") : null;

			DaoProvider databaseHelper = ormLiteWrapperProvider.getOrmLiteWrapper();
			Dao contentDB = DatabaseModel.getDao(databaseHelper, Content.class);

			Dao<ContentCollection, Integer> contentCollectionsDB = DatabaseModel.getDao(databaseHelper, ContentCollection.class);

			Dao<ContentInCollection, Integer> contentInCollectionsDB = DatabaseModel.getDao(databaseHelper, ContentInCollection.class);

			QueryBuilder contentCollectionQB = contentCollectionsDB.queryBuilder();
			contentCollectionQB.orderBy("position", true);


			// Content links to ContentCollection only through ContentInCollection, so the
			// collection builder is joined onto the link builder and the link builder onto Content
			// below.
			QueryBuilder contentInCollectionQB = contentInCollectionsDB.queryBuilder();
			contentInCollectionQB.leftJoin(contentCollectionQB);


			QueryBuilder<Content, Integer> contentAndCollectionsQB = contentDB.queryBuilder();
			// Only articles of the given artist
			contentAndCollectionsQB.where()
					.eq("artistId", artistId)
					.and()
					.eq("contentType", Content.MediaType.ARTICLE.getCharType());

			// Join Content to ContentInCollection and through it to ContentCollection
			contentAndCollectionsQB.leftJoin(contentInCollectionQB);

			// The bundle link rows are inner-joined to ChannelBundle, so a link whose
			// ChannelBundle row does not exist is dropped before the outer left join keeps the
			// Content row anyway.
			if (includeUserRestrictions) {
				QueryBuilder<ContentInBundle, Integer> contentInBundleQueryBuilder = ContentInBundle.Companion.getDao(ormLiteWrapperProvider.getOrmLiteWrapper()).queryBuilder();

				// We want to make sure resultSet contains only contentInBundles with corresponding channelBundle too
				contentInBundleQueryBuilder.join(ChannelBundle.Companion.getDao(ormLiteWrapperProvider.getOrmLiteWrapper()).queryBuilder());

				// Optional (so this may produce resultSetRows with empty bundle relationship)
				contentAndCollectionsQB.leftJoin(contentInBundleQueryBuilder);
			}
			return contentAndCollectionsQB;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Turns the shared join into one row per collection for the grid: the collection columns plus
	 * COUNT(Content.id) as contentCount, which the grid's bindItemView reads by that name.
	 * Articles without a collection all carry a null ContentCollection.id, so they collapse into a
	 * single group whose id comes back null; the grid binding turns that into the placeholder
	 * collection -2.
	 */
	private static PreparedQuery<Content> buildCollectionSelect(QueryBuilder<Content, Integer> contentQB) {
		try {
			// One row per ContentCollection, with the number of its articles as contentCount
			contentQB.selectRaw("ContentCollection.id",
					"ContentCollection.title",
					"ContentCollection.imageUrl",
					"ContentCollection.atLeastOneContentOnBundlesCSV",
					"COUNT(Content.id) AS contentCount");
			// IFNULL puts collections without a position after all positioned ones: positions 1, 3
			// and null sort as 1, 3, 999999, with ties broken by collection title.
			contentQB.orderByRaw(ORDER_BY_CLAUSE);
			contentQB.groupByRaw("ContentCollection.id," +
					" ContentCollection.title," +
					" ContentCollection.imageUrl," +
					" ContentCollection.atLeastOneContentOnBundlesCSV");

			if (LOG.isFineEnabled()) {
				LOG.fine("Content Query Builder's prepareStatementString(): " + contentQB.prepareStatementString());
			}
			PreparedQuery<Content> preparedQuery = contentQB.prepare();
			return preparedQuery;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Turns the shared join into one row per article for the list. Content.* keeps the article's
	 * own columns for parseChild, and the collection columns are renamed with getColumnAlias so
	 * they do not clash with Content's own id, title, artistId and imageUrl. The bundle join
	 * yields one row per bundle; grouping folds them back into one row and GROUP_CONCAT gathers
	 * the names, for example an article in bundles A and B gives 'A,B', while an article in none
	 * gives NULL.
	 */
	private static PreparedQuery<Content> buildContentSelect(QueryBuilder<Content, Integer> contentQB) {
		try {
			contentQB.selectRaw("Content.*",
					"GROUP_CONCAT(ChannelBundle.uniqueName) AS 'bundleUniqueNamesCSV'",
					"ContentCollection.id AS " + ContentCollection.Companion.getColumnAlias("id"),
					"ContentCollection.title AS " + ContentCollection.Companion.getColumnAlias("title"),
					"ContentCollection.artistId AS " + ContentCollection.Companion.getColumnAlias("artistId"),
					"ContentCollection.imageUrl AS " + ContentCollection.Companion.getColumnAlias("imageUrl"),
					"ContentCollection.atLeastOneContentOnBundlesCSV AS " + ContentCollection.Companion.getColumnAlias("atLeastOneContentOnBundlesCSV"));

			// Two groupByRaw calls are made here: the ordering expressions first, then every
			// Content column with its table name and the aliased collection columns, so that all
			// selected non-aggregate columns are in the grouping.
			contentQB.groupByRaw(GROUP_BY_CLAUSE);
			contentQB.groupByRaw(ContentRecord.Companion.getAllColumnNamesWithTableName() + "," +
					" " + ContentCollection.Companion.getColumnAlias("id") + "," +
					" " + ContentCollection.Companion.getColumnAlias("title") + "," +
					" " + ContentCollection.Companion.getColumnAlias("artistId") + "," +
					" " + ContentCollection.Companion.getColumnAlias("imageUrl") + "," +
					" " + ContentCollection.Companion.getColumnAlias("atLeastOneContentOnBundlesCSV"));

			if (LOG.isFineEnabled()) {
				LOG.fine("Content QueryBuilder's prepareStatementString(): " + contentQB.prepareStatementString());
			}

			PreparedQuery<Content> preparedQuery = contentQB.prepare();
			return preparedQuery;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Also the expression list that buildContentSelect passes to groupByRaw as GROUP_BY_CLAUSE
	 * below.
	 */
	private static final String ORDER_BY_CLAUSE = "IFNULL(contentcollection.position,999999), contentcollection.title, contentincollection.contentsortorder, content.title";

	private static final String GROUP_BY_CLAUSE = "IFNULL(contentcollection.position,999999), contentcollection.title, contentincollection.contentsortorder, content.title";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// headerText and browsePath tolerate a fragment without arguments and stay null, but
		// requireArguments below throws IllegalStateException in that case, so arguments are in
		// fact required.
		headerText = getArguments() != null ? GridListSwitchableBrowserFragmentArgs.fromBundle(getArguments()).getActionBarTitleText() : null;
		browsePath = getArguments() != null ? GridListSwitchableBrowserFragmentArgs.fromBundle(getArguments()).getContextualMediaId() : null;
		// The mode from the navigation arguments is stored before the superclass's onCreate is
		// called.
		super.setViewMode(GridListSwitchableBrowserFragmentArgs.fromBundle(requireArguments()).getViewMode());
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (LOG.isFineEnabled()) {
			LOG.fine("called, browsePath: " + browsePath);
		}
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		// In list mode the sticky headers are added as the first decoration; onViewModeChanged
		// relies on there being exactly one decoration in list mode and none in grid mode.
		if (getViewMode() == ViewMode.LIST) {
			FragmentListBinding binding = DataBindingUtil.getBinding(rootView);
			RecyclerView.Adapter rvAdapter = binding.recyclerView.getAdapter();

			if (rvAdapter instanceof CursorBindingListAdapter) {
				// The cast assumes a CursorBindingListAdapter is also a StickyHeaderAdapter; the
				// instanceof test only checks the first type.
				StickyHeaderAdapter stickyAdapter = (StickyHeaderAdapter) rvAdapter;
				StickyHeaderDecoration decoration = new StickyHeaderDecoration(stickyAdapter);
				binding.recyclerView.addItemDecoration(decoration,0);
			}
		}
		return rootView;
	}

	/**
	 * Chooses the adapter for the mode in force at creation time; later switches are done in
	 * onViewModeChanged. Adapters get the application context rather than the fragment's.
	 */
	@Override
	public final CursorRecyclerAdapter<ItemRegistry, VDB> createRecyclerAdapter() {
		if (getViewMode() == ViewMode.LIST) {
			Context viewContext = requireContext();
			return createListAdapter(viewContext.getApplicationContext());
		} else {
			Context viewContext = requireContext();
			return createGridAdapter(viewContext.getApplicationContext());
		}
	}

	/**
	 * Builds the list-mode adapter: its cursor mapper reads each row of buildContentSelect's
	 * result as a Content child plus a ContentCollection parent, collection parents become sticky
	 * headers, and Content rows are drawn by the list support's bindItemView.
	 */
	private final CursorBindingListAdapter<ItemRegistry, VDB, ContentCollection, Content> createListAdapter(Context context) {
		GridSupport<ItemRegistry, Content, VDB> listSupport = createListSupport();
		ObjectCursorMapper mapper = new ObjectCursorMapper(context) {

			// Only the ContentCollection columns are treated as table-prefixed, and only while the
			// list support reports LIST, which matches the aliased collection columns of
			// buildContentSelect.
			@Override public boolean isPrefixed(String tableName) {
				if ("ContentCollection".equals(tableName)) {
					ViewMode viewMode = listSupport.getDefaultViewMode();
					return (viewMode == ViewMode.LIST);
				} else return false;
			}

			@Override
			public ContentCollection parseParent(Cursor cursor) {
				// Parent row: the ContentCollection header
				if (LOG.isFineEnabled()) {
					LOG.fine("Cursor: " + cursor);
				}
				ContentCollection contentCollection = new ContentCollection();
				// A null id means the article belongs to no collection: the left joins leave every
				// ContentCollection column null for such rows.
				Integer contentCollectionID = this.getColumnCache().getInteger(cursor, qualifyColumn("ContentCollection", "id"));
				if (contentCollectionID != null) {
					contentCollection.setTitle(this.getColumnCache().getString(cursor, qualifyColumn("ContentCollection", "title")));
					contentCollection.setId(contentCollectionID);
					String imageUrl = this.getColumnCache().getString(cursor, qualifyColumn("ContentCollection", "imageUrl"));
					// The stored URL is replaced by its thumbnail form only when non-empty; a null
					// or empty URL leaves the collection without an image URL, which makes
					// CollectionViewHolder hide the thumbnail.
					if (!(imageUrl == null || imageUrl.length() == 0)) {
						LanlaRixPlayerApplication lanlaRixPlayerApplication = getApp();
						AlbumArtLoader imageLoader = lanlaRixPlayerApplication.getPicassoImageDownloader2();
						String overriddenThumbnailSize = imageLoader.toThumbnailUrl(imageUrl);
						contentCollection.setImageUrl(overriddenThumbnailSize);
					}
					String atLeastOneContentOnBundlesCSV = this.getColumnCache().getString(cursor, qualifyColumn("ContentCollection", "atLeastOneContentOnBundlesCSV"));
					contentCollection.setAtLeastOneContentOnBundlesCSV(atLeastOneContentOnBundlesCSV);
					contentCollection.setArtistId(this.getColumnCache().getInteger(cursor, qualifyColumn("ContentCollection", "artistId")));
				} else {
					// Content without a collection goes under a placeholder collection
					contentCollection.setId(-2);
					contentCollection.setTitle(LanlaRixPlayerApplication.getInstance().getApplicationContext().getString(R.string.uncollected_articles_title));
					Integer artistId = ((ChannelWithColours)ContentCollectionsGridAndListCursorBindingBrowserFragment.this.getPlaybackLiveData().getValue()).getChannel().id;
					contentCollection.setArtistId(artistId);
				}
				if (LOG.isFineEnabled()) {
					LOG.fine("Created contentCollection: " + contentCollection + ", id: " + contentCollection.getId() + ", title: " + contentCollection.getTitle());
				}
				return contentCollection;
			}

			@Override
			public boolean includesParent() {
				// includesParent and includesChild test the same mode in opposite ways, so for any
				// mode exactly one of them is true.
				return listSupport.getDefaultViewMode() != ViewMode.LIST;
			}

			@Override
			public Content parseChild(Cursor cursor) throws SQLException {
				// Child row: one Content
				Content content = new Content();

				// Unprefixed names read Content's own columns from Content.*, since the collection
				// columns arrive under their aliases.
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
				String typeName = this.getColumnCache().getString(cursor, "contentType");
				// The stored type is a one-character string; StringsKt.first throws
				// NoSuchElementException if it is empty.
				content.setContentType(StringsKt.first((CharSequence)typeName));
				List<String> items = CollectionsKt.emptyList();
				String uniqueNamesCSV = this.getColumnCache().getString(cursor, "bundleUniqueNamesCSV");
				// A NULL concatenation, meaning the article is in no bundle, leaves the empty
				// list; otherwise 'A,B' splits into A and B, with no limit on the number of parts.
				if (uniqueNamesCSV != null) {
					String separator = ",";
					items = StringsKt.split((CharSequence)uniqueNamesCSV, new String[]{separator}, false, 0);
				}
				// Copied into a mutable list because emptyList and split results are not meant to
				// be changed.
				List<String> uniqueNamesList = CollectionsKt.toMutableList((Collection) items);
				content.setBundleUniqueNames(uniqueNamesList);
				content.setCoverImageUrl(this.getColumnCache().getString(cursor, "coverImageUrl"));
				content.setCoverImageHeight(this.getColumnCache().getInteger(cursor, "coverImageHeight"));
				content.setCoverImageWidth(this.getColumnCache().getInteger(cursor, "coverImageWidth"));
				content.setCoverImageCaption(this.getColumnCache().getString(cursor, "coverImageCaption"));
				if (LOG.isFineEnabled()) {
					LOG.fine("Created content: " + content);
				}
				return content;
			}

			@Override
			public boolean includesChild() {
				return listSupport.getDefaultViewMode() == ViewMode.LIST;
			}
		};

		ColumnCachingCursorAdapter cursorAdapter = mapper;
		CursorBindingListAdapter<ItemRegistry, VDB, ContentCollection, Content> adapter = new CursorBindingListAdapter<ItemRegistry, VDB, ContentCollection, Content>(context.getApplicationContext(), cursorAdapter) {

			@Override
			public final void bindCollectible(RecyclerView.ViewHolder viewHolder, ContentCollection data) {
				// Every collection parent is drawn through bindHeader, which only fills
				// CollectionViewHolder instances.
				this.bindHeader(viewHolder, data);
			}

			@Override
			public final void bindView(View itemView, VDB dataBinding, int position, int viewType, ItemRegistry rowData, Cursor cursor) {
				listSupport.bindItemView(itemView, dataBinding, position, rowData, cursor);
			}

			// A PlaceholderViewHolder is skipped silently, and any other holder type is logged as
			// severe with a stack trace and left unbound.
			private void bindHeader(RecyclerView.ViewHolder viewHolder, ContentCollection data) {
				if (viewHolder instanceof CollectionViewHolder) {

					if (LOG.isFineEnabled()) {
						LOG.fine("Called with CollectionHeaderHolder and ContentCollection id: " + data.getId() + ", title: '" + data.getTitle() + "'");
					}

					((CollectionViewHolder) viewHolder).bindCollection(data, ContentCollectionsGridAndListCursorBindingBrowserFragment.this.asGridContext());

				} else if (!(viewHolder instanceof PlaceholderViewHolder)) {
					if (LOG.isSevereEnabled()) {
						LOG.severe("onBindHeaderViewHolder()", "called with viewHolder with unexpected type: " + viewHolder.getClass().getName(), new Throwable());
					}
				}
			}

			@Override
			public final int getLayoutForViewType(int viewType) {
				// getSpanCount on the list support returns the horizontal list item layout
				// resource, so this yields R.layout.categories_list_item_horizontal for every view
				// type.
				return listSupport.getSpanCount(ViewMode.LIST);
			}

			@Override
			public final int getItemViewType(int i) {
				// The list adapter reports one view type, 1, for all rows; the grid adapter uses
				// 2.
				return 1;
			}

			@Override
			public final RecyclerView.ViewHolder createViewHolder(Cursor cursor, ViewGroup parent, boolean isHeader) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				// The header of the first row gets an empty placeholder
				if (isHeader && cursor.getPosition() == 0) {
					return new PlaceholderViewHolder(parent.getContext());
				}
				else  {
					ContentCollectionBinding binding = DataBindingUtil.inflate(inflater, R.layout.content_collection_header, parent, false);
					return new CollectionViewHolder(binding);
				}
			}

			@Override
			public final String getIdColumn(ColumnCachingCursorAdapter cursorAdapter) {
				// Gives the adapter the ContentCollection id column as qualified by the mapper,
				// the same name parseParent reads.
				String id = ((ObjectCursorMapper) cursorAdapter).qualifyColumn("ContentCollection", "id");
				return id;
			}
		};
		return adapter;
	}

	/**
	 * Builds the grid-mode adapter: ContentCollectionCursorAdapter reads each row of
	 * buildCollectionSelect's result as a ContentCollection, and each row is drawn by the grid
	 * support with view type 2.
	 */
	private final CursorRecyclerAdapter<ItemRegistry, VDB> createGridAdapter(Context context) {
		GridSupport<ItemRegistry, Content, VDB> gridSupport =	createGridSupport();
		ContentCollectionCursorAdapter cursorAdapter = new ContentCollectionCursorAdapter(context.getApplicationContext(), gridSupport);
		CursorRecyclerAdapter<ItemRegistry, VDB> adapter = new CursorRecyclerAdapter<ItemRegistry, VDB>(cursorAdapter) {
			@Override
			public final void bindView(View itemView, VDB dataBinding, int position, int viewType, ItemRegistry rowData, Cursor cursor) {
				gridSupport.bindItemView(itemView, dataBinding, position, rowData, cursor);
			}

			@Override
			public final int getLayoutForViewType(int viewType) {
				// Yields R.layout.categories_list_item_vertical, the resource the grid support's
				// getSpanCount returns.
				return gridSupport.getSpanCount(ViewMode.GRID);
			}

			@Override
			public final int getItemViewType(int i) {
				return 2;
			}
		};
		return adapter;
	}

	public final PlaylistItemContract asGridContext() {
		return this;
	}

	/**
	 * Creates a new support object on each call for the current mode; the raw casts widen Content
	 * to DatabaseModel<Integer> for the superclass's signature.
	 */
	@Override
	public final GridSupport<ItemRegistry, DatabaseModel<Integer>, VDB> getGridSupport() {
		if (LOG.isFineEnabled()) {
			LOG.fine("Called while getViewMode() is: " + getViewMode());
		}
		if (getViewMode() == ViewMode.LIST) {
			return (GridSupport) createListSupport();
		} else return (GridSupport) createGridSupport();
	}

	/**
	 * List-mode support: its query is buildContentSelect over the join with bundle restrictions,
	 * run on loader id 1, and each row binds one article as a horizontal list item.
	 */
	private final GridSupport<ItemRegistry, Content, VDB> createListSupport() {
		return new CursorBrowserFragment.GridSupport<ItemRegistry, Content, VDB>() {
			private void bindCategoryChildViewModel(ViewDataBinding dataBinding, CategoryChildViewModel viewModel, PlaylistItemContract gridContext) {
				GridSupport.GridSupportHelper.bindViewModel(dataBinding, viewModel, gridContext);
			}

			@Override
			public final void bindItemView(View itemView, VDB dataBinding, int position, ItemRegistry rowData, Cursor cursor) {
				if (LOG.isFineEnabled()) {
					LOG.fine("Called with JoinedResults from position: " + position + " & cursorDataMode: " + getDefaultViewMode());
				}
				// The playback live data must hold a channel here; its id is both the artist id in
				// the view model and the artist checked for entitlement.
				Integer artistId = ((ChannelWithColours)getPlaybackLiveData().getValue()).getChannel().id;
				Content content = (Content) rowData.findByType(Content.class);

				Integer contentId = content.getId();
				String title = content.getTitle();
				String coverImageUrl = content.getCoverImageUrl();
				String bodyHtml = content.getBodyHtml();
				Long createdAt = content.getCreatedAt();
				// Entitlement is judged from the article's own bundle names gathered by
				// GROUP_CONCAT in buildContentSelect.
				boolean isAllowed = getApp().isContentAllowed(artistId, content.getBundleUniqueNames());
				Collection<String> contentbundles = content.getBundleUniqueNames();
				Boolean commentsEnabled = content.getCommentsEnabled();
				Character contentType = content.getContentType();
				// Arguments are positional; slots this mode has no data for are null, and the
				// final number is passed through unchanged.
				CategoryChildViewModel viewModel = new CategoryChildViewModel(contentId, title, null, coverImageUrl, null, null, bodyHtml, createdAt, isAllowed, contentbundles, commentsEnabled, contentType, null, null, null, artistId, 126976);
				if (LOG.isFineEnabled()) {
					LOG.fine("Calling bindCategoryChildViewModel() with viewModel: " + viewModel);
				}
				bindCategoryChildViewModel(dataBinding,viewModel,ContentCollectionsGridAndListCursorBindingBrowserFragment.this.asGridContext());
			}

			@Override
			public final ViewMode getDefaultViewMode() {
				return GridSupport.GridSupportHelper.getViewModeOf(this);
			}

			@Override
			public final ViewMode getViewMode() {
				return ViewMode.LIST;
			}

			// The literal "$args" is logged as written; Java does not substitute it.
			@Override
			public final PreparedQuery<Content> createQuery(ConnectionSourceProvider ormLiteWrapperProvider, Bundle args) {
				if (LOG.isFineEnabled()) {
					LOG.fine("Called with args: $args");
				}
				return buildContentSelect(buildContentQueryBuilder(ormLiteWrapperProvider, args, true));
			}

			@Override
			public final int getLoaderId() {
				// Differs from the grid support's id 2.
				return 1;
			}

			@Override
			public final StatementBuilder.StatementType getStatementType() {
				return StatementBuilder.StatementType.SELECT_RAW;
			}

			@Override
			public final Dao<Content, ?> createDao(ConnectionSourceProvider ormLiteWrapperProvider) {
				try {
					Dao<Content, ?> dao = DatabaseModel.getDao(ormLiteWrapperProvider.getOrmLiteWrapper(), Content.class);
					return dao;
				} catch (Throwable e) {
					throw sneakyThrow(e);
				}
			}

			@Override
			public final int getLayoutForViewMode(ViewMode viewMode) {
				// Passes the mode to getSpanCount, which returns the same horizontal item layout
				// for any mode.
				return getSpanCount(viewMode);
			}

			@Override
			public final int getSpanCount(ViewMode viewMode) {
				return R.layout.categories_list_item_horizontal;
			}
		};
	}

	/**
	 * Grid-mode support: its query is buildCollectionSelect over the join without bundle tables,
	 * run on loader id 2, and each row binds one collection tile with its article count.
	 */
	private final GridSupport<ItemRegistry, Content, VDB> createGridSupport() {
		return new GridSupport<ItemRegistry, Content, VDB>() {
			private void bindCategoryChildViewModel(ViewDataBinding dataBinding, CategoryChildViewModel viewModel, PlaylistItemContract gridContext) {
				GridSupport.GridSupportHelper.bindViewModel(dataBinding, viewModel, gridContext);
			}

			@Override
			public final void bindItemView(View itemView, VDB dataBinding, int position, ItemRegistry rowData, Cursor cursor) {
				if (LOG.isFineEnabled()) {
					LOG.fine("Called with JoinedResults from position: " + position + ", cursorDataMode: " + getDefaultViewMode());
				}
				Integer artistId = ((ChannelWithColours)getPlaybackLiveData().getValue()).getChannel().id;
				// Grid rows carry only a ContentCollection, parsed by
				// ContentCollectionCursorAdapter.
				ContentCollection contentCollection = (ContentCollection) rowData.findByType(ContentCollection.class);

				if (LOG.isInfoEnabled()) {
					LOG.info("ID: " + contentCollection.getId() + ", TITLE: " + contentCollection.getTitle() + ", CONTENT IDS: " + contentCollection.getContentIds());
				}
				// The group of articles without a collection comes back with a null id; it is
				// renamed into the uncollected placeholder with id -2, like the list header in
				// parseParent.
				if (contentCollection.getId() == null) {
					// Articles without a collection: show the channel image once it is known
					contentCollection.setId(-2);
					contentCollection.setTitle(LanlaRixPlayerApplication.getInstance().getApplicationContext().getString(R.string.uncollected_title));
					LiveData<ChannelWithColours> liveData = ContentCollectionsGridAndListCursorBindingBrowserFragment.this.getPlaybackLiveData();
					LifecycleOwner viewLifecycleOwner = ContentCollectionsGridAndListCursorBindingBrowserFragment.this.getViewLifecycleOwner();
					// The channel image is only known through the playback live data, so an
					// observer tied to the view lifecycle writes it into this collection object
					// whenever the channel changes, and stops when the view is destroyed.
					Observer<ChannelWithColours> observer = new Observer<ChannelWithColours>() {
						private void applyChannelImage(ChannelWithColours channel) {
							String imageURLString = channel.getChannel().imageURLString;
							String imageUrl = getApp().getPicassoImageDownloader2().toSizedUrl(imageURLString, BaseImageLoader.ImageType.DEFAULT_SIZE);
							contentCollection.setImageUrl(imageUrl);
						}

						@Override
						public void onChanged(ChannelWithColours channelWithColours) {
							applyChannelImage(channelWithColours);
						}
					};
					liveData.observe(viewLifecycleOwner, observer);
				}

				String countText;
				// contentCount is the COUNT column of buildCollectionSelect; the label pluralises
				// everything but one, for example 0 articles, 1 article, 5 articles.
				int count = cursor.getInt(cursor.getColumnIndex("contentCount"));
				String listPlural = count != 1 ? "s" : "";
				countText = count + " article" + listPlural;

				Integer collectionId = contentCollection.getId();
				String title = contentCollection.getTitle();
				String imageUrl = contentCollection.getImageUrl();
				// A collection counts as allowed by the bundles in which it has at least one
				// article.
				boolean isAllowed = getApp().isContentAllowed(artistId, contentCollection.atLeastOneContentOnBundles());
				Collection<String> bundles = contentCollection.getAtLeastOneContentOnBundles();
				// Title, count label and image fill the tile; the article-only slots stay null,
				// and the final number is passed through unchanged.
				CategoryChildViewModel viewModel = new CategoryChildViewModel(collectionId, title, countText, imageUrl, null, null, null, null, isAllowed, bundles, null, null, null, null, null, artistId, 129264);
				if (LOG.isFineEnabled()) {
					LOG.fine("Calling bindCategoryChildViewModel() with ViewModel: " + viewModel);
				}
				bindCategoryChildViewModel(dataBinding, viewModel, ContentCollectionsGridAndListCursorBindingBrowserFragment.this.asGridContext());
			}

			@Override
			public final ViewMode getDefaultViewMode() {
				return GridSupport.GridSupportHelper.getViewModeOf(this);
			}

			@Override
			public final ViewMode getViewMode() {
				return ViewMode.GRID;
			}

			@Override
			public final PreparedQuery<Content> createQuery(ConnectionSourceProvider ormLiteWrapperProvider, Bundle args) {
				if (LOG.isFineEnabled()) {
					LOG.fine("Called with args: $args");
				}
				return buildCollectionSelect(buildContentQueryBuilder(ormLiteWrapperProvider, args, false));
			}

			@Override
			public final int getLoaderId() {
				// Differs from the list support's id 1.
				return 2;
			}

			@Override
			public final StatementBuilder.StatementType getStatementType() {
				return StatementBuilder.StatementType.SELECT_RAW;
			}

			@Override
			public final Dao<Content, ?> createDao(ConnectionSourceProvider ormLiteWrapperProvider) {
				try {
					Dao<Content, ?> dao = DatabaseModel.getDao(ormLiteWrapperProvider.getOrmLiteWrapper(), Content.class);
					return dao;
				} catch (Throwable e) {
					throw sneakyThrow(e);
				}
			}

			@Override
			public final int getLayoutForViewMode(ViewMode viewMode) {
				// Passes the mode to getSpanCount, which returns the same vertical item layout for
				// any mode.
				return getSpanCount(viewMode);
			}

			@Override
			public final int getSpanCount(ViewMode viewMode) {
				return R.layout.categories_list_item_vertical;
			}
		};
	}

	/**
	 * Swaps the whole presentation when the user changes mode: decoration, adapter and loader.
	 * Nothing happens if the view has no R.id.rv_grid.
	 */
	@Override
	public final void onViewModeChanged(ViewMode oldViewMode, ViewMode newViewMode) {
		CursorRecyclerAdapter<ItemRegistry, VDB> recyclerAdapter;
		if (LOG.isFineEnabled()) {
			LOG.fine("Called with newViewMode: " + newViewMode + ", Thread: " + Thread.currentThread().getName());
		}

		View fragmentView = requireView();
		RecyclerView rvGrid = (RecyclerView)fragmentView.findViewById(R.id.rv_grid);
		if (rvGrid != null) {
			if (newViewMode == ViewMode.GRID) {
				// List mode leaves exactly one decoration, the sticky headers at index 0; any
				// other count is only logged and nothing is removed.
				if (rvGrid.getItemDecorationCount() == 1) {
					// Remove sticky header
					rvGrid.removeItemDecorationAt(0);
				} else {
					if (LOG.isSevereEnabled()){
						LOG.severe("onViewModeChanged()", "Unexpected itemDecorationCount before removing " + rvGrid.getItemDecorationCount(), new Throwable());
					}
				}
				Context viewContext = requireContext();
				CursorRecyclerAdapter<ItemRegistry, VDB> gridAdapter = createGridAdapter(viewContext.getApplicationContext());
				recyclerAdapter = gridAdapter;
			} else {
				Context viewContext = requireContext();
				CursorBindingListAdapter<ItemRegistry, VDB, ContentCollection, Content> listAdapter = createListAdapter(viewContext.getApplicationContext());
				recyclerAdapter = listAdapter;
				// The sticky headers are added only to a recycler that has no decoration yet, so
				// switching back and forth never stacks headers; any other count is only logged.
				if (rvGrid.getItemDecorationCount() == 0) {
					RecyclerView.ItemDecoration decoration = new StickyHeaderDecoration((StickyHeaderAdapter) listAdapter);
					rvGrid.addItemDecoration(decoration, 0);
				} else {
					if (LOG.isSevereEnabled()){
						LOG.severe("onViewModeChanged()", "Unexpected itemDecorationCount before adding: " + rvGrid.getItemDecorationCount(), new Throwable());
					}
				}
			}
			if (LOG.isFineEnabled()) {
				LOG.fine("Calling recyclerView.swapAdapter with newAdapter: " + recyclerAdapter + " ...");
			}
			// The adapter is set before the loader is created, so the loader is started for the
			// new adapter's cursor mapper.
			rvGrid.setAdapter(recyclerAdapter);
			LoaderManager loaderManager = LoaderManager.getInstance(this);
			ColumnCachingCursorAdapter adapter = recyclerAdapter.getCursorAdapter();

			// The loader is created from the new adapter's cursor adapter, so the query that runs
			// is the one of the new mode's support.
			createLoader(loaderManager, adapter, recyclerAdapter);
		}
	}
	/**
	 * In list mode a click opens the article itself; in grid mode it opens the list of the clicked
	 * collection's articles.
	 */
	@Override
	public final void bindCollectionView(View viewClicked, CategoryChildViewModel viewModel) {
		ViewMode viewMode = getViewMode();
		switch (viewMode) {
			case LIST:
				openArticleDetail(viewClicked, viewModel);
				break;
			case GRID:
				openCollectionArticles(viewClicked, viewModel);
				break;
		}
	}

	private void openArticleDetail(View view, CategoryChildViewModel viewModel) {
		if (LOG.isFineEnabled()) {
			LOG.fine("View: " + view + ", ViewModel: " + viewModel + " was clicked");
		}
		// The playback live data must hold a channel; its id is passed both to the access check
		// and to the detail view model.
		Integer artistId = ((ChannelWithColours)getPlaybackLiveData().getValue()).getChannel().id;
		LanlaRixPlayerApplication application = LanlaRixPlayerApplication.getInstance();
		SubscriptionTier playbackStrongestAccessType = application.checkVideoAllowed(view, artistId, (Number) viewModel.getId(), viewModel.getTitle(), viewModel.getOnBundles());
		// A null access type means checkVideoAllowed refused the content, and no navigation
		// happens.
		if (playbackStrongestAccessType == null) {
			return;
		} else {
			if (LOG.isFineEnabled()) {
				LOG.fine("checkVideoPlaybackAllowed(" + viewModel + ") returned playbackStrongestAccessType: " + playbackStrongestAccessType);
			}
			FeedItemViewModel fivm = FeedItemViewModel.fromContent(view.getContext().getApplicationContext(), viewModel.getId(), viewModel.getTitle(), viewModel.getImageUrl(), viewModel.getContentType(), viewModel.getDateSeconds(), viewModel.isFreeTier(), viewModel.getOnBundles(), viewModel.getCommentsEnabled(), viewModel.getBody(), null, null, viewModel.getVideoUrl(), viewModel.getSubtitle(), viewModel.getImageCaption(), viewModel.getChannelId(), viewModel.getLyrics(), artistId);
			// Any failure while navigating to the article detail is logged and swallowed, so a
			// click never crashes the fragment.
			try {
				if (fivm != null) {
					ActionDirections.ActionContentToFeedItem navDirection = ActionDirections.actionContentToFeedItem(fivm.getTitle(), fivm);
					NavHostFragment.findNavController(this).navigate(navDirection);
				}
			} catch (Throwable pokemon) {
				if (LOG.isSevereEnabled()) {
					LOG.error("Unable to open FeedItemDetailFragment");
				}
			}
		}
	}

	private void openCollectionArticles(View view, CategoryChildViewModel viewModel) {
		if (LOG.isFineEnabled()) {
			LOG.fine("View: " + view + ", ViewModel: " + viewModel + " was clicked");
		}
		// Navigation only happens when hosted by MusicPlayerActivity; otherwise the click does
		// nothing.
		if (getActivity() instanceof MusicPlayerActivity) {
			// The collection id is appended to browsePath under the key restoreArgsFromState later
			// reads back, for example collection 42 adds the value 42 under
			// "__ARTICLES_FOR_COLLECTION__".
			String breadcrumbs = StringUtils.appendValue(browsePath, "__ARTICLES_FOR_COLLECTION__", String.valueOf(viewModel.getId()));
			// The target screen is opened in LIST mode for the chosen collection, with its title
			// as header.
			ActionDirections.ActionContentCollectionsToContent navDirection = ActionDirections.actionContentCollectionsToContent(viewModel.getTitle(), breadcrumbs, viewModel.getId(), GridListSwitchableBrowserFragment.ViewMode.LIST.toString());
			NavHostFragment.findNavController(this).navigate(navDirection);
		}
	}

	@Override
	public final boolean isViewModeSupported(ViewMode viewmode) {
		// The answer depends only on the current mode, not on the mode asked about: true while in
		// grid, false while in list.
		boolean isSupported = getViewMode() == ViewMode.GRID;
		return isSupported;
	}

	@Override
	public final boolean isFavourite() {
		return true;
	}

	@Override
	public final boolean isPlayable() {
		return false;
	}

	@Override
	public final int getDimensionRes() {
		return R.dimen.thumbnail_width;
	}

	@Override
	public final ArtistColours getArtistColours() {
		// The playback live data must hold a channel, or getColours is called on null.
		ChannelWithColours channelWithColours = getPlaybackLiveData().getValue();
		return channelWithColours.getColours();
	}

	@Override
	public final String getCollectionTitle() {
		return "16:9";
	}

	@Override
	public final void clearViewCache() {
		if (cache != null) {
			cache.clear();
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// The cache is cleared after the superclass has torn the view down.
		clearViewCache();
	}

	/**
	 * Reads back the collection id that openCollectionArticles wrote into browsePath and hands it
	 * to the loader as LOADER_BUNDLE_KEY_CONTENTCOLLECTION_ID; a browsePath without that key
	 * leaves args unchanged.
	 */
	@Override
	public final void restoreArgsFromState(Bundle args) {
		String contentCollectionIDKey = "__ARTICLES_FOR_COLLECTION__";
		String idString = StringUtils.extractValue(browsePath, contentCollectionIDKey);
		if (idString != null) {
			// Integer.parseInt throws NumberFormatException if the stored value is not a number.
			Integer collectionID = Integer.parseInt(idString);
			args.putInt("LOADER_BUNDLE_KEY_CONTENTCOLLECTION_ID", collectionID);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure makes this cast unchecked, so the original throwable leaves unwrapped;
		// the RuntimeException return type only lets callers write throw sneakyThrow(e) so the
		// compiler treats the branch as ending.
		throw (T) thrown;
	}

	/**
	 * Grid-mode cursor mapper: every row is parsed as a ContentCollection parent only, and column
	 * names are not treated as prefixed, matching the unaliased ContentCollection columns of
	 * buildCollectionSelect. The support passed in is held but not read by the code here.
	 */
	static final class ContentCollectionCursorAdapter extends ObjectCursorMapper {
		private final GridSupport<?,?,?> cursorSupport;

		public ContentCollectionCursorAdapter(Context context, GridSupport<?, ?, ?> cursorSupport) {
			super(context);
			this.cursorSupport = cursorSupport;
		}

		@Override
		public final boolean includesChild() {
			return false;
		}

		@Override public final boolean isPrefixed(String tableName) {
			return false;
		}

		@Override
		public final ContentCollection parseParent(Cursor cursor) {
			// Parent row: one ContentCollection
			ContentCollection contentCollection = new ContentCollection();
			// The id may be null for the group of uncollected articles; the grid's bindItemView
			// turns that into the placeholder -2.
			contentCollection.setId(this.getColumnCache().getInteger(cursor, qualifyColumn("ContentCollection", "id")));
			contentCollection.setTitle(this.getColumnCache().getString(cursor, qualifyColumn("ContentCollection", "title")));
			contentCollection.setImageUrl(this.getColumnCache().getString(cursor, qualifyColumn("ContentCollection", "imageUrl")));
			String atLeastOneContentOnBundlesCSV = this.getColumnCache().getString(cursor, qualifyColumn("ContentCollection", "atLeastOneContentOnBundlesCSV"));
			contentCollection.setAtLeastOneContentOnBundlesCSV(atLeastOneContentOnBundlesCSV);
			if (LOG.isFineEnabled()) {
				LOG.fine("Created contentCollection: " + contentCollection + ", ID: " + contentCollection.getId() + ", TITLE: " + contentCollection.getTitle() + ", IMAGE URL: " + contentCollection.getImageUrl() + ", COUNT: " + contentCollection.getNumContent() + ", CONTENT IDS: " + contentCollection.getContentIds());
			}
			return contentCollection;
		}

		@Override
		public final Content parseChild(Cursor cursor) throws NotImplementedError {
			// For child table results
			throw new NotImplementedError("An operation is not implemented: " + "not implemented");
		}
	}
	/**
	 * Header holder for the row at cursor position 0: an empty FrameLayout sized to wrap its
	 * content, so that header shows nothing.
	 */
	public static final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
		public PlaceholderViewHolder(Context context) {
			super(new FrameLayout(context));
			View itemView = this.itemView;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			itemView.setLayoutParams(params);
		}
	}

	/**
	 * Sticky header holder bound to one ContentCollection through the content_collection_header
	 * data binding.
	 */
	public static final class CollectionViewHolder extends RecyclerView.ViewHolder {
		private final ContentCollectionBinding binding;

		public CollectionViewHolder(ContentCollectionBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}

		public final void bindCollection(ContentCollection contentCollection, PlaylistItemContract gridContent) {
			if (LOG.isFineEnabled()) {
				LOG.fine("Called with contentCollection id: " + contentCollection + ".id, title: " + contentCollection.getTitle());
			}
			this.binding.setCollection(contentCollection);
			this.binding.setViewModel(gridContent);
			AppCompatImageView imageView = this.binding.thumbnail;
			// A null or empty URL hides the thumbnail as INVISIBLE, which keeps its space in the
			// layout; only a non-empty URL is loaded, at high priority.
			if (contentCollection.getImageUrl() != null) {
				String imageUrl = contentCollection.getImageUrl();

				if (imageUrl.length() > 0) {
					LanlaRixPlayerApplication lanlaRixPlayerApplication = LanlaRixPlayerApplication.getInstance();
					AlbumArtLoader imageLoader = lanlaRixPlayerApplication.getPicassoImageDownloader2();
					String contentDescription = "content collection '" + contentCollection + ".title'";
					imageLoader.loadImage(imageUrl, imageView, contentDescription, Picasso.Priority.HIGH);
					imageView = this.binding.thumbnail;
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView = this.binding.thumbnail;
					imageView.setVisibility(View.INVISIBLE);
				}
			}
			else {
				imageView = this.binding.thumbnail;
				imageView.setVisibility(View.INVISIBLE);
			}

			// The padlock icon is shown exactly when the collection's bundles do not allow the
			// artist's content, and hidden otherwise.
			boolean isAllowed = LanlaRixPlayerApplication.getInstance().isContentAllowed(contentCollection.getArtistId(), contentCollection.atLeastOneContentOnBundles());
			if (isAllowed) {
				ImageView padlock = this.binding.icon;
				padlock.setVisibility(View.INVISIBLE);
			}
			else {
				ImageView padlock = this.binding.icon;
				padlock.setVisibility(View.VISIBLE);
			}
			// Applies the bound variables at once instead of on the next frame, so a recycled
			// header does not briefly show the previous collection.
			this.binding.executePendingBindings();
		}
	}
}
