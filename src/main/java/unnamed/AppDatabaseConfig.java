/*
 * Builds and upgrades an ORMLite schema behind the DatabaseUpgrader interface. createSchema
 * creates the current set of tables in one pass. upgradeSchema walks an old database forward
 * through ordered blocks, each keyed to a version bound, that create or drop tables or pass a
 * model class to TableMigrator.migrateTable. Both methods use the caller's ConnectionSource and
 * let any SQLException from ORMLite propagate, and getName supplies a fixed name through the same
 * interface.
 */
package unnamed;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanlarix.kit.database.model.Album;
import com.lanlarix.kit.database.model.AlbumsInCategory;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.Category;
import com.lanlarix.kit.database.model.ChannelBundle;
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;
import com.lanlarix.kit.database.model.ContentCollectionsInCategory;
import com.lanlarix.kit.database.model.ContentInBundle;
import com.lanlarix.kit.database.model.ContentInCollection;
import com.lanlarix.kit.database.model.ContentTab;
import com.lanlarix.kit.database.model.FreeTrack;
import com.lanlarix.kit.database.model.PlaybackLog;
import com.lanlarix.kit.database.model.Playlist;
import com.lanlarix.kit.database.model.Track;
import com.lanlarix.kit.database.model.TracksInBundle;
import com.lanlarix.kit.database.model.Video;
import com.lanlarix.kit.database.model.VideoCollection;
import com.lanlarix.kit.database.model.VideoCollectionsInCategory;
import com.lanlarix.kit.database.model.VideosInBundle;
import com.lanlarix.kit.database.model.VideosInCollection;

import java.io.IOException;
import java.sql.SQLException;

public class AppDatabaseConfig
    implements DatabaseUpgrader {

    private static final TaggedLogger logger = new TaggedLogger(AppDatabaseConfig.class.getName());

    @Override
    public final void createSchema(ConnectionSource connectionSource) throws SQLException{
        // Creates 18 tables; Track, TracksInBundle and AlbumsInCategory are not among them,
        // matching the version-24 block that drops those three tables from upgraded databases.
        TableUtils.createTable(connectionSource, Album.class);
        TableUtils.createTable(connectionSource, Artist.class);
        TableUtils.createTable(connectionSource, FreeTrack.class);
        TableUtils.createTable(connectionSource, Playlist.class);
        TableUtils.createTable(connectionSource, PlaybackLog.class);
        TableUtils.createTable(connectionSource, Video.class);
        TableUtils.createTable(connectionSource, VideoCollection.class);
        TableUtils.createTable(connectionSource, VideosInCollection.class);
        TableUtils.createTable(connectionSource, Category.class);
        TableUtils.createTable(connectionSource, VideoCollectionsInCategory.class);
        TableUtils.createTable(connectionSource, ChannelBundle.class);
        TableUtils.createTable(connectionSource, VideosInBundle.class);
        TableUtils.createTable(connectionSource, Content.class);
        TableUtils.createTable(connectionSource, ContentCollection.class);
        TableUtils.createTable(connectionSource, ContentCollectionsInCategory.class);
        TableUtils.createTable(connectionSource, ContentInBundle.class);
        TableUtils.createTable(connectionSource, ContentInCollection.class);
        TableUtils.createTable(connectionSource, ContentTab.class);
    }

    @Override
    public final void upgradeSchema(ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException, IOException {
        new StringBuilder("called with oldVersion: ").append(oldVersion).append(", newVersion: ").append(newVersion)
                .append(", Thread: ").append(Thread.currentThread().getName());
        new Throwable();

        // Blocks are cumulative and run top to bottom, each gated only on oldVersion; newVersion
        // is used only in this inequality. From oldVersion 20, for example, the blocks for below
        // 21 through below 26 all run in that order, and from 26 or higher none do.
        if (newVersion != oldVersion) {
            new StringBuilder("version change from ").append(oldVersion).append(" to ").append(newVersion)
                    .append(", checking for table changes...");

            // The drop passes ignoreErrors true, so a missing FreeTrack table does not abort the
            // upgrade; any rows it held are lost when the table is recreated.
            if (oldVersion < 4) {
                // recreates the FreeTrack table from scratch
                TableUtils.dropTable(connectionSource, FreeTrack.class, true);
                TableUtils.createTable(connectionSource, FreeTrack.class);
            }

            // Track is passed to migrateTable here and again in the below-8 and below-19 blocks;
            // from a version below 6 all three calls run, and the below-24 block then drops the
            // table.
            if (oldVersion < 6) {
                new StringBuilder("version change from ").append(oldVersion).append(" to ").append(newVersion)
                        .append(", migrating Track table...");
                TableMigrator.migrateTable(connectionSource, Track.class);
            }

            if (oldVersion < 7) {
                TableMigrator.migrateTable(connectionSource, Playlist.class);
            }

            if (oldVersion < 8) {
                TableMigrator.migrateTable(connectionSource, Track.class);
                TableMigrator.migrateTable(connectionSource, FreeTrack.class);
            }

            if (oldVersion < 9) {
                TableMigrator.migrateTable(connectionSource, Album.class);
            }

            if (oldVersion < 11) {
                //adding PlaybackLog table
                TableUtils.createTable(connectionSource, PlaybackLog.class);
            }

            // Artist goes through migrateTable in eight separate blocks, so an upgrade from
            // version 12 passes the class eight times, in version order.
            if (oldVersion < 13) {
                TableMigrator.migrateTable(connectionSource, Artist.class);
            }
            if (oldVersion < 14) {
                // Video is created here and later passed to migrateTable in the below-19 and
                // below-21 blocks.
                TableUtils.createTable(connectionSource, Video.class);
                TableMigrator.migrateTable(connectionSource, Artist.class);
            }
            if (oldVersion < 15) {
                TableUtils.createTable(connectionSource, VideoCollection.class);
                TableUtils.createTable(connectionSource, VideosInCollection.class);
            }

            if (oldVersion < 16) {
                TableMigrator.migrateTable(connectionSource, Artist.class);
            }

            // From a version below 17, AlbumsInCategory is created here and then dropped by the
            // below-24 block in the same call, so these blocks must keep their order.
            if (oldVersion < 17) {
                //adding the Category tables

                TableUtils.createTable(connectionSource, Category.class);
                TableUtils.createTable(connectionSource, AlbumsInCategory.class);
                TableUtils.createTable(connectionSource, VideoCollectionsInCategory.class);
                TableMigrator.migrateTable(connectionSource, Artist.class);
            }

            if (oldVersion < 18) {
                TableMigrator.migrateTable(connectionSource, Artist.class);
            }

            if (oldVersion < 19) {
                TableMigrator.migrateTable(connectionSource, Track.class);
                TableMigrator.migrateTable(connectionSource, Video.class);
                TableMigrator.migrateTable(connectionSource, Album.class);
                TableMigrator.migrateTable(connectionSource, VideoCollection.class);
            }

            if (oldVersion < 20) {
                TableMigrator.migrateTable(connectionSource, Artist.class);
            }

            // Adds the bundle tables; TracksInBundle lasts only until the below-24 block, while
            // ChannelBundle and VideosInBundle remain and also appear in createSchema.
            if (oldVersion < 21) {
                TableMigrator.migrateTable(connectionSource, Album.class);

                TableMigrator.migrateTable(connectionSource, VideoCollection.class);

                TableUtils.createTable(connectionSource, ChannelBundle.class);
                TableUtils.createTable(connectionSource, TracksInBundle.class);
                TableUtils.createTable(connectionSource, VideosInBundle.class);
                TableMigrator.migrateTable(connectionSource, Artist.class);
                TableMigrator.migrateTable(connectionSource, Category.class);
                TableMigrator.migrateTable(connectionSource, Video.class);
            }

            if (oldVersion < 22) {
                TableMigrator.migrateTable(connectionSource, Artist.class);
            }

            // The Content tables are passed to migrateTable rather than createTable here; no
            // earlier block creates any of them.
            if (oldVersion < 23) {

                TableMigrator.migrateTable(connectionSource, Content.class);
                TableMigrator.migrateTable(connectionSource, ContentCollection.class);
                TableMigrator.migrateTable(connectionSource, ContentCollectionsInCategory.class);
                TableMigrator.migrateTable(connectionSource, ContentInBundle.class);
                TableMigrator.migrateTable(connectionSource, ContentInCollection.class);
            }

            // Content and ContentCollection are migrated before the drops, and each drop passes
            // ignoreErrors true, so an absent table does not stop the upgrade.
            if (oldVersion < 24) {

                // drops the Track, TracksInBundle and AlbumsInCategory tables
                TableMigrator.migrateTable(connectionSource, Content.class);
                TableMigrator.migrateTable(connectionSource, ContentCollection.class);

                // Track rows carried through the earlier migrate blocks are discarded here along
                // with the table.
                TableUtils.dropTable(connectionSource, Track.class, true);
                TableUtils.dropTable(connectionSource, TracksInBundle.class, true);
                TableUtils.dropTable(connectionSource, AlbumsInCategory.class, true);
            }

            if (oldVersion < 25) {
                TableMigrator.migrateTable(connectionSource, ContentCollection.class);
            }

            if (oldVersion < 26) {
                // creates the ContentTab table
                TableUtils.createTable(connectionSource, ContentTab.class);

            }
        }
    }

    @Override
    public final String getName() {
        // Constant name handed out through the DatabaseUpgrader interface.
        return "spdata";
    }
}
