/*
 * Maps the ChannelBundle table and exposes its queries as static methods that forward to a single
 * Companion instance. The Companion checks its arguments with Kotlin's Intrinsics, fetches the Dao
 * from a DaoProvider, selects bundles by artist and builds a deferred count of the tracks in a
 * bundle through CountContentItemsCallable.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.SubscriptionTier;
import unnamed.BundleEntity;
import unnamed.DaoProvider;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ConnectionSourceProvider;
import kotlin.jvm.internal.Intrinsics;
import rx.Single;

/**
 * Provides persistence for bundles of content items
 */
@DatabaseTable(tableName = "ChannelBundle")
public final class ChannelBundle extends BundleEntity {

	/**
	 * Single shared instance that every static method forwards to.
	 */
	public static final Companion Companion = new Companion(null);

	public ChannelBundle(Integer contentId, Integer artistId, String name, String imageURLString, String description, String iconLocalPath, SubscriptionTier accessType) {
		super(contentId, artistId, name, imageURLString, description, iconLocalPath, accessType);
	}

	public ChannelBundle() {
		// The all-null constructor gives ORMLite the no-argument constructor it needs to build
		// rows read from the table.
		this(null, null, null, null, null, null, null);
	}

	public static final Single<Integer> countContentItemsInBundleRx(ConnectionSourceProvider entityType, int bundleId) throws SQLException {
		return Companion.countContentItemsInBundleRx(entityType, bundleId);
	}

	public static final List<ChannelBundle> getBundlesForArtist(Dao<ChannelBundle, Integer> dao, Integer artistId) throws SQLException {
		return Companion.getBundlesForArtist(dao, artistId);
	}

	public static final Dao<ChannelBundle, Integer> getDao(DaoProvider ormLiteWrapper) throws SQLException {
		return Companion.getDao(ormLiteWrapper);
	}

	public static final class Companion {

		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final List<ChannelBundle> getBundlesForArtist(Dao<ChannelBundle, Integer> dao, Integer artistId) throws SQLException {
			// A null dao makes Intrinsics throw before any query runs.
			Intrinsics.checkNotNullParameter(dao, "dao");
			// Selects bundles whose artistId column equals artistId.
			List<ChannelBundle> bundles = dao.queryForEq("artistId", artistId);
			Intrinsics.checkNotNullExpressionValue(bundles, "dao.queryForEq(ChannelBu\u2026_NAME_artistId, artistId)");
			return bundles;
		}

		public final Dao<ChannelBundle, Integer> getDao(DaoProvider ormLiteWrapper) throws SQLException {
			Intrinsics.checkNotNullParameter(ormLiteWrapper, "ormLiteWrapper");
			// The DaoProvider result is cast to a raw Dao and returned under the typed signature.
			Dao dao = (Dao) ormLiteWrapper.getDao(ChannelBundle.class);
			Intrinsics.checkNotNullExpressionValue(dao, "ormLiteWrapper.createDao\u2026hannelBundle::class.java)");
			return dao;
		}

		public final Single<Integer> countContentItemsInBundleRx(ConnectionSourceProvider ormLiteWrapperProvider, int bundleId) throws SQLException {
			Intrinsics.checkNotNullParameter(ormLiteWrapperProvider, "ormLiteWrapperProvider");
			// Nothing is counted here; CountContentItemsCallable runs on each subscription, on the
			// subscribing thread as no scheduler is set.
			Single rx = Single.fromCallable((Callable) (new CountContentItemsCallable(bundleId, ormLiteWrapperProvider)));
			Intrinsics.checkNotNullExpressionValue(rx, "Single.fromCallable {\n  \u2026ng.toInt())\n            }");
			return rx;
		}
	}
}
