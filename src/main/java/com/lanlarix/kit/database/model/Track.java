/*
 * Maps the Track table onto TrackEntity and adds loading helpers that attach related data. A plain
 * id lookup also fills bundleUniqueNames from the TracksInBundle join. The album-and-artist lookup
 * refreshes the foreign Album and Artist objects when they hold only their ids. Each blocking
 * lookup has an Rx wrapper that runs it once per subscription and passes failures to onError.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ConnectionSourceProvider;
import unnamed.DaoProvider;
import rx.Observable;
import rx.Subscriber;
import unnamed.TaggedLogger;
import unnamed.TrackEntity;

@SuppressWarnings("FieldCanBeLocal")
@DatabaseTable(tableName = "Track")
public final class Track extends TrackEntity {

	private static final TaggedLogger staticLogger = new TaggedLogger(Track.class.getSimpleName());

	public Track() {
		super();
	}

	public boolean download;

	public ArrayList<String> bundleUniqueNames;

	public static Dao<Track, Integer> getDao(DaoProvider ormLiteWrapper) throws SQLException {
		return ormLiteWrapper.createDao(Track.class);
	}

	/**
	 * Replaces any earlier list with a new one holding this track's bundle unique names, queried
	 * through TracksInBundle using the inherited id, and returns this so the call can be chained.
	 */
	public final Track setBundleUniqueNames(DaoProvider ormLiteWrapper) throws SQLException {
		bundleUniqueNames=new ArrayList<>();
		bundleUniqueNames.addAll(TracksInBundle.getBundleUniqueNamesForTrackId(ormLiteWrapper, id));

		return this;
    }

	public static Track getById(DaoProvider ormLiteWrapper, Dao<Track, Integer> dao, Integer id) throws SQLException {
		// A found track always gets its bundle names filled, which costs further queries. A
		// missing id is logged as severe with a Throwable for the stack trace, and null is
		// returned.
		Track track = dao.queryForId(id);
		if (track != null) {
			track.setBundleUniqueNames(ormLiteWrapper);
			if(staticLogger.isFineEnabled()){new StringBuilder("setBundleUniqueNames() set: ").append(track.bundleUniqueNames);}
		}else{
			if(staticLogger.isSevereEnabled()){staticLogger.severe("getById()","track id '"+id+"' not found.",new Throwable());}
		}
		return track;
	}

	public static Track getById(DaoProvider ormLiteWrapper, Integer id) throws SQLException {
		return getById(ormLiteWrapper, getDao(ormLiteWrapper), id);
	}

	@Override public final String toString() {
		return "{id: "+id+", name: '"+name+"', album: "+album+"', bundleUniqueNames: "+bundleUniqueNames+"'}";

	}

	/**
	 * Uses the DaoProvider passed in when the Observable is created, unlike the other Rx methods,
	 * which get a wrapper from a provider at subscribe time. Any Throwable goes to onError.
	 */
	public static Observable<Track> getByIdRx(final DaoProvider ormLiteWrapper, final Integer id) {
		return Observable.create(new Observable.OnSubscribe<Track>() {
				                         @Override public void call(Subscriber<? super Track> observer) {
					                         try {
						                         observer.onNext(getById(ormLiteWrapper, id));
					                         } catch (Throwable e) {
						                         observer.onError(e);
					                         }
				                         }
			                         }
		);
	}

	public static final Observable<Track> getTrackWithAlbumAndArtistRx(final ConnectionSourceProvider ormLiteWrapperProvider, final Integer trackId) throws SQLException {
		return Observable.create(new Observable.OnSubscribe<Track>() {
				                         // Only an SQLException is caught here; it is logged with
				                         // the track id and then passed to onError. A lookup that
				                         // finds nothing emits null.
				                         @Override public void call(Subscriber<? super Track> observer) {
					                         if (staticLogger.isFineEnabled()) {
						                         new StringBuilder("called with trackId: ").append(trackId);
					                         }
					                         try {
						                         DaoProvider ormLiteWrapper = ormLiteWrapperProvider.getOrmLiteWrapper();
						                         Track track = getTrackWithAlbumAndArtist(ormLiteWrapper, trackId);
						                         observer.onNext(track);
					                         } catch (SQLException e) {
						                         staticLogger.severe2("SQLException looking up artist for trackId '" + trackId + "'", e);
						                         observer.onError(e);
					                         }
				                         }
			                         }
		);
	}

	/**
	 * Loads the track and checks each link in turn. A foreign album whose artist is still null is
	 * refreshed from the Album DAO, and an artist whose name is null is refreshed from the Artist
	 * DAO.
	 */
	public static final Track getTrackWithAlbumAndArtist(DaoProvider ormLiteWrapper, Integer trackId) throws SQLException {
		Track track = getById(ormLiteWrapper, trackId);
		if (staticLogger.isFineEnabled()) {
			new StringBuilder("got track from id '").append(trackId).append("': ").append(track);
		}
		if (track != null) {
			if (staticLogger.isFineEnabled()) {
				new StringBuilder("got album from track id '").append(trackId).append("': ").append(track.album);
			}
			// For example, a track whose album holds only id 5 has its album refreshed to get the
			// artist, then that artist is refreshed to get its name, and the track is returned. A
			// missing track, album or artist is logged as severe and gives null.
			if (track.album != null) {
				if (track.album.artist == null) {
					Album.getDao(ormLiteWrapper).refresh(track.album);
				}
				if (staticLogger.isFineEnabled()) {
					new StringBuilder("got artist from album from track id '").append(trackId).append("': ").append(track.album.artist);
				}
				if (track.album.artist != null) {
					if (track.album.artist.name == null) {
						Artist.getDao(ormLiteWrapper).refresh(track.album.artist);
						if (staticLogger.isFineEnabled()) {
							new StringBuilder("refreshed artist from album from track id '").append(trackId).append("': ").append(track.album.artist);
						}
					}
					return track;
				} else {
					staticLogger.severe2("album id '" + track.album.id + "' for trackId " + trackId + " has null artist.", (Throwable) null);
				}
			} else {
				staticLogger.severe2("track with trackId " + trackId + " has null album.", (Throwable) null);
			}
		} else {
			staticLogger.severe2("could not lookup track with trackId: " + trackId, (Throwable) null);
		}
		return null;
	}

	public static List<Track> getTracksForAlbum(Dao<Track, ?> daoTracks, final Integer albumId) throws SQLException {
		// The album id is passed as a String and matched against the foreign column "album". An
		// album with no tracks gives an empty list.
		return daoTracks.queryForEq("album", albumId.toString());
	}

	/**
	 * Each subscription gets a wrapper, creates the Track DAO and emits the album's track list
	 * once; any Throwable goes to onError.
	 */
	public static Observable<List<Track>> getTracksForAlbumRx(ConnectionSourceProvider ormLiteWrapperProvider, final Integer albumId) {
		return Observable.create(new Observable.OnSubscribe<List<Track>>() {
				                         @Override public void call(Subscriber<? super List<Track>> observer) {
					                         try {
						                         Dao<Track, ?> dao = ormLiteWrapperProvider.getOrmLiteWrapper().createDao(Track.class);
						                         observer.onNext(getTracksForAlbum(dao, albumId));
					                         } catch (Throwable e) {
						                         observer.onError(e);
					                         }
				                         }
			                         }
		);
	}
}
