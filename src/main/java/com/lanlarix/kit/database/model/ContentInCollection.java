/*
 * Stores which Content items sit in which ContentCollection, and at what sort position, as rows of
 * a join table, and runs the queries that walk that join in both directions. Each public static
 * method passes its arguments to the single Queries instance held in Companion. The list queries
 * first read the join rows and then load each full Content or ContentCollection by id, one query
 * per row. The Rx variant runs the same collection-to-content query each time it is subscribed to,
 * using the connection it gets from the provider at that moment.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import unnamed.ConnectionSourceProvider;
import unnamed.DaoProvider;
import unnamed.DatabaseModel;
import rx.Observable;
import rx.Subscriber;

@SuppressWarnings("FieldCanBeLocal")
@DatabaseTable(tableName = "ContentInCollection")
public final class ContentInCollection extends DatabaseModel<Integer> {

	/**
	 * Single shared holder for the queries; its constructor is private, so every caller goes
	 * through this instance or through the static methods that delegate to it.
	 */
	public static final Queries Companion = new Queries();

	/**
	 * The column-name constants are the strings the queries below filter and sort on, so they must
	 * match the columns that ORMLite generates for the fields they sit next to.
	 */
	public static final String COLUMN_NAME_content_id = "content_id";
	@DatabaseField(foreign = true)
	private final Content content;
	public static final String COLUMN_NAME_contentCollection_id = "contentCollection_id";
	@DatabaseField(foreign = true)
	private final ContentCollection contentCollection;
	public static final String COLUMN_NAME_contentSortOrder = "contentSortOrder";
	@DatabaseField
	private final int contentSortOrder;

	public ContentInCollection(Content content, ContentCollection contentCollection, int contentSortOrder) {
		this.content = content;
		this.contentCollection = contentCollection;
		this.contentSortOrder = contentSortOrder;
	}

	/**
	 * No-argument constructor used when ORMLite builds rows from the database; it sets both links
	 * to null and the sort order to -1 until the row's values are loaded.
	 */
	public ContentInCollection() {
		this(null, null, -1);
	}

	public final Content getContent() {
		return content;
	}

    public final ContentCollection getContentCollection() {
	    return contentCollection;
    }

	public final int getContentSortOrder() { return contentSortOrder; }

	public static final List<ContentCollection> getAllContentCollectionsThatFeaturesContentId(DaoProvider ormLiteWrapper, int contentId) throws SQLException {
		return Companion.getAllContentCollectionsThatFeaturesContentId(ormLiteWrapper, contentId);
	}

	public static final List<Content> getAllContentWithinCollectionForCollectionId(DaoProvider ormLiteWrapper, int contentCollectionId, Boolean displayAsNews) throws SQLException {
		return Companion.getAllContentWithinCollectionForCollectionId(ormLiteWrapper, contentCollectionId, displayAsNews);
	}

	public static final Observable<List<Content>> getAllContentWithinCollectionForCollectionIdRx(ConnectionSourceProvider ormLiteWrapperProvider, int contentCollectionId, Boolean displayAsNews) {
		return Companion.getAllContentWithinCollectionForCollectionIdRx(ormLiteWrapperProvider, contentCollectionId, displayAsNews);
	}

	public static final ContentCollection getMostRecentContentCollectionThatFeaturesContentId(DaoProvider ormLiteWrapper, int contentId) throws SQLException {
		return Companion.getMostRecentContentCollectionThatFeaturesContentId(ormLiteWrapper, contentId);
	}

	public static final int getTrackNumber(Dao<ContentInCollection, ?> daoContentInCollection, int contentId, int contentCollectionId) throws SQLException {
		return Companion.getTrackNumber(daoContentInCollection, contentId, contentCollectionId);
	}

	public static final class Queries {

		private Queries() {}

		/**
		 * Finds the join row for this content and collection and returns its contentSortOrder. It
		 * needs a matching row: queryForFirst returns null when nothing matches, and the
		 * getContentSortOrder call on that result then throws.
		 */
		public final int getTrackNumber(final Dao<ContentInCollection, ?> daoContentInCollection, final int contentId, int contentCollectionId) throws SQLException {
			return daoContentInCollection.queryForFirst(daoContentInCollection.queryBuilder().where()
			                                                                  .eq(COLUMN_NAME_content_id, contentId)
			                                                                  .and()
			                                                                  .eq(COLUMN_NAME_contentCollection_id, contentCollectionId)
			                                                                  .prepare()).getContentSortOrder();
		}

		/**
		 * Wraps the blocking list query in a cold Observable. Each subscription fetches a wrapper
		 * from the provider and runs the query on the subscribing thread, then emits the whole
		 * list once; an SQLException goes to onError in place of a list.
		 */
		public final Observable<List<Content>> getAllContentWithinCollectionForCollectionIdRx(ConnectionSourceProvider ormLiteWrapperProvider, final int contentCollectionId, final Boolean displayAsNews) {
			return Observable.create(new Observable.OnSubscribe<List<Content>>() {
				                         @Override public void call(Subscriber<? super List<Content>> observer) {
					                         try {
						                         observer.onNext(getAllContentWithinCollectionForCollectionId(ormLiteWrapperProvider.getOrmLiteWrapper(), contentCollectionId, displayAsNews));
					                         } catch (SQLException sqlException) {
						                         observer.onError(sqlException);
					                         }
				                         }
			                         }
			);
		}

		public final List<Content> getAllContentWithinCollectionForCollectionId(DaoProvider ormLiteWrapper, final int contentCollectionId, final Boolean displayAsNews) throws SQLException {
			Dao<ContentInCollection, ?> contentInCollectionDao = ormLiteWrapper.createDao(ContentInCollection.class);
			QueryBuilder<ContentInCollection, ?> queryBuilder;
			queryBuilder = contentInCollectionDao.queryBuilder();
			// The sort direction comes from displayAsNews: TRUE gives descending sort order
			// (newest-style listing), while FALSE or null gives ascending. For example, sort
			// orders 1, 2 and 3 come back as 3, 2, 1 only when displayAsNews is TRUE.
			queryBuilder.orderBy(COLUMN_NAME_contentSortOrder, !Boolean.TRUE.equals(displayAsNews));
			queryBuilder.where()
			            .eq(COLUMN_NAME_contentCollection_id, contentCollectionId);
			List<ContentInCollection> contentInCollectionList = contentInCollectionDao.query(queryBuilder.prepare());
			List<Content> contentList = new ArrayList<>();
			for (ContentInCollection contentInCollection : contentInCollectionList) {
				// Rows without a linked content, or whose content has a null id, are skipped. Each
				// remaining id costs one extra query, and the output keeps the sort order from the
				// join query.
				Integer contentId = contentInCollection.getContent() != null ? contentInCollection.getContent().getId() : null;
				if (contentId != null) {
					contentList.add(Content.Companion.getContentById(ormLiteWrapper, contentId));
				}
			}
			return contentList;
		}

		public final List<ContentCollection> getAllContentCollectionsThatFeaturesContentId(DaoProvider ormLiteWrapper, final int contentId) throws SQLException {
			Dao<ContentInCollection, ?> contentInCollectionDao = ormLiteWrapper.createDao(ContentInCollection.class);
			// Join rows are matched on the content_id column, and each linked collection is then
			// loaded in full by its id. The result has one entry per join row and is empty when
			// the content is in no collection.
			List<ContentInCollection> contentInCollectionList = contentInCollectionDao.queryForEq(COLUMN_NAME_content_id, contentId);
			List<ContentCollection> contentCollectionList = new ArrayList<>();
			for (ContentInCollection contentInCollection : contentInCollectionList) {
				ContentCollection contentCollection = ContentCollection.Companion.getContentCollectionById(ormLiteWrapper, contentInCollection.getContentCollection().getId());
				contentCollectionList.add(contentCollection);
			}
			return contentCollectionList;
		}

		public final ContentCollection getMostRecentContentCollectionThatFeaturesContentId(DaoProvider ormLiteWrapper, final int contentId) throws SQLException {
			List<ContentCollection> contentCollectionList = getAllContentCollectionsThatFeaturesContentId(ormLiteWrapper, contentId);
			// newest release date first
			List<ContentCollection> sortedContentCollectionList = CollectionsKt.sortedWith(contentCollectionList, new Comparator<ContentCollection>() {
						@Override public int compare(ContentCollection o, ContentCollection o2) {
							// Arguments are swapped (o2 before o), so larger
							// originalReleaseDateSeconds sort first: collections released at 100,
							// 300 and 200 come out as 300, 200, 100.
							return ComparisonsKt.compareValues(o2.getOriginalReleaseDateSeconds(), o.getOriginalReleaseDateSeconds());
						}
					}
			);
			// Returns the collection with the latest release date. With no collection for the
			// content the sorted list is empty, and get(0) throws IndexOutOfBoundsException.
			return sortedContentCollectionList.get(0);
		}
	}
}
