/*
 * Loads one channel's categories from the local ORMLite database and shows them as grouped lists
 * of collections, then opens a collection's screen when one of its items is clicked. onCreate
 * copies the navigation arguments into headerText and contextualMediaId, then observeCategories
 * registers a lifecycle-aware observer whose onActivated runs a query chosen by contextualMediaId
 * on an IO thread. Article and video markers pick their own loaders, and any other value,
 * including null, loads audio categories. Each loader returns one CategoryViewModel per category
 * that kept at least one child, followed by an "other" group for collections outside any category,
 * headed by a placeholder for loose content or videos. Results arrive on the main thread and are
 * written into the items LiveData that onCreateView places on the binding. The channel comes from
 * the playback LiveData, which must already hold a value when categories are observed, images are
 * resolved or colours are read.
 */
package com.lanlarix.android.player.ui.mediabrowserfragment;

import com.lanlarix.android.player.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.android.player.ui.LifecycleAwareObserver;
import com.lanlarix.android.player.ui.MusicPlayerActivity;
import com.lanlarix.kit.database.model.Category;
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;
import com.lanlarix.kit.database.model.ContentCollectionsInCategory;
import com.lanlarix.kit.database.model.ContentInCollection;
import com.lanlarix.kit.database.model.Video;
import com.lanlarix.kit.database.model.VideoCollection;
import com.lanlarix.kit.database.model.VideoCollectionsInCategory;
import com.lanlarix.kit.database.model.VideosInCollection;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.NoWhenBranchMatchedException;

import unnamed.AlbumArtLoader;
import rx.android.schedulers.AndroidSchedulers;
import kotlin.collections.ArraysKt;
import unnamed.ArtistColours;
import androidx.lifecycle.MutableLiveData;
import unnamed.CategoryChildViewModel;
import unnamed.CategoryListBinding;
import unnamed.CategoryListFragmentArgs;
import unnamed.CategoryViewModel;
import unnamed.ChannelWithColours;
import kotlin.collections.CollectionsKt;
import unnamed.DaoProvider;
import unnamed.DatabaseModel;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import unnamed.GridListSwitchableBrowserFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.navigation.NavDirections;
import unnamed.NavigationDirections;
import unnamed.PlaylistItemContract;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import rx.schedulers.Schedulers;
import unnamed.StringUtils;
import unnamed.TaggedLogger;
import unnamed.TrackCollectionBase;
import kotlin.Unit;
import rx.Observable;
import androidx.navigation.fragment.NavHostFragment;

/**
 * A fragment representing a list of categories that can be used to browse for
 * individual content collections or content.
 */
public final class CategoryListFragment extends TrackCollectionBase implements PlaylistItemContract {

	/**
	 * Kotlin reflection handle for the binding property that bindingDelegate backs.
	 */
	static final KProperty[] delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(
			Reflection.getOrCreateKotlinClass(CategoryListFragment.class), "binding",
			"getBinding()Lcom/lanlarix/android/player/databinding/CategoriesListBinding;"))};
	public static final CategoryListFragment.Companion Companion = new CategoryListFragment.Companion((byte) 0);
	/**
	 * Shared by the static query helpers and the observer callback; updateTitle hands it out.
	 */
	private static final TaggedLogger logger = new TaggedLogger(CategoryListFragment.class.getSimpleName());
	/**
	 * Stays null until something assigns it; clearViewCache checks for null before clearing.
	 */
	private HashMap viewCache;
	/**
	 * Inflates the binding on first access through findListener, using getLayoutInflater, and
	 * returns that same binding for the rest of the fragment's life, across view recreations too.
	 */
	private final Lazy bindingDelegate;

	/**
	 * Only installs the lazy initializer; nothing is inflated until findListener is first called.
	 */
	public CategoryListFragment() {
		final class BindingInitializer extends Lambda implements Function0 {
			@Override
			public final Object invoke() {
				return createBinding();
			}

			private CategoryListBinding createBinding() {
				return CategoryListBinding.inflate(CategoryListFragment.this.getLayoutInflater());
			}

			BindingInitializer() {
				super(0);
			}
		}
		bindingDelegate = LazyKt.lazy((Function0) new BindingInitializer());
	}

	/**
	 * The background query reads the type through this accessor, so it sees whatever value
	 * onCreate stored in contextualMediaId.
	 */
	public static final String getCategoryType(CategoryListFragment fragment) {
		return fragment.contextualMediaId;
	}

	/**
	 * Static bridge for the anonymous Callable; a SQLException thrown here propagates into the
	 * Observable instead of being caught.
	 */
	public static final List loadVideoCategories(CategoryListFragment fragment, int channelId) throws SQLException {
		return fragment.loadVideoCategoriesForArtist(channelId);
	}

	/**
	 * Same bridge for article and audio loading; the caller picks the media type.
	 */
	public static final List loadArticleOrAudioCategories(CategoryListFragment fragment, Content.MediaType type, int channelId) throws SQLException {
		return fragment.loadCategories(type, channelId);
	}

	/**
	 * Returns the shared logger, nothing else.
	 */
	public static final TaggedLogger updateTitle() {
		return logger;
	}

	/**
	 * Both arguments are checked for null first, which throws at once, then the answer comes from
	 * the contract's defaults.
	 */
	@Override
	public final int getPadlockVisibility(VideoCollection videoCollection, ContentCollection.ContentCollectionState freeTierState) {
		Intrinsics.checkParameterIsNotNull(videoCollection, "videoCollection");
		Intrinsics.checkParameterIsNotNull(freeTierState, "freeTierState");
		return PlaylistItemContract.Defaults.getCollectionPadlockVisibility(videoCollection, freeTierState);
	}

	@Override
	public final boolean isViewModeSupported(GridListSwitchableBrowserFragment.ViewMode viewmode) {
		Intrinsics.checkParameterIsNotNull(viewmode, "viewmode");
		return PlaylistItemContract.Defaults.isViewModeAllowed(viewmode);
	}

	/**
	 * Computed by the contract's defaults from this fragment itself.
	 */
	@Override
	public final float getAspectRatio() {
		return PlaylistItemContract.Defaults.getDimensionFor(this);
	}

	/**
	 * Normalizes contextualMediaId, then matches only the two exact markers. Audio, any other
	 * string, or null gives false. The icon size, ratio text, dimension and favourites flag below
	 * all branch on this.
	 */
	private final boolean isVideoOrArticleCategories() {
		String type = StringUtils.normalize(this.contextualMediaId);
		return Intrinsics.areEqual((Object) type, (Object) "__VIDEO_CATEGORIES__")
				|| Intrinsics.areEqual((Object) type, (Object) "__ARTICLE_CATEGORIES__");
	}

	/**
	 * Reads the channel once, at registration time, so a later change of channel does not change
	 * the id that later queries use. If the playback LiveData holds no value yet, this throws a
	 * NullPointerException.
	 */
	private final void observeCategories() {
		Object channelWithColours = this.getPlaybackLiveData().getValue();
		if (channelWithColours == null) {
			Intrinsics.throwNpe();
		}
		Integer channelId = ((ChannelWithColours) channelWithColours).getChannel().id;
		Lifecycle lifecycle = this.getLifecycle();
		Intrinsics.checkExpressionValueIsNotNull(lifecycle, "lifecycle");
		// Runs on the main thread through observeOn. It needs the items LiveData that onCreateView
		// sets; if items is still null, it logs a severe entry and ends the process with
		// System.exit.
		final class CategoriesObserver extends Lambda implements Function1 {
			@Override
			public final Object invoke(Object categories) {
				onCategories((List) categories);
				return Unit.INSTANCE;
			}

			private void onCategories(List<CategoryViewModel> categories) {
				try {
					Intrinsics.checkParameterIsNotNull(categories, "categories");
					CategoryListBinding binding = CategoryListFragment.this.findListener();
					Intrinsics.checkExpressionValueIsNotNull(binding, "binding");
					if (binding.getItems() == null) {
						if (CategoryListFragment.updateTitle().isSevereEnabled()) {
							CategoryListFragment.updateTitle().severe("categoriesObserver.callback",
									"db query response of " + categories.size()
									+ " items received; binding.categories is null...", new Throwable());
						}
						System.exit(0);
						throw (Throwable) new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
					}
					if (CategoryListFragment.updateTitle().isFineEnabled()) {
						CategoryListFragment.updateTitle();
						StringBuilder message = new StringBuilder("db query response of ").append(categories.size())
								.append(" items being handled, binding.categories currently: ");
						CategoryListBinding currentBinding = CategoryListFragment.this.findListener();
						Intrinsics.checkExpressionValueIsNotNull(currentBinding, "binding");
						StringBuilder withItems = message.append(currentBinding.getItems()).append(", adapter currently: ");
						RecyclerView recyclerView = CategoryListFragment.this.findListener().recyclerView;
						Intrinsics.checkExpressionValueIsNotNull(recyclerView, "binding.rvCategories");
						StringBuilder withAdapter = withItems.append(recyclerView.getAdapter()).append(", Thread: ");
						Thread thread = Thread.currentThread();
						Intrinsics.checkExpressionValueIsNotNull(thread, "Thread.currentThread()");
						withAdapter.append(thread.getName());
					}
					// MutableLiveData.setValue must run on the main thread, which the main-thread
					// scheduler in onActivated provides.
					CategoryListBinding binding2 = CategoryListFragment.this.findListener();
					Intrinsics.checkExpressionValueIsNotNull(binding2, "binding");
					MutableLiveData<List<CategoryViewModel>> items = binding2.getItems();
					if (items == null) {
						Intrinsics.throwNpe();
					}
					items.setValue(categories);
				} catch (Throwable throwable) {
					// Rethrows any failure, checked or not, without wrapping it.
					throw rethrowUnchecked(throwable);
				}
			}

			CategoriesObserver() {
				super(1);
			}

			/**
			 * The unchecked cast to T lets a checked Throwable escape a method that declares none.
			 * The method always throws, so its return type exists only to let callers write
			 * "throw".
			 */
			private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
				throw (T) thrown;
			}
		}

		Function1 callback = (Function1) new CategoriesObserver();
		// Each time onActivated runs, a new query is built; its result goes to the subscriber the
		// observer supplies, which wraps the callback above.
		LifecycleAwareObserver observer = new LifecycleAwareObserver<List<? extends CategoryViewModel>>(lifecycle, callback) {
			@Override
			public final void onActivated() {
				// fromCallable delays the database work until subscription. subscribeOn(io) keeps
				// it off the main thread, and observeOn(mainThread) brings the list back for the
				// binding.
				Observable.fromCallable((Callable) new Callable() {
					@Override
					public final Object call() throws SQLException {
						return queryCategoriesForCurrentType();
					}

					// Picks a loader from the normalized type. For example, "__VIDEO_CATEGORIES__"
					// goes to the video loader, "__ARTICLE_CATEGORIES__" to articles, and null or
					// any other text falls through to AUDIO.
					private List<CategoryViewModel> queryCategoriesForCurrentType() throws SQLException {
						String type = StringUtils.normalize(CategoryListFragment.getCategoryType(CategoryListFragment.this));
						if (type != null) {
							// Each hash case is confirmed with equals, so another string with the
							// same hash still ends in the audio default.
							switch (type.hashCode()) {
								case -2050941019:
									if (type.equals("__ARTICLE_CATEGORIES__")) {
										return CategoryListFragment.loadArticleOrAudioCategories(CategoryListFragment.this, Content.MediaType.ARTICLE, channelId.intValue());
									}
									break;
								case 1281061952:
									if (type.equals("__VIDEO_CATEGORIES__")) {
										return CategoryListFragment.loadVideoCategories(CategoryListFragment.this, channelId.intValue());
									}
									break;
								default:
									break;
							}
						}
						return CategoryListFragment.loadArticleOrAudioCategories(CategoryListFragment.this, Content.MediaType.AUDIO, channelId.intValue());
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getSubscriber());
			}
		};
		// Registered with the fragment's lifecycle before startObserving is called.
		this.getLifecycle().addObserver((LifecycleObserver) observer);
		observer.startObserving();
	}

	/**
	 * Both fields are set before super.onCreate and before observeCategories, whose query reads
	 * contextualMediaId. With no arguments, both are null, and audio categories load.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Bundle arguments = this.getArguments();
		String titleText;
		if (arguments != null) {
			CategoryListFragmentArgs args = CategoryListFragmentArgs.fromBundle(arguments);
			Intrinsics.checkExpressionValueIsNotNull(args, "CategoryListFragmentArgs.fromBundle(it)");
			titleText = args.getActionBarTitleText();
		} else {
			titleText = null;
		}
		this.headerText = titleText;
		Bundle arguments2 = this.getArguments();
		String mediaId = null;
		if (arguments2 != null) {
			CategoryListFragmentArgs args = CategoryListFragmentArgs.fromBundle(arguments2);
			Intrinsics.checkExpressionValueIsNotNull(args, "CategoryListFragmentArgs.fromBundle(it)");
			mediaId = args.getContextualMediaId();
		}
		this.contextualMediaId = mediaId;
		super.onCreate(savedInstanceState);
		// Registered before any view exists; delivery relies on onCreateView having set the items
		// LiveData by the time results arrive.
		this.observeCategories();
	}

	/**
	 * The view from super.onCreateView is not returned; the root of the lazily inflated binding
	 * is.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkParameterIsNotNull(inflater, "inflater");
		super.onCreateView(inflater, container, savedInstanceState);
		CategoryListBinding binding = findListener();
		Intrinsics.checkExpressionValueIsNotNull(binding, "binding");
		binding.setFragment(this);
		CategoryListBinding binding2 = findListener();
		Intrinsics.checkExpressionValueIsNotNull(binding2, "binding");
		// A fresh, empty items LiveData is set each time a view is created, and the observer
		// callback writes into it.
		binding2.setItems(new MutableLiveData<List<CategoryViewModel>>());
		this.updateToolbar();
		CategoryListBinding binding3 = findListener();
		Intrinsics.checkExpressionValueIsNotNull(binding3, "binding");
		return binding3.getRoot();
	}

	/**
	 * Builds article or audio categories. For example, two categories with children, one
	 * uncategorised collection and three loose articles give three groups: the two categories,
	 * then "other" holding the placeholder first and the collection second. For audio, no
	 * placeholder is added. If nothing is left uncategorised, no "other" group appears.
	 */
	private final List<CategoryViewModel> loadCategories(Content.MediaType type, int channelId) throws SQLException {
		LanlaRixPlayerApplication app = this.getApp();
		Intrinsics.checkExpressionValueIsNotNull(app, "lanlaRixPlayerApplication");
		DaoProvider ormLiteWrapper = app.getConnectionSource();
		Intrinsics.checkExpressionValueIsNotNull(ormLiteWrapper, "ormLiteWrapper");
		List<CategoryViewModel> categories = CategoryListFragment.queryCategories(ormLiteWrapper, type, channelId);
		List<CategoryChildViewModel> uncategorisedCollections = CategoryListFragment.queryContentCollections(ormLiteWrapper, type, channelId);
		// Loose content is gathered for every type except AUDIO.
		if (type != Content.MediaType.AUDIO) {
			this.appendUncollectedContent(uncategorisedCollections, ormLiteWrapper, channelId);
		}
		if (!uncategorisedCollections.isEmpty()) {
			LanlaRixPlayerApplication instance = LanlaRixPlayerApplication.getInstance();
			Intrinsics.checkExpressionValueIsNotNull(instance, "LanlaRixPlayerApplicatio…paPassPlayerApplication()");
			String otherTitle = instance.getApplicationContext().getString(R.string.other_category_title);
			Intrinsics.checkExpressionValueIsNotNull((Object) otherTitle, "LanlaRixPlayerApplicatio…ing.other_category_title)");
			// The "other" group is always appended after the real categories.
			categories.add(new CategoryViewModel(otherTitle, uncategorisedCollections));
		}
		if (logger.isFineEnabled()) {
			new StringBuilder("Returning categories: ").append(categories.size());
		}
		return categories;
	}

	/**
	 * Keeps the channel's categories, ordered ascending by the sort column for this type, and
	 * turns each into a group of its collections. For example, a category with three lookups, one
	 * pointing at a missing collection, one of another content type and one matching, is kept with
	 * one child. Categories with no matching child are dropped.
	 */
	private static List<CategoryViewModel> queryCategories(DaoProvider ormLiteWrapper, Content.MediaType type, int channelId) throws SQLException {
		QueryBuilder categoriesQB = DatabaseModel.getDao(ormLiteWrapper, Category.class).queryBuilder();
		categoriesQB.where().eq("artistId", channelId);
		// Types other than these three get no ORDER BY, so the database decides the order.
		switch (type) {
			case ARTICLE:
				categoriesQB.orderBy("sortOrderArticle", true);
				break;
			case AUDIO:
				categoriesQB.orderBy("sortOrderAudio", true);
				break;
			case VIDEO:
				categoriesQB.orderBy("sortOrderVideo", true);
				break;
			default:
				break;
		}
		List categoryList = categoriesQB.query();
		Intrinsics.checkExpressionValueIsNotNull(categoryList, "categoriesQB.query()");
		if (logger.isFineEnabled()) {
			new StringBuilder("Categories QueryBuilder returned ").append(categoryList.size()).append(" items");
		}
		Dao contentCollectionDao = DatabaseModel.getDao(ormLiteWrapper, ContentCollection.class);
		Collection<CategoryViewModel> categories = new ArrayList<>();
		for (Category category : (Iterable<Category>) categoryList) {
			if (logger.isFineEnabled()) {
				new StringBuilder("Querying contentCollections for category: ").append(category.title).append("...");
			}
			Collection<ContentCollectionsInCategory> contentCollectionsLookup = category.contentCollectionsLookup;
			Intrinsics.checkExpressionValueIsNotNull(contentCollectionsLookup, "category.contentCollectionsLookup");
			List<CategoryChildViewModel> children = new ArrayList<>();
			for (ContentCollectionsInCategory collectionInCategory : contentCollectionsLookup) {
				CategoryChildViewModel child = null;
				// ORMLite's refresh reloads the row by id and returns the number of rows found.
				// Zero means the lookup points at a collection id with no row, and that entry is
				// skipped with a warning.
				if (contentCollectionDao.refresh(collectionInCategory.getContentCollection()) == 0) {
					if (logger.isWarningEnabled()) {
						StringBuilder message = new StringBuilder("contentCollectionInCategory for categoryId ")
								.append(category.id).append(", '").append(category.title)
								.append("' referenced contentCollectionId which does not exist: ");
						ContentCollection missingCollection = collectionInCategory.getContentCollection();
						if (missingCollection == null) {
							Intrinsics.throwNpe();
						}
						message.append(missingCollection.getId());
						new Throwable();
					}
				} else {
					ContentCollection contentCollection = collectionInCategory.getContentCollection();
					if (contentCollection != null) {
						Character contentType = contentCollection.getContentType();
						char charType = type.getCharType();
						// A collection whose content type is null never matches, so it is left out
						// of the group.
						if (contentType != null && contentType.charValue() == charType) {
							String imageUrl;
							if (contentCollection.getImageUrl() != null) {
								// Article and video images use card URLs and audio uses album-art
								// URLs; a type outside these three throws
								// NoWhenBranchMatchedException.
								switch (type) {
									case ARTICLE:
									case VIDEO: {
										LanlaRixPlayerApplication app = getApp();
										Intrinsics.checkExpressionValueIsNotNull(app, "lanlaRixPlayerApplication");
										imageUrl = app.getPicassoImageDownloader2().toCardUrl(contentCollection.getImageUrl());
										break;
									}
									case AUDIO: {
										LanlaRixPlayerApplication app = getApp();
										Intrinsics.checkExpressionValueIsNotNull(app, "lanlaRixPlayerApplication");
										imageUrl = app.getPicassoImageDownloader2().toAlbumArtUrl(contentCollection.getImageUrl());
										break;
									}
									default:
										throw new NoWhenBranchMatchedException();
								}
							} else {
								imageUrl = null;
							}
							contentCollection.atLeastOneContentOnBundles();
							Integer id = contentCollection.getId();
							String title = contentCollection.getTitle();
							// The allowed flag comes from the app's check of this channel against
							// the collection's bundle names; a null answer throws at the check
							// below.
							Boolean allowed = getApp().isContentAllowed(channelId, (Collection) contentCollection.getAtLeastOneContentOnBundles());
							Intrinsics.checkExpressionValueIsNotNull(allowed, "lanlaRixPlayerApplicatio…LeastOneContentOnBundles)");
							boolean isAllowed = allowed;
							Collection<String> bundles = (Collection) contentCollection.getAtLeastOneContentOnBundles();
							String subtitle = contentCollection.getSubtitle();
							String body = contentCollection.getBody();
							Integer artistId = channelId;
							child = new CategoryChildViewModel(id, title, null, imageUrl, null, null, body, null, isAllowed,
									bundles, null, null, subtitle, null, null, artistId, 125104);
						}
					}
				}
				if (child != null) {
					children.add(child);
				}
			}
			if (!children.isEmpty()) {
				categories.add(new CategoryViewModel(category.title, children));
			}
		}
		return CollectionsKt.toMutableList((Collection) categories);
	}

	/**
	 * Selects the channel's collections of this type with a left join to the category lookup
	 * table, restricted to rows whose contentCollection_id is null. There is no ordering. Each row
	 * becomes a child built the same way as in queryCategories.
	 */
	private static List<CategoryChildViewModel> queryContentCollections(DaoProvider ormLiteWrapper, Content.MediaType type, int channelId) throws SQLException {
		QueryBuilder ccQB = DatabaseModel.getDao(ormLiteWrapper, ContentCollection.class).queryBuilder();
		ccQB.where().eq("artistId", channelId).and().eq("contentType", type.getCharType());
		QueryBuilder lookupQB = DatabaseModel.getDao(ormLiteWrapper, ContentCollectionsInCategory.class).queryBuilder();
		lookupQB.where().isNull("contentCollection_id");
		ccQB.leftJoin(lookupQB);
		List contentCollections = ccQB.query();
		Intrinsics.checkExpressionValueIsNotNull(contentCollections, "ccQB.query()");
		Collection<CategoryChildViewModel> children = new ArrayList<>();
		for (ContentCollection contentCollection : (Iterable<ContentCollection>) contentCollections) {
			if (logger.isFineEnabled()) {
				new StringBuilder("Returning ContentCollection of id: ").append(contentCollection.getId())
						.append(" & contentType: ").append(contentCollection.getContentType());
			}
			String imageUrl;
			if (contentCollection.getImageUrl() != null) {
				switch (type) {
					case ARTICLE:
					case VIDEO: {
						LanlaRixPlayerApplication app = getApp();
						Intrinsics.checkExpressionValueIsNotNull(app, "lanlaRixPlayerApplication");
						AlbumArtLoader loader = app.getPicassoImageDownloader2();
						if (contentCollection == null) {
							Intrinsics.throwNpe();
						}
						imageUrl = loader.toCardUrl(contentCollection.getImageUrl());
						break;
					}
					case AUDIO: {
						LanlaRixPlayerApplication app = getApp();
						Intrinsics.checkExpressionValueIsNotNull(app, "lanlaRixPlayerApplication");
						AlbumArtLoader loader = app.getPicassoImageDownloader2();
						if (contentCollection == null) {
							Intrinsics.throwNpe();
						}
						imageUrl = loader.toAlbumArtUrl(contentCollection.getImageUrl());
						break;
					}
					default:
						throw new NoWhenBranchMatchedException();
				}
			} else {
				imageUrl = null;
			}
			contentCollection.atLeastOneContentOnBundles();
			Integer id = contentCollection.getId();
			String title = contentCollection.getTitle();
			Boolean allowed = getApp().isContentAllowed(channelId, (Collection) contentCollection.getAtLeastOneContentOnBundles());
			Intrinsics.checkExpressionValueIsNotNull(allowed, "lanlaRixPlayerApplicatio…LeastOneContentOnBundles)");
			boolean isAllowed = allowed;
			Collection<String> bundles = (Collection) contentCollection.getAtLeastOneContentOnBundles();
			String subtitle = contentCollection.getSubtitle();
			String body = contentCollection.getBody();
			Integer artistId = channelId;
			children.add(new CategoryChildViewModel(id, title, null, imageUrl, null, null, body, null, isAllowed, bundles,
					null, null, subtitle, null, null, artistId, 125104));
		}
		return CollectionsKt.toMutableList((Collection) children);
	}

	/**
	 * Looks for the channel's content through a left join to the collection lookup with a null
	 * contentCollection_id. If at least one row comes back, it inserts one placeholder child at
	 * index 0 for all of them, shown with the channel image.
	 */
	private final void appendUncollectedContent(List<CategoryChildViewModel> uncategorisedCollections, DaoProvider ormLiteWrapper, int channelId) throws SQLException {
		QueryBuilder contentQB = DatabaseModel.getDao(ormLiteWrapper, Content.class).queryBuilder();
		contentQB.where().eq("artistId", channelId);
		QueryBuilder lookupQB = DatabaseModel.getDao(ormLiteWrapper, ContentInCollection.class).queryBuilder();
		lookupQB.where().isNull("contentCollection_id");
		contentQB.leftJoin(lookupQB);
		List uncollectedContent = contentQB.query();
		Intrinsics.checkExpressionValueIsNotNull(uncollectedContent, "uncollectedContent");
		if (uncollectedContent.size() > 0) {
			LanlaRixPlayerApplication instance = LanlaRixPlayerApplication.getInstance();
			Intrinsics.checkExpressionValueIsNotNull(instance, "LanlaRixPlayerApplicatio…paPassPlayerApplication()");
			String otherTitle = instance.getApplicationContext().getString(R.string.other_category_title);
			Intrinsics.checkExpressionValueIsNotNull((Object) otherTitle, "LanlaRixPlayerApplicatio…ing.other_category_title)");
			Collection allBundleNames = new ArrayList<>();
			// setBundleUniqueNames loads each item's bundle names from the database before they
			// are collected.
			for (Content content : (Iterable<Content>) uncollectedContent) {
				content.setBundleUniqueNames(ormLiteWrapper);
				CollectionsKt.addAll(allBundleNames, (Iterable) content.getBundleUniqueNames());
			}
			// distinct keeps first-seen order. For example, [x, y] and [y, z] become [x, y, z],
			// and that union is what isContentAllowed checks.
			List allBundles = CollectionsKt.distinct((Iterable) allBundleNames);
			String channelImageUrl = this.getChannelImageUrl();
			// -2 marks the placeholder collection holding content that belongs to no collection
			Integer placeholderId = -2;
			Boolean allowed = getApp().isContentAllowed(channelId, (Collection) allBundles);
			Intrinsics.checkExpressionValueIsNotNull(allowed, "lanlaRixPlayerApplicatio…nt(channelId, allBundles)");
			boolean isAllowed = allowed;
			Integer artistId = channelId;
			uncategorisedCollections.add(0,
					new CategoryChildViewModel(placeholderId, otherTitle, null, channelImageUrl, null, null, null, null,
					isAllowed, (Collection) allBundles, null, null, null, null, null, artistId, 129264));
		}
	}

	/**
	 * The video counterpart of loadCategories. Categories are ordered by sortOrderVideo, and their
	 * video collections are kept without any content-type filter. Uncategorised video collections
	 * and a placeholder for loose videos are then gathered, and an "other" group is appended last
	 * if either exists.
	 */
	private final List<CategoryViewModel> loadVideoCategoriesForArtist(int channelId) throws SQLException {
		LanlaRixPlayerApplication app = this.getApp();
		Intrinsics.checkExpressionValueIsNotNull(app, "lanlaRixPlayerApplication");
		DaoProvider ormLiteWrapper = app.getConnectionSource();
		QueryBuilder categoriesQB = DatabaseModel.getDao(ormLiteWrapper, Category.class).queryBuilder();
		categoriesQB.where().eq("artistId", channelId);
		categoriesQB.orderBy("sortOrderVideo", true);
		List categoryList = categoriesQB.query();
		Intrinsics.checkExpressionValueIsNotNull(categoryList, "categoriesQB.query()");
		Dao videoCollectionDao = DatabaseModel.getDao(ormLiteWrapper, VideoCollection.class);
		Collection<CategoryViewModel> categoryViewModels = new ArrayList<>();
		for (Category category : (Iterable<Category>) categoryList) {
			Collection<VideoCollectionsInCategory> videoCollectionsLookup = category.videoCollectionsLookup;
			Intrinsics.checkExpressionValueIsNotNull(videoCollectionsLookup, "category.videoCollectionsLookup");
			List<CategoryChildViewModel> children = new ArrayList<>();
			for (VideoCollectionsInCategory collectionInCategory : videoCollectionsLookup) {
				CategoryChildViewModel childItem = null;
				// A lookup whose video collection has no row is skipped, with no warning, unlike
				// in the content path.
				if (videoCollectionDao.refresh(collectionInCategory.videoCollection) != 0) {
					VideoCollection videoCollection = collectionInCategory.videoCollection;
					LanlaRixPlayerApplication currentApp = getApp();
					Intrinsics.checkExpressionValueIsNotNull(currentApp, "lanlaRixPlayerApplication");
					String imageUrl = currentApp.getPicassoImageDownloader2().toCardUrl(videoCollection.imageUrl);
					Integer id = videoCollection.id;
					String title = videoCollection.title;
					ContentCollection.ContentCollectionState[] freeStates = {ContentCollection.ContentCollectionState.ALL, ContentCollection.ContentCollectionState.SOME};
					Intrinsics.checkExpressionValueIsNotNull(videoCollection, "videoCollection");
					// ALL or SOME gives true, and any other state gives false. The result fills
					// the same constructor slot that holds isAllowed in the content path.
					boolean isFreeTier = ArraysKt.contains(freeStates, videoCollection.getFreeTierState());
					Collection<String> bundles = videoCollection.getAtLeastOneVideoOnBundles();
					Integer artistId = channelId;
					childItem = new CategoryChildViewModel(id, title, null, imageUrl, null, null, null, null, isFreeTier,
							bundles, null, null, null, null, null, artistId, 129264);
				}
				if (childItem != null) {
					children.add(childItem);
				}
			}
			if (!children.isEmpty()) {
				categoryViewModels.add(new CategoryViewModel(category.title, children));
			}
		}
		List categories = CollectionsKt.toMutableList((Collection) categoryViewModels);
		Intrinsics.checkExpressionValueIsNotNull(ormLiteWrapper, "ormLiteWrapper");
		List<CategoryChildViewModel> uncategorisedCollections = CategoryListFragment.queryVideoCollections(ormLiteWrapper, channelId);
		this.appendUncollectedVideos(uncategorisedCollections, ormLiteWrapper, channelId);
		if (!uncategorisedCollections.isEmpty()) {
			LanlaRixPlayerApplication instance = LanlaRixPlayerApplication.getInstance();
			Intrinsics.checkExpressionValueIsNotNull(instance, "LanlaRixPlayerApplicatio…paPassPlayerApplication()");
			String otherTitle = instance.getApplicationContext().getString(R.string.other_category_title);
			Intrinsics.checkExpressionValueIsNotNull((Object) otherTitle, "LanlaRixPlayerApplicatio…ing.other_category_title)");
			categories.add(new CategoryViewModel(otherTitle, uncategorisedCollections));
		}
		if (logger.isFineEnabled()) {
			new StringBuilder("returning categories: ").append(categories.size());
		}
		return categories;
	}

	/**
	 * Same join pattern as queryContentCollections, but for video collections and with no type
	 * filter. collectionSizeOrDefault sizes the list to the result count.
	 */
	private static List<CategoryChildViewModel> queryVideoCollections(DaoProvider ormLiteWrapper, int channelId) throws SQLException {
		QueryBuilder videoCollectionQB = DatabaseModel.getDao(ormLiteWrapper, VideoCollection.class).queryBuilder();
		videoCollectionQB.where().eq("artistId", channelId);
		QueryBuilder lookupQB = DatabaseModel.getDao(ormLiteWrapper, VideoCollectionsInCategory.class).queryBuilder();
		lookupQB.where().isNull("videoCollection_id");
		videoCollectionQB.leftJoin(lookupQB);
		List videoCollections = videoCollectionQB.query();
		Intrinsics.checkExpressionValueIsNotNull(videoCollections, "videoCollectionQB.query()");
		Collection<CategoryChildViewModel> children = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable) videoCollections, 10));
		for (VideoCollection videoCollection : (Iterable<VideoCollection>) videoCollections) {
			LanlaRixPlayerApplication app = getApp();
			Intrinsics.checkExpressionValueIsNotNull(app, "lanlaRixPlayerApplication");
			String imageUrl = app.getPicassoImageDownloader2().toCardUrl(videoCollection.imageUrl);
			Integer id = videoCollection.id;
			String title = videoCollection.title;
			ContentCollection.ContentCollectionState[] freeStates = {ContentCollection.ContentCollectionState.ALL, ContentCollection.ContentCollectionState.SOME};
			Intrinsics.checkExpressionValueIsNotNull(videoCollection, "it");
			boolean isFreeTier = ArraysKt.contains(freeStates, videoCollection.getFreeTierState());
			Collection<String> bundles = videoCollection.getAtLeastOneVideoOnBundles();
			Integer artistId = channelId;
			children.add(new CategoryChildViewModel(id, title, null, imageUrl, null, null, null, null, isFreeTier, bundles,
					null, null, null, null, null, artistId, 129264));
		}
		return CollectionsKt.toMutableList((Collection) children);
	}

	/**
	 * Uses the title_in_other_collection string, not the category title. The placeholder counts as
	 * free tier if any loose video has isFreeTier exactly TRUE; null or false do not count, and
	 * the search stops at the first match.
	 */
	private final void appendUncollectedVideos(List<CategoryChildViewModel> uncategorisedCollections, DaoProvider ormLiteWrapper, int channelId) throws SQLException {
		QueryBuilder videoQB = DatabaseModel.getDao(ormLiteWrapper, Video.class).queryBuilder();
		videoQB.where().eq("artistId", channelId);
		QueryBuilder lookupQB = DatabaseModel.getDao(ormLiteWrapper, VideosInCollection.class).queryBuilder();
		lookupQB.where().isNull("videoCollection_id");
		videoQB.leftJoin(lookupQB);
		List uncollectedVideos = videoQB.query();
		Intrinsics.checkExpressionValueIsNotNull(uncollectedVideos, "uncollectedVideos");
		if (uncollectedVideos.size() > 0) {
			LanlaRixPlayerApplication instance = LanlaRixPlayerApplication.getInstance();
			Intrinsics.checkExpressionValueIsNotNull(instance, "LanlaRixPlayerApplicatio…paPassPlayerApplication()");
			String otherTitle = instance.getApplicationContext().getString(R.string.title_in_other_collection);
			Intrinsics.checkExpressionValueIsNotNull((Object) otherTitle, "LanlaRixPlayerApplicatio…itle_in_other_collection)");
			Object freeTierVideo = null;
			for (Object video : (Iterable) uncollectedVideos) {
				if (Intrinsics.areEqual(((Video) video).isFreeTier, Boolean.TRUE)) {
					freeTierVideo = video;
					break;
				}
			}
			boolean isFreeTier = freeTierVideo != null;
			Collection allBundleNames = new ArrayList<>();
			// Bundle names are loaded and merged as in appendUncollectedContent, with duplicates
			// removed in first-seen order.
			for (Video video : (Iterable<Video>) uncollectedVideos) {
				video.setBundleUniqueNames(ormLiteWrapper);
				CollectionsKt.addAll(allBundleNames, (Iterable) video.bundleUniqueNames);
			}
			List allBundles = CollectionsKt.distinct((Iterable) allBundleNames);
			String channelImageUrl = this.getChannelImageUrl();
			// -2 marks the placeholder collection holding videos that belong to no collection
			uncategorisedCollections.add(0,
					new CategoryChildViewModel(Integer.valueOf(-2), otherTitle, null, channelImageUrl, null, null, null, null,
					isFreeTier, (Collection) allBundles, null, null, null, null, null, Integer.valueOf(channelId), 129264));
			if (logger.isFineEnabled()) {
				new StringBuilder("added uncollectedVideos collection to uncategorisedCollections, now: ")
						.append(uncategorisedCollections.size());
			}
		}
	}

	/**
	 * Called from the loaders on the IO thread, so it reads whatever channel the playback LiveData
	 * holds at that moment, and throws a NullPointerException if it holds none.
	 */
	private final String getChannelImageUrl() {
		LanlaRixPlayerApplication app = this.getApp();
		Intrinsics.checkExpressionValueIsNotNull(app, "lanlaRixPlayerApplication");
		AlbumArtLoader loader = app.getPicassoImageDownloader2();
		Object channelWithColours = this.getPlaybackLiveData().getValue();
		if (channelWithColours == null) {
			Intrinsics.throwNpe();
		}
		return loader.toCardUrl(((ChannelWithColours) channelWithColours).getChannel().imageURLString);
	}

	/**
	 * Does nothing unless the hosting activity is a MusicPlayerActivity. It builds a four-part
	 * media id from the channel, a suffix chosen by category type, and the child id. For example,
	 * channel 7, video categories and id 42 give ["__ARTIST__", "7",
	 * "__VIDEOS_FOR_VIDEOCOLLECTION__", "42"]; the placeholder child gives "-2" as its last part.
	 */
	@Override
	public final void bindCollectionView(View viewClicked, CategoryChildViewModel viewModel) {
		Intrinsics.checkParameterIsNotNull(viewClicked, "viewClicked");
		Intrinsics.checkParameterIsNotNull(viewModel, "viewModel");
		if (logger.isFineEnabled()) {
			new StringBuilder("child clicked: ").append(viewModel);
		}

		if (this.getActivity() instanceof MusicPlayerActivity) {
			String suffixId;
			// Articles map to __ARTICLES_FOR_COLLECTION__ and videos to
			// __VIDEOS_FOR_VIDEOCOLLECTION__. Every other case, including null, maps to __ALBUM__.
			String type = StringUtils.normalize(this.contextualMediaId);
			if (type != null) {
				switch (type.hashCode()) {
					case -2050941019:
						if (type.equals("__ARTICLE_CATEGORIES__")) {
							suffixId = "__ARTICLES_FOR_COLLECTION__";
						} else {
							suffixId = "__ALBUM__";
						}
						break;
					case 1281061952:
						if (type.equals("__VIDEO_CATEGORIES__")) {
							suffixId = "__VIDEOS_FOR_VIDEOCOLLECTION__";
						} else {
							suffixId = "__ALBUM__";
						}
						break;
					default:
						suffixId = "__ALBUM__";
				}
			} else {
				suffixId = "__ALBUM__";
			}

			String[] parts = new String[4];
			parts[0] = "__ARTIST__";
			Integer channelId = viewModel.getChannelId();
			// A child with no channel id throws here, before any navigation happens.
			if (channelId == null) {
				Intrinsics.throwNpe();
			}
			parts[1] = String.valueOf(channelId.intValue());
			parts[2] = suffixId;
			parts[3] = String.valueOf(viewModel.getId());
			String param = StringUtils.join(null, parts);
			if (logger.isFineEnabled()) {
				new StringBuilder("navigating to browse category: '").append(param).append("'...");
			}

			NavDirections action;
			// Each suffix has its own destination. Album passes the id as an int. Videos pass the
			// boxed Integer, and articles an int, both with the GRID view mode as text. A null
			// title or id throws before navigate is called.
			switch (suffixId.hashCode()) {
				case -2048650609:
					if (suffixId.equals("__ALBUM__")) {
						String title = viewModel.getTitle();
						if (title == null) {
							Intrinsics.throwNpe();
						}
						Integer id = viewModel.getId();
						if (id == null) {
							Intrinsics.throwNpe();
						}
						action = NavigationDirections.actionCategoryListToAlbum(title, param, id.intValue());
						Intrinsics.checkExpressionValueIsNotNull(action, "CategoryListFragmentDire…eContext, viewModel.id!!)");
						NavHostFragment.findNavController(this).navigate(action);
						return;
					}
					break;
				case 541327100:
					if (suffixId.equals("__VIDEOS_FOR_VIDEOCOLLECTION__")) {
						String title = viewModel.getTitle();
						if (title == null) {
							Intrinsics.throwNpe();
						}
						Integer id = viewModel.getId();
						if (id == null) {
							Intrinsics.throwNpe();
						}
						action = NavigationDirections.actionCategoryListToVideos(title, param, id, GridListSwitchableBrowserFragment.ViewMode.GRID.toString());
						Intrinsics.checkExpressionValueIsNotNull(action, "CategoryListFragmentDire…ViewMode.GRID.toString())");
						NavHostFragment.findNavController(this).navigate(action);
						return;
					}
					break;
				case 1260567734:
					if (suffixId.equals("__ARTICLES_FOR_COLLECTION__")) {
						String title = viewModel.getTitle();
						if (title == null) {
							Intrinsics.throwNpe();
						}
						Integer id = viewModel.getId();
						if (id == null) {
							Intrinsics.throwNpe();
						}
						action = NavigationDirections.actionCategoryListToContent(title, param, id.intValue(), GridListSwitchableBrowserFragment.ViewMode.GRID.toString());
						Intrinsics.checkExpressionValueIsNotNull(action, "CategoryListFragmentDire…ViewMode.GRID.toString())");
						NavHostFragment.findNavController(this).navigate(action);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public final int getIconSize() {
		// 8 for video or article categories, 0 otherwise.
		return this.isVideoOrArticleCategories() ? 8 : 0;
	}

	@Override
	public final ArtistColours getArtistColours() {
		Object channelWithColours = this.getPlaybackLiveData().getValue();
		if (channelWithColours == null) {
			Intrinsics.throwNpe();
		}
		return ((ChannelWithColours) channelWithColours).getArtistColours();
	}

	@Override
	public final String getCollectionTitle() {
		// Returns the ratio text "16:9" for video or article categories and "1:1" otherwise.
		return this.isVideoOrArticleCategories() ? "16:9" : "1:1";
	}

	@Override
	public final int getDimensionRes() {
		// Wide thumbnails for video and article categories, album-art size for audio.
		return this.isVideoOrArticleCategories() ? R.dimen.thumbnail_width : R.dimen.album_art_size;
	}

	@Override
	public final boolean shouldShowFavourites() {
		// Favourites appear only when the type is neither video nor article.
		return !this.isVideoOrArticleCategories();
	}

	private void clearViewCache() {
		HashMap cache = viewCache;
		if (cache != null) {
			cache.clear();
		}
	}

	/**
	 * Returns the lazily inflated binding; the first call performs the inflation.
	 */
	public final CategoryListBinding findListener() {
		return (CategoryListBinding) bindingDelegate.getValue();
	}

	@Override
	public final boolean isPlayable() {
		// Always true.
		return true;
	}

	@Override
	public final boolean isExpanded() {
		// Always false.
		return false;
	}

	@Override
	public final boolean isSelected() {
		// Always false.
		return false;
	}

	@Override
	public final boolean isFavourite() {
		// Always false.
		return false;
	}

	@Override
	public final void onDestroyView() {
		// The base class tears down its view state first, then the cache is cleared.
		super.onDestroyView();
		this.clearViewCache();
	}

	/**
	 * Holds no state; the byte constructor only calls the private one.
	 */
	public static final class Companion {
		private Companion() {}

		public Companion(byte marker) {
			this();
		}
	}
}
