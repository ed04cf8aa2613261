/*
 * Counts the TracksInBundle rows belonging to one bundle, as the deferred work behind
 * ChannelBundle.countContentItemsInBundleRx. The bundle id and the connection source provider are
 * fixed at construction, and the DaoProvider is fetched from the provider only when call runs.
 */
package com.lanlarix.kit.database.model;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import unnamed.DaoProvider;
import unnamed.ConnectionSourceProvider;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LoggerProvider;

final class CountContentItemsCallable implements Callable {

    final int bundleId;
    final ConnectionSourceProvider ormLiteWrapperProvider;

    @Override
    public final Integer call() throws SQLException {
        if (LoggerProvider.getStaticLogger().isFineEnabled()) {
            LoggerProvider.getStaticLogger();
            StringBuilder message = (new StringBuilder()).append("called for bundleId: '").append(bundleId).append("'. Thread: ");
            Thread thread = Thread.currentThread();
            Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
            message.append(thread.getName());
        }

        // The DaoProvider is fetched on each call, so it reflects the provider's state at
        // subscription, not at construction.
        DaoProvider ormLiteWrapper = ormLiteWrapperProvider.getConnectionSource();
        TracksInBundle.Queries tracksInBundleQueries = TracksInBundle.Companion;
        Intrinsics.checkNotNullExpressionValue(ormLiteWrapper, "ormLiteWrapper");
        Dao dao = tracksInBundleQueries.getDao(ormLiteWrapper);
        // The same bundle_id count is taken twice on the same DAO; only the first count is used
        // for the rows in TracksInBundle.
        long firstCount = dao.queryBuilder().where().eq("bundle_id", bundleId).countOf();
        dao = TracksInBundle.Companion.getDao(ormLiteWrapper);
        long secondCount = dao.queryBuilder().where().eq("bundle_id", bundleId).countOf();
        long total = firstCount;
        // Narrowing the long count to int wraps for counts above Integer.MAX_VALUE.
        return (int) total;
    }

    /**
     * Stores the bundle id and provider; no database access happens until call.
     */
    CountContentItemsCallable(int bundleId, ConnectionSourceProvider ormLiteWrapperProvider) {
        this.bundleId = bundleId;
        this.ormLiteWrapperProvider = ormLiteWrapperProvider;
    }
}
