/*
 * Models the join rows between Track and ChannelBundle in the TracksInBundle table and provides
 * the queries on them. Every static method passes its arguments to the Queries instance in
 * Companion. Deletes remove all join rows for one track or one bundle, and the name lookup turns a
 * track's join rows into the unique names of its bundles.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelBundleTrack;
import unnamed.DaoProvider;
import unnamed.DaoUtils;

@SuppressWarnings("FieldCanBeLocal")
@DatabaseTable(tableName = "TracksInBundle")
public final class TracksInBundle extends ChannelBundleTrack {

	public static final Queries Companion = new Queries();

	public TracksInBundle(Track track, ChannelBundle bundle) {
		super(track, bundle);
	}

	/**
	 * No-argument constructor used when ORMLite builds rows; both links start as null until the
	 * row's values are loaded.
	 */
	public TracksInBundle() {
		this(null, null);
	}

	public static final void deleteForBundleId(Dao<TracksInBundle, Integer> tracksInBundleDao, int bundleId) throws SQLException {
		Companion.deleteForBundleId(tracksInBundleDao, bundleId);
	}

	public static final void deleteForTrackId(Dao<TracksInBundle, Integer> tracksInBundleDao, int trackId) throws SQLException {
		Companion.deleteForTrackId(tracksInBundleDao, trackId);
	}

	public static final List<String> getBundleUniqueNamesForTrackId(DaoProvider ormLiteWrapper, int trackId) throws SQLException {
		return Companion.getBundleUniqueNamesForTrackId(ormLiteWrapper, trackId);
	}

	public static final Dao<TracksInBundle, Integer> getDao(DaoProvider ormLiteWrapper) throws SQLException {
		return Companion.getDao(ormLiteWrapper);
	}

	public static final class Queries {

		private Queries() {}

		public final Dao<TracksInBundle, Integer> getDao(DaoProvider ormLiteWrapper) throws SQLException {
			return ormLiteWrapper.createDao(TracksInBundle.class);
		}

		public final void deleteForTrackId(Dao<TracksInBundle, Integer> tracksInBundleDao, int trackId) throws SQLException {
			// Removes every join row whose track_id column equals the given id. The tracks and
			// bundles themselves are not touched by this call.
			DaoUtils.deleteWhere(tracksInBundleDao, "track_id", trackId);
		}

		public final void deleteForBundleId(Dao<TracksInBundle, Integer> tracksInBundleDao, int bundleId) throws SQLException {
			DaoUtils.deleteWhere(tracksInBundleDao, "bundle_id", bundleId);
		}

		public final List<String> getBundleUniqueNamesForTrackId(DaoProvider ormLiteWrapper, int trackId) throws SQLException {
			// get dao.
			Dao<TracksInBundle, Integer> tracksInBundleDao=getDao(ormLiteWrapper);
			// get dao.
			Dao<ChannelBundle, Integer> bundleDao=ChannelBundle.Companion.getDao(ormLiteWrapper);

			// get list of bundles for track id
			List<TracksInBundle> tracksInBundleList=tracksInBundleDao.queryForEq("track_id", trackId);

			// create list
			List<String> channelBundles=new ArrayList<>();

			// Each join row's bundle is refreshed first, because the foreign object is loaded with
			// only its id, and the unique name is read after that. Bundles without a unique name
			// are skipped. Names follow the order of the join query, and a bundle linked twice
			// appears twice.
			for(TracksInBundle tib:tracksInBundleList){
                bundleDao.refresh(tib.getBundle());
				// add unique name
				ChannelBundle bundle=tib.getBundle();
				String uniqueName=bundle!=null ? bundle.getUniqueName() : null;
				if(uniqueName!=null){
					channelBundles.add(uniqueName);
				}
			}

			return channelBundles;
		}
	}
}
