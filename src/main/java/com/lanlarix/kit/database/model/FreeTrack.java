/*
 * Maps the FreeTrack table onto TrackSummary and adds id lookups: a direct DAO version, one that
 * builds the DAO from a DaoProvider, and an Rx version that gets a fresh wrapper on each
 * subscription.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import unnamed.ConnectionSourceProvider;
import unnamed.DaoProvider;
import rx.Observable;
import rx.Subscriber;
import unnamed.TaggedLogger;
import unnamed.TrackSummary;

@SuppressWarnings("FieldCanBeLocal")
@DatabaseTable(tableName = "FreeTrack")
public class FreeTrack extends TrackSummary {

	/**
	 * The logger is tagged with TrackSummary's simple name, not FreeTrack's.
	 */
	private static final TaggedLogger staticLogger = new TaggedLogger(TrackSummary.class.getSimpleName());

	public FreeTrack() {
		super();
	}

	public Content.DownloadState offlineStatus;

	public static Dao<FreeTrack, Integer> getDao(DaoProvider ormLiteWrapper) throws SQLException {
		return ormLiteWrapper.createDao(FreeTrack.class);
	}

	/**
	 * queryForId returns null when no row has this id, and that null is passed straight back to
	 * the caller.
	 */
	public static FreeTrack getById(Dao<FreeTrack, Integer> dao, Integer id) throws SQLException {
		FreeTrack freeTrack=dao.queryForId(id);
		if(staticLogger.isFineEnabled()){new StringBuilder("called with id: '").append(id).append("', found freeTrack: ").append(freeTrack);}
		return freeTrack;
	}

	public static FreeTrack getById(DaoProvider ormLiteWrapper, Integer id) throws SQLException {
		return getById(getDao(ormLiteWrapper), id);
	}

    /**
     * Each subscription resolves the wrapper, loads the track, emits it and then completes. Any
     * Throwable, SQLException included, goes to onError, and a missing id emits null.
     */
    public static Observable<FreeTrack> getByIdRx(final ConnectionSourceProvider ormLiteWrapperProvider, final Integer id) {
		return Observable.create(new Observable.OnSubscribe<FreeTrack>() {
				                         @Override public void call(Subscriber<? super FreeTrack> observer) {
					                         try {
						                         observer.onNext(getById(ormLiteWrapperProvider.getOrmLiteWrapper(), id));
						                         observer.onCompleted();
					                         } catch (Throwable e) {
						                         observer.onError(e);
					                         }
				                         }
			                         }
		);
	}
}
