/*
 * Maps the Playlist table onto PlaylistRecord and adds lookups by playlist name. Each name lookup
 * funnels through getOneByName, which reduces the matching rows to one playlist or null; the
 * track-id and membership checks build on it.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.PlaylistRecord;
import unnamed.ReportingLogger;

@DatabaseTable(tableName = "Playlist")
public final class Playlist extends PlaylistRecord {
	private static final ReportingLogger reportingStaticLogger = new ReportingLogger(Playlist.class, null);

	public static final String COLUMN_NAME_notSyncedTrackIds = "notSyncedTrackIds";
	/**
	 * DataType.SERIALIZABLE stores the list as serialized Java bytes in one column, which is why
	 * the field is declared as ArrayList, a Serializable type, rather than List.
	 */
	@DatabaseField(columnName = COLUMN_NAME_notSyncedTrackIds, canBeNull = true, dataType = DataType.SERIALIZABLE)
	public ArrayList<Integer> notSyncedTrackIds;


	public static final List<Playlist> getByName(Dao<Playlist, ?> dao, String name) throws SQLException {
		// Matches the literal column "name" and may return several rows, since nothing here
		// enforces unique names.
		return dao.queryForEq("name", name);
	}


	public static final Playlist getOneByName(Dao<Playlist, ?> dao, String name) throws SQLException {
		List<Playlist> results=getByName(dao, name);
		// When several rows match, it reports the count with a new Throwable to capture the call
		// stack and still returns the first row. With no match it returns null.
		if(results.size()>0){
			if(results.size()>1){
				reportingStaticLogger.report("More than 1 (" + results.size() + ") playlist with name '" + name + "'!", new Throwable());
			}

			return results.get(0);
		}

		return null;
	}



	/**N.B. can return null if no playlist with that name */
	public static final List<Integer> getTrackIdsInPlaylist(Dao<Playlist,?> dao, String playlistName) throws SQLException {
		Playlist pl=getOneByName(dao,playlistName);
		if(pl!=null){
			// trackIds is inherited from PlaylistRecord.
			return pl.trackIds;
	    }else{
			return null;
	    }
	}

	public static final boolean isTrackIdInPlaylist(Dao<Playlist,?> dao, String playlistName, Integer trackId) throws SQLException {
		List<Integer> trackIdsInPlaylist=getTrackIdsInPlaylist(dao, playlistName);
		// False both when no playlist has this name and when its trackIds is null; membership uses
		// Integer equals, so the ids are compared by value.
		return trackIdsInPlaylist !=null && trackIdsInPlaylist.contains(trackId);
	}

}
