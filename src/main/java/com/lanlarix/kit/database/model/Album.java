/*
 * Maps the Album table through ORMLite and adds queries and derived album data on top of the
 * inherited album fields. Static helpers take a Dao or a DaoProvider and select albums by the
 * artist column. The Rx variant resolves its Dao from a ConnectionSourceProvider only when
 * subscribed and forwards the list or any Throwable to the subscriber. The free-tier state is
 * stored as an integer column and converted through FreeTierState. The bundle summary is kept both
 * as a CSV column and as a lazily split in-memory collection. persistCollections saves the tracks
 * through the inherited persistCollection, linking each track to this album by reflection.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import unnamed.AlbumEntity;
import rx.functions.Action2;
import unnamed.DaoProvider;
import unnamed.ConnectionSourceProvider;
import rx.functions.Action1;
import unnamed.DatabaseModel;
import rx.Observable;
import rx.Subscriber;
import unnamed.TaggedLogger;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
@DatabaseTable(tableName = "Album")
public class Album extends AlbumEntity
{
    private static final TaggedLogger logger = new TaggedLogger(Album.class.getSimpleName());

    public static final String COLUMN_NAME_artistName = "artistName";
    /** @see #setFreeTierState(FreeTierState) */
    public static final String COLUMN_NAME_freeTierStateInt = "freeTierState";

    @DatabaseField(columnName = COLUMN_NAME_artistName, canBeNull = true)
    public String artistName;

    /**
     * Do not assign directly, use {@link #setFreeTierState(FreeTierState)}
     */
    @DatabaseField(columnName = COLUMN_NAME_freeTierStateInt, canBeNull = true)
    protected Integer freeTierStateInt;

    public static final String COLUMN_NAME_offlineSyncRequested = "offlineSyncRequested";

    // ORMLite reads this column on queries but leaves it out of inserts and updates, so setting it
    // on an Album and saving does not change the stored flag.
    @DatabaseField(columnName = COLUMN_NAME_offlineSyncRequested, canBeNull = true,
            readOnly = true)
    public Boolean offlineSyncRequested;

    // Each constant carries the integer stored in the freeTierState column; the stored form is
    // these numbers, not the ordinals, so renumbering a constant changes the meaning of rows
    // already saved.
    public enum FreeTierState
    {
        UNKNOWN(0),
        NONE(1),
        SOME(2),
        ALL(3);

        final int state;

        FreeTierState(int state)
        {
            this.state = state;
        }

        /**
         * A null column value maps to UNKNOWN; any other value is matched by a linear scan over
         * the constants, and a number that matches none returns null, e.g. 2 gives SOME but 9
         * gives null.
         */
        public static @Nullable FreeTierState fromInt(@Nullable Integer state)
        {
            if (state == null) {
                return UNKNOWN;
            }

            for (FreeTierState someTierState : FreeTierState.values()) {
                if (someTierState.toInt() == state) {
                    return someTierState;
                }
            }
            return null;
        }

        public final int toInt()
        {
            return state;
        }
    }

    // A null state throws when toInt is called on it, so callers must pass a constant.
    public void setFreeTierState(FreeTierState state)
    {
        freeTierStateInt = state.toInt();
    }

    // Can return null when the stored integer matches no constant.
    public FreeTierState getFreeTierState()
    {
        return FreeTierState.fromInt(freeTierStateInt);
    }

    public static final String COLUMN_NAME_atLeastOneTrackOnBundlesCSV = "atLeastOneTrackOnBundlesCSV";

    @DatabaseField(columnName = COLUMN_NAME_atLeastOneTrackOnBundlesCSV, canBeNull = true)
    private String atLeastOneTrackOnBundlesCSV;

    // Not a database column; holds either the split CSV or the set built by
    // calculateBundleSummary.
    private Collection<String> atLeastOneTrackOnBundles;

    public void setAtLeastOneTrackOnBundlesCSV(String s)
    {
        atLeastOneTrackOnBundlesCSV = s;
    }

    public Collection<String> getAtLeastOneTrackOnBundles()
    {
        // Splits the CSV on the first call only, e.g. "a,b" becomes [a, b]; a null CSV leaves the
        // result null, and once built the collection is returned even if the CSV is set again
        // later.
        if (atLeastOneTrackOnBundles == null) {
            if (atLeastOneTrackOnBundlesCSV != null) {
                atLeastOneTrackOnBundles = Arrays.asList(atLeastOneTrackOnBundlesCSV.split(","));
            }
        }
        return atLeastOneTrackOnBundles;
    }

    // Builds the union of the bundle names of all tracks, skipping tracks whose list is null, with
    // duplicates collapsed by the HashSet; e.g. tracks with {x, y} and {y} give {x, y}. Needs
    // tracks to be loaded, and it replaces only the in-memory collection, leaving the CSV column
    // as it was.
    public void calculateBundleSummary()
    {
        Set<String> regionUniqueNames = new HashSet<>();
        for (Track track : tracks) {
            if (track.bundleUniqueNames != null) {
                regionUniqueNames.addAll(track.bundleUniqueNames);
            }
        }
        atLeastOneTrackOnBundles = regionUniqueNames;
    }

    public Album() {}

    @Override
    public String toString()
    {
        return "{id: '" + id + "', name: '" + name + "', artistName: '" + artistName + "', " +
                "artist: '" + artist + "'}";
    }

    /**
     * @param dao Dao for Album
     */
    public static <ID> List<ID> getIdsForArtist(
            Dao<Album, ID> dao, Integer artistId
    ) throws SQLException {
        // Selects the albums whose artist column equals artistId, then reduces them to their ids
        // through DatabaseModel.extractIds.
        List<Album> albums = dao.queryForEq("artist", artistId);

        return DatabaseModel.extractIds(dao, albums);
    }

    /**
     * @param dao Dao for Album
     */
    public static List<Album> getAlbumsForArtist(
            Dao<Album, ?> dao,
            Integer artistId
    ) throws SQLException {
        if (logger.isFineEnabled()) {
            new StringBuilder("called for artistId ").append(artistId);
            new Throwable();
        }
        // Returns every album whose artist column equals artistId.
        return dao.queryForEq("artist", artistId);
    }

    /**
     * @param dao Dao for Album
     */
    public static List<Album> getAlbumsForArtistThatAreMarkedForOfflineSync(
            Dao<Album, Integer> dao,
            Integer artistId
    ) throws SQLException {
        // Both conditions are joined with AND, so albums whose offlineSyncRequested is false or
        // null are left out.
        PreparedQuery<Album> query = dao.queryBuilder()
                .where()
                .eq("artist", artistId)
                .and()
                .eq(COLUMN_NAME_offlineSyncRequested, true)
                .prepare();
        return dao.query(query);
    }

    /**
     * @see #getAlbumsForArtist(Dao, Integer)
     */
    public static Observable<List<Album>>
    getAlbumsForArtistRx(
            final ConnectionSourceProvider ormLiteWrapperProvider,
            final Integer artistId
    ) {
        if (logger.isFineEnabled()) {
            new StringBuilder("called for artistId ").append(artistId);
            new Throwable();
        }

        // The query runs again on each subscription, on the subscribing thread since no scheduler
        // is set here, and the Dao is resolved anew each time.
        return Observable.create(new Observable.OnSubscribe<List<Album>>()
        {
            @Override
            public void call(Subscriber<? super List<Album>> subscriber)
            {
                try {
                    if (logger.isFineEnabled()) {
                        new StringBuilder("called for artistId ").append(artistId);
                        new Throwable();
                    }
                    subscriber.onNext(
                            getAlbumsForArtist(
                                    ormLiteWrapperProvider.getConnectionSource().getDao(Album.class),
                                    artistId
                            )
                    );

                } catch (Throwable throwable) {

                    // Any failure while resolving the Dao or querying is delivered through onError
                    // instead of escaping call.
                    subscriber.onError(throwable);
                }
            }
        });
    }

    public static Dao<Album, Integer> getDao(
            DaoProvider ormLiteWrapper
    ) throws SQLException {
        return ormLiteWrapper.getDao(Album.class);
    }

    public static Album getById(
            Dao<Album, Integer> albumDao, Integer albumId
    ) throws SQLException {
        return albumDao.queryForId(albumId);
    }

    public ArrayList<Track> getTracksAsList()
    {
        // The copy means adding to or removing from the returned list leaves tracks unchanged; a
        // null tracks collection throws here.
        return new ArrayList<>(tracks);
    }

    public static Album getById(
            DaoProvider ormLiteWrapper, Integer albumId
    ) throws SQLException {
        return getDao(ormLiteWrapper).queryForId(albumId);
    }

    private ArrayList<Track> tracksAsList = null;

    // Receives a completed count and a total count while the tracks are persisted.
    public interface PersistProgressListener
    {
        void callback(int totalCompletedSoFar, int totalToComplete);
    }

    /**
     * Persists the tracks of this album, reporting progress to the given listener.
     */
    public void persistCollections(
            DaoProvider ormLiteWrapper,
            Action1<Track> callback,
            Action2<Track, Dao.CreateOrUpdateStatus> trackSaveCallback,
            PersistProgressListener progressCallback
    ) throws NoSuchFieldException, InvocationTargetException, IllegalAccessException, SQLException
    {
        // getField looks up the public fields named tracks on Album and album on Track, so
        // renaming either field fails at run time with NoSuchFieldException.
        persistCollection(
                tracks, this, Album.class.getField("tracks"),
                Track.class.getField("album"), ormLiteWrapper, callback, trackSaveCallback,
                progressCallback
        );
    }
}
