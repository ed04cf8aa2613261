/*
 * Maps a row of the VideoCollection table, keyed by the id inherited from Article, and offers
 * static lookups by id and by artist. The free-tier state is stored as an integer column and
 * converted to and from ContentCollectionState on each access. Bundles that hold at least one of
 * its videos are kept in one comma-separated column, split into a list on first read and then
 * cached. numVideos and items have no column annotation, so ORMLite doesn't store them; Gson fills
 * items from an "items" key.
 */
package com.lanlarix.kit.database.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import unnamed.Article;
import unnamed.DaoProvider;
import rx.Observable;
import unnamed.Collectible;

@DatabaseTable(tableName = VideoCollection.TABLE_NAME)
public class VideoCollection extends Article implements Collectible {

    public static final String TABLE_NAME = "VideoCollection";

    /**
     * These names match the strings in the annotations below, so renaming a column means changing
     * both.
     */
    public static final String COLUMN_NAME_artistId  = "artistId";

    public static final String COLUMN_NAME_freeTierStateInt = "freeTierState";
    public static final String COLUMN_NAME_atLeastOneVideoOnBundlesCSV = "atLeastOneVideoOnBundlesCSV";


    @DatabaseField(columnName = "artistId", canBeNull = false)
    public Integer artistId;
    public Integer numVideos;

    @DatabaseField(columnName = "freeTierState", canBeNull = true)
    public Integer freeTierStateInt;

    @DatabaseField(columnName = "atLeastOneVideoOnBundlesCSV", canBeNull = true)
    protected String atLeastOneVideoOnBundlesCSV;

    private Collection<String> atLeastOneVideoOnBundles;

    @SerializedName(value = "items")
    public Collection<Integer> items;


    @Override
    public Integer getCollectionId() {
        return this.id;
    }

    public void setFreeTierState(ContentCollection.ContentCollectionState state) {
        // Stores only the state's integer code.
        this.freeTierStateInt = state.getState();
    }

    public ContentCollection.ContentCollectionState getFreeTierState() {
        // The column can be null, so fromInt may receive null here.
        return ContentCollection.ContentCollectionState.Companion.fromInt(freeTierStateInt);
    }


    // method to set AtLeastOneVideoOnBundlesCSV
    public void setAtLeastOneVideoOnBundlesCSV(String atLeastOneVideoOnBundlesCSV) {
        this.atLeastOneVideoOnBundlesCSV = atLeastOneVideoOnBundlesCSV;
    }

    // method to get it as a collection, split lazily from the CSV column
    public Collection<String> getAtLeastOneVideoOnBundles() {
        // The cache is built only while the CSV is non-null, and once built a later CSV setter
        // call doesn't refresh it. For example, "a,b" gives the fixed-size list [a, b], and an
        // empty string gives one empty entry.
        if (this.atLeastOneVideoOnBundles == null && atLeastOneVideoOnBundlesCSV != null) {
            this.atLeastOneVideoOnBundles = Arrays.asList(this.atLeastOneVideoOnBundlesCSV.split(","));
        }
        return this.atLeastOneVideoOnBundles;
    }


    public boolean hasImage() {
        return imageUrl != null && imageUrl.length() > 0;
    }


    /*
        V I D E O S   C R U D
     */

    public static Observable<VideoCollection> getVideoCollectionByIdRx(final DaoProvider daoProvider, final int collectionId) {
        // Runs the query only when subscribed and emits whatever it returns, including null when
        // no row matches; a SQLException goes to onError.
        return Observable.create((Observable.OnSubscribe<VideoCollection>) sub -> {
                    try {
                        sub.onNext(getVideoCollectionById(daoProvider, collectionId));
                    } catch(SQLException ex) {
                        sub.onError(ex);
                    }
        });
    }

    public static VideoCollection getVideoCollectionById(DaoProvider daoProvider, int collectionId) throws SQLException {

        VideoCollection result = null;

        final Dao<VideoCollection, Integer> dao = daoProvider.getDao(VideoCollection.class);

        QueryBuilder<VideoCollection, Integer> qb = dao.queryBuilder();
        Where<VideoCollection, Integer> where = qb.where();
        where .eq("id", collectionId);

        // queryForFirst returns null when no row has this id.
        result = dao.queryForFirst(qb.prepare());

        return result;
    }

    public static List<VideoCollection> getVideoCollectionsForArtist(Dao<VideoCollection, ?> dao, Integer artistId) throws SQLException {
        return dao.queryForEq(COLUMN_NAME_artistId, artistId);
    }

    /**
     * Prefixes the table name; for example, "artistId" becomes "VideoCollection_artistId".
     */
    public static String getColumnAlias(String colName) {
        return TABLE_NAME + "_" + colName;
    }

    /**
     * Looks up by primary key and returns null when there is no such row.
     */
    public static VideoCollection getById(Dao<VideoCollection, Integer> videoCollectionDao, Integer videoCollectionId) throws SQLException {
        return videoCollectionDao.queryForId(videoCollectionId);
    }

}
