/*
 * Maps the ContentTabs table onto ContentTabRecord and looks up the tabs that belong to one
 * channel, with the static method passing its arguments to the Queries instance in Companion.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

import unnamed.ConnectionSourceProvider;
import unnamed.ContentTabRecord;

@SuppressWarnings("FieldCanBeLocal")
@DatabaseTable(tableName = "ContentTabs")
public final class ContentTab extends ContentTabRecord {

	public static final Queries Companion = new Queries();

	public static final List<ContentTab> getContentTabsForChannel(ConnectionSourceProvider ormLiteWrapperProvider, int channelId) throws SQLException {
		return Companion.getContentTabsForChannel(ormLiteWrapperProvider, channelId);
	}

	public static final class Queries {

		private Queries() {}

		public final List<ContentTab> getContentTabsForChannel(ConnectionSourceProvider ormLiteWrapperProvider, int channelId) throws SQLException {
			Dao<ContentTab, ?> dao = ormLiteWrapperProvider.getOrmLiteWrapper().createDao(ContentTab.class);
			// Filters on the literal column name "channelId". The list comes back empty when the
			// channel has no tabs, and its order is whatever the database returns, since no
			// orderBy is set.
			PreparedQuery<ContentTab> preparedQuery = dao.queryBuilder().where().eq("channelId", channelId).prepare();
			return dao.query(preparedQuery);
		}
	}
}
