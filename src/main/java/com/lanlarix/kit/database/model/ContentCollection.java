/*
 * Maps a row of the ContentCollection table through ORMLite and holds the queries that read and
 * update that table. Three columns are declared here: artistId, the bundle-name CSV and
 * offlineSyncRequested. The rest of the row comes from ContentItemBase, while the parsed bundle
 * list, content ids, content count and release year live only in memory. Every static method on
 * the class forwards to the single ContentCollectionQueries instance in Companion; most of its
 * queries build a DAO from the given DaoProvider on each call, and the Rx variants run the same
 * queries only when subscribed. ContentCollectionState maps the integers 0 to 3 to an enum and
 * back.
 */
package com.lanlarix.kit.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.Collectible;
import unnamed.ConnectionSourceProvider;
import unnamed.ContentItemBase;
import unnamed.DaoProvider;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.NumContent;
import rx.Observable;
import kotlin.text.StringsKt;
import rx.Subscriber;

@DatabaseTable(tableName = ContentCollection.TABLE_NAME)
public final class ContentCollection extends ContentItemBase implements Collectible {

  public static final String TABLE_NAME = "ContentCollection";

  public static final String COLUMN_NAME_artistId = "artistId";
  public static final String COLUMN_NAME_atLeastOneContentOnBundlesCSV = "atLeastOneContentOnBundlesCSV";
  public static final String COLUMN_NAME_offlineSyncRequested = "offlineSyncRequested";

  /**
   * The one query holder the static forwarders use; its no-argument constructor is private, so
   * this is the only instance built here.
   */
  public static final ContentCollectionQueries Companion = new ContentCollectionQueries(null);

  /**
   * canBeNull = false makes ORMLite require a value here on every insert, so artistId must be set
   * before the row is saved.
   */
  @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_artistId)
  private Integer artistId;
  public final Integer getArtistId() {
    return artistId;
  }
  public final void setArtistId(Integer artistId) {
    this.artistId = artistId;
  }

  /**
   * Comma-separated names of the bundles that hold at least one of this collection's content.
   */
  @DatabaseField(canBeNull = true, columnName = COLUMN_NAME_atLeastOneContentOnBundlesCSV)
  private String atLeastOneContentOnBundlesCSV;
  public final String getAtLeastOneContentOnBundlesCSV() {
    return atLeastOneContentOnBundlesCSV;
  }
  public final void setAtLeastOneContentOnBundlesCSV(String atLeastOneContentOnBundlesCSV) {
    this.atLeastOneContentOnBundlesCSV = atLeastOneContentOnBundlesCSV;
  }

  // Fills in null for each parameter whose bit is set in defaultsMask.
  public ContentCollection(Integer artistId, String atLeastOneContentOnBundlesCSV, Boolean offlineSyncRequested,
      int defaultsMask, DefaultConstructorMarker marker) {
    // With defaultsMask 5 (bits 1 and 4), artistId and offlineSyncRequested become null while the
    // CSV argument is kept; with 7, as the no-argument constructor passes, all three are null.
    this((defaultsMask & 1) != 0 ? null : artistId,
        (defaultsMask & 2) != 0 ? null : atLeastOneContentOnBundlesCSV,
        (defaultsMask & 4) != 0 ? null : offlineSyncRequested);
  }

  /**
   * readOnly = true lets ORMLite fill this field from queries but leaves it out of its inserts and
   * updates, which is why updateOfflineSyncFromAlbumId sets the column with raw SQL.
   */
  @DatabaseField(canBeNull = true, columnName = COLUMN_NAME_offlineSyncRequested, readOnly = true)
  private Boolean offlineSyncRequested;
  public final Boolean getOfflineSyncRequested() {
    return offlineSyncRequested;
  }
  public final void setOfflineSyncRequested(Boolean offlineSyncRequested) {
    this.offlineSyncRequested = offlineSyncRequested;
  }

  /**
   * Gives the in-memory fields non-null starting values, an empty list for the bundle names and
   * the content ids and NumContent.DEFAULT for the count, so their getters return non-null values
   * before any setter runs.
   */
  public ContentCollection(Integer artistId, String atLeastOneContentOnBundlesCSV, Boolean offlineSyncRequested) {
    // All base fields left at their defaults.
    super(null, null, null, null, null, null, null, null, null, null, null, null, 4095, null);
    this.artistId = artistId;
    this.atLeastOneContentOnBundlesCSV = atLeastOneContentOnBundlesCSV;
    this.offlineSyncRequested = offlineSyncRequested;
    // Starts empty so that atLeastOneContentOnBundles() has a list to return when the CSV is null
    // or empty.
    this.atLeastOneContentOnBundles = new ArrayList<String>();
    this.contentIds =
        new ArrayList<Integer>();
    this.numContent = NumContent.DEFAULT;
    // The year is worked out here from the base field, which is still at its default, so it
    // stays null unless getOriginalReleaseDateSeconds() already returns a value; while it is null
    // the getter works it out from the current release date.
    this.originalReleaseYear = Companion.getYearFromOriginalReleaseDate(getOriginalReleaseDateSeconds());
  }

  /**
   * Bundle names parsed from atLeastOneContentOnBundlesCSV.
   */
  private List<String> atLeastOneContentOnBundles;
  public final List<String> getAtLeastOneContentOnBundles() {
    return atLeastOneContentOnBundles;
  }
  public final void setAtLeastOneContentOnBundles(List<String> atLeastOneContentOnBundles) {
    Intrinsics.checkParameterIsNotNull(atLeastOneContentOnBundles, "<set-?>");
    this.atLeastOneContentOnBundles = atLeastOneContentOnBundles;
  }
  /**
   * Re-parses the CSV on every call and stores the result in the field, so "a,b" gives [a, b];
   * when the CSV is null or empty, the last stored list is returned unchanged, which is the empty
   * list from the constructor unless a setter or an earlier parse replaced it.
   */
  public final Collection<String> atLeastOneContentOnBundles() {
    if (atLeastOneContentOnBundlesCSV != null && atLeastOneContentOnBundlesCSV.length() > 0)
      atLeastOneContentOnBundles = StringsKt.split(atLeastOneContentOnBundlesCSV, new String[] {","}, false, 0);
    return atLeastOneContentOnBundles;
  }

  /**
   * Ids of the content in this collection.
   */
  @SerializedName("contentIds")
  private List<Integer> contentIds;
  public final List<Integer> getContentIds() {
    return contentIds;
  }
  public final void setContentIds(List<Integer> contentIds) {
    Intrinsics.checkParameterIsNotNull(contentIds, "<set-?>");
    this.contentIds = contentIds;
  }

  private NumContent numContent;
  public final NumContent getNumContent() {
    return numContent;
  }
  public final void setNumContent(NumContent numContent) {
    Intrinsics.checkParameterIsNotNull(numContent, "<set-?>");
    this.numContent = numContent;
  }

  /**
   * Set by the constructor from the base release date. When it is null, the getter works the year
   * out again on each call without storing it.
   */
  private Integer originalReleaseYear;
  /**
   * For example, a null field and a release date of 0 seconds give 1970 in a UTC default time
   * zone.
   */
  public final Integer getOriginalReleaseYear() {
    if (originalReleaseYear == null)
      return Companion.getYearFromOriginalReleaseDate(getOriginalReleaseDateSeconds());
    return originalReleaseYear;
  }
  public final void setOriginalReleaseYear(Integer originalReleaseYear) {
    this.originalReleaseYear = originalReleaseYear;
  }

  /**
   * Answers Collectible with this row's own id from the base class.
   */
  @Override
  public final Integer getCollectionId() {
    return getId();
  }

  /**
   * Passes mask 7 so all three fields start null. ORMLite needs a no-argument constructor to build
   * rows it reads.
   */
  public ContentCollection() {
    this(null, null, null, 7, null);
  }

  /**
   * Each static method from here to updateOfflineSyncFromAlbumId hands its arguments unchanged to
   * the same-named method on Companion.
   */
  public static final List<ContentCollection> getAllContentCollectionsOfContentType(DaoProvider ormLiteWrapper,
      Content.MediaType contentType) throws SQLException {
    return Companion.getAllContentCollectionsOfContentType(ormLiteWrapper, contentType);
  }

  public static final ContentCollection getContentCollectionById(DaoProvider ormLiteWrapper, int contentCollectionId)
      throws SQLException {
    return Companion.getContentCollectionById(ormLiteWrapper, contentCollectionId);
  }

  public static final Observable<ContentCollection> getContentCollectionByIdRx(DaoProvider ormLiteWrapper,
      int contentCollectionId) {
    return Companion.getContentCollectionByIdRx(ormLiteWrapper, contentCollectionId);
  }

  public static final List<ContentCollection> getContentCollectionForCollectionId(Dao<ContentCollection, ?> dao,
      int collectionId) throws SQLException {
    return Companion.getContentCollectionForCollectionId(dao, collectionId);
  }

  public static final List<ContentCollection> getContentCollectionsForArtist(Dao<ContentCollection, ?> dao,
      int artistId) throws SQLException {
    return Companion.getContentCollectionsForArtist(dao, artistId);
  }

  public static final List<ContentCollection> getContentCollectionsForArtistWithContentType(
      DaoProvider ormLiteWrapper, int artistId, Content.MediaType contentType) throws SQLException {
    return Companion.getContentCollectionsForArtistWithContentType(ormLiteWrapper, artistId, contentType);
  }

  public static final Observable<List<ContentCollection>> getContentCollectionsForArtistWithContentTypeRx(
      DaoProvider ormLiteWrapper, int artistId, Content.MediaType contentType) {
    return Companion.getContentCollectionsForArtistWithContentTypeRx(ormLiteWrapper, artistId, contentType);
  }

  public static final Dao<ContentCollection, Integer> getDao(DaoProvider ormLiteWrapper) throws SQLException {
    return Companion.getDao(ormLiteWrapper);
  }

  public static final String getImageUrlForContentCollectionId(DaoProvider ormLiteWrapper, int id)
      throws SQLException {
    return Companion.getImageUrlForContentCollectionId(ormLiteWrapper, id);
  }

  public static final Observable<String> getImageUrlForContentCollectionIdRx(
      ConnectionSourceProvider ormLiteWrapperProvider, int id) {
    return Companion.getImageUrlForContentCollectionIdRx(ormLiteWrapperProvider, id);
  }

  public static final Integer getYearFromOriginalReleaseDate(Long originalReleaseDate) {
    return Companion.getYearFromOriginalReleaseDate(originalReleaseDate);
  }

  public static final void updateOfflineSyncFromAlbumId(DaoProvider ormLiteWrapper, int albumId) {
    Companion.updateOfflineSyncFromAlbumId(ormLiteWrapper, albumId);
  }

  /**
   * Stateless holder of the table's queries and helpers. Every method that needs a DAO either
   * takes one or builds a fresh one from the DaoProvider it is given.
   */
  public static final class ContentCollectionQueries {

    /** @throws SQLException */
    public final Dao<ContentCollection, Integer>  getDao(DaoProvider ormLiteWrapper) throws SQLException {
      // The Kotlin null checks here and below throw at once when a non-null argument or result is
      // null, instead of failing later.
      Intrinsics.checkParameterIsNotNull(ormLiteWrapper, "ormLiteWrapper");
      Dao<ContentCollection, Integer> dao = ormLiteWrapper.createDao(ContentCollection.class);
      Intrinsics.checkExpressionValueIsNotNull(dao, "ormLiteWrapper.createDao…ntCollection::class.java)");
      return dao;
    }

    /** @throws SQLException */
    public final List<ContentCollection> getContentCollectionsForArtist(Dao<ContentCollection, ?>  dao, int artistId) throws SQLException {
      Intrinsics.checkParameterIsNotNull(dao, "dao");
      // Matches artistId exactly and yields an empty list when the artist has no collections.
      List<ContentCollection> result = dao.queryForEq(ContentCollection.COLUMN_NAME_artistId, artistId);
      Intrinsics.checkExpressionValueIsNotNull(result, "dao.queryForEq(COLUMN_NAME_artistId, artistId)");
      return result;
    }

    /** @throws SQLException */
    public final List<ContentCollection> getContentCollectionForCollectionId(Dao<ContentCollection, ?>  dao, int collectionId) throws SQLException {
      Intrinsics.checkParameterIsNotNull(dao, "dao");
      // Looks rows up by the id column named literally, so it returns a list, which is empty when
      // no row has that id.
      List<ContentCollection> result = dao.queryForEq("id", collectionId);
      Intrinsics.checkExpressionValueIsNotNull(result, "dao.queryForEq(COLUMN_NAME_id, collectionId)");
      return result;
    }

    /**
     * Fetches the wrapper from the provider only when a subscriber subscribes, so each
     * subscription looks it up again and reruns the query.
     */
    public final Observable<String> getImageUrlForContentCollectionIdRx(final ConnectionSourceProvider ormLiteWrapperProvider, final int id) {
      Intrinsics.checkParameterIsNotNull(ormLiteWrapperProvider, "ormLiteWrapperProvider");
      Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
        @Override
        public final void call(Subscriber<? super String> subscriber) {
            try {
              ContentCollectionQueries queries = ContentCollection.Companion;
              DaoProvider ormLiteWrapper = ormLiteWrapperProvider.getOrmLiteWrapper();
              Intrinsics.checkExpressionValueIsNotNull(ormLiteWrapper, "ormLiteWrapperProvider.ormLiteWrapper");
              // Emits the image URL through onNext, while an SQLException from the DAO or query
              // goes to onError.
              subscriber.onNext(queries.getImageUrlForContentCollectionId(ormLiteWrapper, id));
            } catch (SQLException e) {
              subscriber.onError((Throwable)e);
            }
        }
      });
      Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create(onSubscribe)");
      return observable;
    }

    /** @throws SQLException */
    public final String getImageUrlForContentCollectionId(DaoProvider ormLiteWrapper, int id) throws SQLException {
      Intrinsics.checkParameterIsNotNull(ormLiteWrapper, "ormLiteWrapper");
      // A raw Dao is used here, so the result of queryForFirst is cast to ContentCollection by
      // hand.
      Dao dao = ormLiteWrapper.createDao(ContentCollection.class);
      Intrinsics.checkExpressionValueIsNotNull(dao, "ormLiteWrapper.createDao…ntCollection::class.java)");
      // Only the imageUrl column is requested, so the row read back is used for nothing but
      // getImageUrl().
      return ((ContentCollection)dao.queryForFirst(
          dao.queryBuilder().
              selectColumns("imageUrl").
              where().
              eq("id", id).
              prepare())).getImageUrl();
    }

    /**
     * Defers getContentCollectionById until subscription and reruns it for each subscriber; an
     * SQLException goes to onError.
     */
    public final Observable<ContentCollection> getContentCollectionByIdRx(final DaoProvider ormLiteWrapper, final int contentCollectionId) {
      Intrinsics.checkParameterIsNotNull(ormLiteWrapper, "ormLiteWrapper");
      Observable<ContentCollection> observable = Observable.create(new Observable.OnSubscribe<ContentCollection>() {
        @Override
        public final void call(Subscriber<? super ContentCollection> subscriber) {
          try {
            ContentCollection collection = ContentCollection.Companion.getContentCollectionById(ormLiteWrapper, contentCollectionId);
            subscriber.onNext(collection);
          } catch (SQLException e) {
            subscriber.onError((Throwable)e);
          }
        }
      });
      Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create(onSubscribe)");
      return observable;
    }

    /** @throws SQLException */
    public final ContentCollection getContentCollectionById(DaoProvider ormLiteWrapper, int contentCollectionId) throws SQLException {
      Intrinsics.checkParameterIsNotNull(ormLiteWrapper, "ormLiteWrapper");
      Dao<ContentCollection, Integer> contentCollectionDao = ormLiteWrapper.createDao(ContentCollection.class);
      Intrinsics.checkExpressionValueIsNotNull(contentCollectionDao, "ormLiteWrapper.createDao…ntCollection::class.java)");
      PreparedQuery<ContentCollection> preparedQuery =
          contentCollectionDao.queryBuilder().
              where().
              eq("id", contentCollectionId).
              prepare()
          ;
      // Takes the first row whose id matches. When none matches, the result is null and the Kotlin
      // check on the next line throws IllegalStateException instead of returning null.
      Object result = contentCollectionDao.queryForFirst(preparedQuery);
      Intrinsics.checkExpressionValueIsNotNull(result, "contentCollectionDao.queryForFirst(preparedQuery)");
      return (ContentCollection)result;
    }

    /**
     * Defers the artist and type query until subscription; the list goes to onNext and an
     * SQLException to onError.
     */
    public final Observable<List<ContentCollection>> getContentCollectionsForArtistWithContentTypeRx(final DaoProvider ormLiteWrapper, final int artistId, final Content.MediaType contentType) {
      Intrinsics.checkParameterIsNotNull(ormLiteWrapper, "ormLiteWrapper");
      Intrinsics.checkParameterIsNotNull(contentType, "contentType");
      Observable<List<ContentCollection>> observable = Observable.create(new Observable.OnSubscribe<List<ContentCollection>>() {
        @Override
        public final void call(Subscriber<? super List<ContentCollection>> subscriber) {
          try {
            subscriber.onNext(ContentCollection.Companion.getContentCollectionsForArtistWithContentType(ormLiteWrapper, artistId, contentType));
          } catch (SQLException e) {
            subscriber.onError((Throwable)e);
          }

        }
      });
      Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create(onSubscribe)");
      return observable;
    }

    /**
     * Returns all collections of the given content type.
     */
    public final List<ContentCollection> getAllContentCollectionsOfContentType(DaoProvider ormLiteWrapper, Content.MediaType contentType) throws SQLException {
      // Compares the contentType column with the type's char code from getCharType(), with no
      // ordering, so the row order is whatever the database returns.
      Intrinsics.checkParameterIsNotNull(ormLiteWrapper, "ormLiteWrapper");
      Intrinsics.checkParameterIsNotNull(contentType, "contentType");
      Dao<ContentCollection, Integer> contentCollectionDao = getDao(ormLiteWrapper);
      PreparedQuery<ContentCollection> preparedQuery =
          contentCollectionDao.
              queryBuilder().
              where().
              eq("contentType", contentType.getCharType()).
              prepare()
          ;

      List<ContentCollection> result = contentCollectionDao.query(preparedQuery);
      Intrinsics.checkExpressionValueIsNotNull(result, "contentCollectionDao.query(preparedQuery)");
      return result;
    }

    public final List<ContentCollection> getContentCollectionsForArtistWithContentType(DaoProvider ormLiteWrapper, int artistId, Content.MediaType contentType) throws SQLException {
      Intrinsics.checkParameterIsNotNull(ormLiteWrapper, "ormLiteWrapper");
      Intrinsics.checkParameterIsNotNull(contentType, "contentType");
      Dao<ContentCollection, Integer> contentCollectionDao = getDao(ormLiteWrapper);
      QueryBuilder<ContentCollection, Integer> queryBuilder = contentCollectionDao.queryBuilder();
      // Only audio collections are sorted, newest original release first, with ties broken by
      // newest creation time; other types come back with no ORDER BY.
      if (contentType == Content.MediaType.AUDIO) {
        queryBuilder.orderBy("originalReleaseDateSeconds", false);
        queryBuilder.orderBy("createdAtSeconds", false);
      }

      // Both conditions must hold: the given artist and the char code of the given type.
      PreparedQuery<ContentCollection> preparedQuery =
          queryBuilder.
              where().
              eq(ContentCollection.COLUMN_NAME_artistId, artistId).
              and().
              eq("contentType", contentType.getCharType()).
              prepare();
      List<ContentCollection> result = contentCollectionDao.query(preparedQuery);
      Intrinsics.checkExpressionValueIsNotNull(result, "contentCollectionDao.query(preparedQuery)");
      return result;
    }

    /**
     * Prefixes the table name, so "artistId" becomes "ContentCollection_artistId".
     */
    public final String getColumnAlias(String columnName) {
      Intrinsics.checkParameterIsNotNull(columnName, "columnName");
      return "ContentCollection_".concat(String.valueOf(columnName));
    }

    /**
     * Takes epoch seconds, multiplies by 1000 for Date's milliseconds and formats only the year in
     * the default locale and time zone; 0 gives 1970 in UTC but 1969 in zones west of UTC, and
     * null gives null.
     */
    public final Integer getYearFromOriginalReleaseDate(Long originalReleaseDate) {
      if (originalReleaseDate != null) {
        String format = new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date(originalReleaseDate.longValue() * 1000L));
        Intrinsics.checkExpressionValueIsNotNull((Object)format, "SimpleDateFormat(\"yyyy\",…ginalReleaseDate * 1000))");
        return Integer.parseInt(format);
      }
      return null;
    }

    private ContentCollectionQueries() {
    }

    /**
     * Marks one collection for offline sync by id. It takes an album id, so the caller relies on
     * the album id and the collection id being the same value.
     */
    public final void updateOfflineSyncFromAlbumId(DaoProvider ormLiteWrapper, int albumId) {
      try {
        Intrinsics.checkParameterIsNotNull(ormLiteWrapper, "ormLiteWrapper");
        // Builds "UPDATE ContentCollection SET offlineSyncRequested = ? WHERE id = ?" with both
        // values bound as strings; the table name comes from the class's simple name, which
        // matches TABLE_NAME.
        this.getDao(ormLiteWrapper).updateRaw("UPDATE " + ContentCollection.class.getSimpleName() + " SET " + "offlineSyncRequested" + " = ? " + "WHERE" + " " + "id" + " = ?", "1", String.valueOf(albumId)); // ORMLite has 1 for true
      } catch (Throwable e) {
        // Any failure, including a checked SQLException, propagates unchanged though the method
        // declares none.
        throw rethrow(e);
      }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site and the cast is erased, so the original
      // throwable is thrown as is. The RuntimeException return type only lets callers write throw
      // rethrow(e); the method never returns.
      throw (T) thrown;
    }

    public ContentCollectionQueries(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Each constant carries a fixed integer from 0 to 3 used to store and restore it; getState and
   * toInt both return that integer.
   */
  public static enum ContentCollectionState {
    UNKNOWN(0),
    NONE(1),
    SOME(2),
    ALL(3);

    public static final ContentCollection.ContentCollectionState.ContentCollectionStateLookup Companion = new ContentCollection.ContentCollectionState.ContentCollectionStateLookup((DefaultConstructorMarker)null);
    private final int state;

    private ContentCollectionState(int state) {
      this.state = state;
    }

    public final int getState() {
      return this.state;
    }

    public final int toInt() {
      return this.state;
    }

    public static final class ContentCollectionStateLookup {
      /**
       * A null value maps to UNKNOWN, a matching integer to its constant (2 gives SOME), and any
       * other integer, such as 9, falls through the loop to null.
       */
      public final ContentCollection.ContentCollectionState fromInt(Integer value) {
        if (value == null) {
          return ContentCollection.ContentCollectionState.UNKNOWN;
        } else {
          ContentCollection.ContentCollectionState[] states = ContentCollection.ContentCollectionState.values();
          int index = 0;

          for(int count = states.length; index < count; ++index) {
            ContentCollection.ContentCollectionState state = states[index];
            int stateValue = state.getState();
            if (value != null && stateValue == value.intValue()) {
              return state;
            }
          }

          return null;
        }
      }

      private ContentCollectionStateLookup() {
      }

      public ContentCollectionStateLookup(DefaultConstructorMarker marker) {
        this();
      }
    }
  }
}
