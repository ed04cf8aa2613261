/*
 * Maps ORMLite rows of the VideosInBundle table, each row pairing one video with one channel
 * bundle. The companion object offers static helpers that filter that table on its video_id or
 * bundle_id column. The lookup helpers then use ChannelBundle's DAO to turn those links into
 * bundle unique names or ids. Every helper passes SQLException up to its caller.
 */
package com.lanlarix.kit.database.model

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.table.DatabaseTable
import unnamed.DaoProvider
import unnamed.DaoUtils
import unnamed.VideoBundleLink
import java.sql.SQLException

/**
 * Stores the hierarchy of which video collections have a particular video.
 */

@DatabaseTable(tableName = "VideosInBundle")
class VideosInBundle : VideoBundleLink {

    constructor(video: Video?, bundle: ChannelBundle?) : super(video, bundle)

    /**
     * ORMLite builds rows through a no-argument constructor, so this one leaves video and bundle
     * null until they are filled from the row.
     */
    constructor() : this(null, null) {}

    companion object {
        @JvmStatic
        @Throws(SQLException::class)
        fun getDao(ormLiteWrapper: DaoProvider): Dao<VideosInBundle, Int> {
            return ormLiteWrapper.createDao(VideosInBundle::class.java)
        }


        @JvmStatic
        @Throws(SQLException::class)
        fun deleteForVideoId(videosInBundleDao: Dao<VideosInBundle, Int>, videoId: Int) {
            // Removes every link row of the video; the video and bundle rows themselves stay in
            // place.
            DaoUtils.deleteWhere(videosInBundleDao, "video_id", videoId)
        }


        @JvmStatic
        @Throws(SQLException::class)
        fun deleteForBundleId(videosInBundleDao: Dao<VideosInBundle, Int>, bundleId: Int) {
            DaoUtils.deleteWhere(videosInBundleDao, "bundle_id", bundleId)
        }


        @JvmStatic
        @Throws(SQLException::class)
        fun getBundleUniqueNamesForVideoId(ormLiteWrapper: DaoProvider, videoId: Int): List<String> {
            val videosInBundleDao = getDao(ormLiteWrapper)
            val channelBundleDao = ChannelBundle.getDao(ormLiteWrapper)
            // One refresh runs per link, so the cost grows with the number of bundles the video is
            // in. Links whose bundle has no unique name are left out, and a video with no links
            // gives an empty list.
            val vibs = videosInBundleDao.queryForEq("video_id", videoId)

            val bundleUids = ArrayList<String>()
            for (vib in vibs) {
                // the bundle needs to be refreshed before its unique name can be read
                channelBundleDao.refresh(vib.bundle)
                val uniqueName = vib.bundle?.uniqueName
                if (uniqueName != null) {
                    bundleUids.add(uniqueName)
                }
            }

            return bundleUids
        }


        @JvmStatic
        @Throws(SQLException::class)
        fun getBundleIdsFromListOfBundleUniqueNames(bundleUniqueNames: Collection<String>, ormLiteWrapper: DaoProvider): IntArray {
            val channelBundleDao = ChannelBundle.getDao(ormLiteWrapper)

            val bIds = ArrayList<Int>()
            // Runs one query per name. A name with no bundle adds nothing, a name shared by
            // several bundles adds all their ids, and a repeated name adds its ids again, so the
            // array may be shorter or longer than the input.
            for (uniqueName in bundleUniqueNames) {
                val bundles = channelBundleDao.queryBuilder()
                        .where().eq("uniqueName", uniqueName)
                        .query()
                bundles.forEach { bIds.add(it.getId(channelBundleDao)) }
            }

            return bIds.toIntArray()
        }


        @JvmStatic
        @Throws(SQLException::class)
        fun getBundleIdsFromVideoId(videoId: Int, ormLiteWrapper: DaoProvider): IntArray {
            val videosInBundleDao = getDao(ormLiteWrapper)

            val bundleIds = ArrayList<Int>()

            val vibs = videosInBundleDao.queryBuilder().where().eq("video_id", videoId).query()
            // Reads the bundle id stored on the link without a refresh. A link whose bundle or
            // bundle id is null stops the whole call with a TypeCastException.
            vibs.map { bundleIds.add(it.bundle?.id ?: throw TypeCastException("null cannot be cast to non-null type kotlin.Int")) }

            return bundleIds.toIntArray()
        }
    }
}
