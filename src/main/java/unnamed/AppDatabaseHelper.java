/*
 * Opens the app's SQLite database through ORMLite at schema version 26 and hands creation and
 * migration to a DatabaseUpgrader. The constructor first asks isDatabaseNeedsUpgrade whether an
 * existing file is older than 26. It then opens a read-write connection, which makes the platform
 * helper run onCreate or onUpgrade. When an upgrade was expected, it drops ORMLite's DAO cache and
 * rebuilds the connection source, so the OrmLiteDaoProvider built afterwards works against the
 * migrated schema. databaseCreatedThisSession records which path ran.
 */
package unnamed;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import java.io.IOException;
import java.sql.SQLException;

public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final TaggedLogger log = new TaggedLogger(AppDatabaseHelper.class.getSimpleName());
    private final DatabaseUpgrader databaseSchema;
    private final DaoProvider ormLiteWrapper;
    /**
     * Holds one of three values: TRUE once onCreate runs, FALSE after onUpgrade or when
     * construction ends with neither having run, and null only while the constructor is still
     * running.
     */
    private Boolean databaseCreatedThisSession = null;

    public AppDatabaseHelper(Context context, DatabaseUpgrader databaseSchema) throws SQLException {
        // Passes 26 as the schema version. isDatabaseNeedsUpgrade compares against the same
        // literal, so the two must change together.
        super(context, databaseSchema.getName(), null, 26);
        if (log.isFineEnabled()) {
            new StringBuilder("super() returned. Thread: ").append(Thread.currentThread().getName());
        }
        this.databaseSchema = databaseSchema;
        // Must be read before the connection below is opened. Opening it runs onUpgrade and moves
        // the stored version to 26, after which this check would report FALSE.
        Boolean needsUpgrade = isDatabaseNeedsUpgrade(context, databaseSchema.getName());
        // Getting the read-write connection opens the database, which runs onCreate for a new file
        // or onUpgrade for an older one before this call returns.
        DatabaseConnection readWriteConnection = this.connectionSource.getReadWriteConnection(null);
        // Boolean.TRUE.equals treats a null result (no file, or an unreadable version) the same as
        // FALSE, so a fresh install keeps the first connection source.
        if (Boolean.TRUE.equals(needsUpgrade)) {
            // DaoManager caches DAOs across connection sources. Clearing it makes DAOs created
            // after this point start fresh against the upgraded schema.
            DaoManager.clearDaoCache();
            if (readWriteConnection != null) {
                try {
                    readWriteConnection.close();
                } catch (IOException e) {
                }
            }
            this.connectionSource.close();
            // The replacement is assigned to the inherited field, so the helper and the DAO
            // provider built below share it. The connection fetched next reopens the database
            // through it.
            this.connectionSource = new AndroidConnectionSource(this);
            this.connectionSource.getReadWriteConnection(null);
        }
        if (log.isFineEnabled()) {
            new StringBuilder("Creating ormLiteWrapper... Thread: ").append(Thread.currentThread().getName());
        }
        this.ormLiteWrapper = new OrmLiteDaoProvider(this.connectionSource, this, databaseSchema);
        if (log.isFineEnabled()) {
            new StringBuilder("ormLiteWrapper created. Thread: ").append(Thread.currentThread().getName());
        }
        if (log.isFineEnabled()) {
            new StringBuilder("db opened! databaseCreatedThisSession: ").append(this.databaseCreatedThisSession);
        }
        // If neither callback ran during construction, the file already existed at version 26, so
        // the flag becomes FALSE instead of staying null.
        if (this.databaseCreatedThisSession == null) {
            this.databaseCreatedThisSession = Boolean.FALSE;
        }
    }

    public final Boolean getDatabaseCreatedThisSession() {
        if (log.isFineEnabled()) {
            new StringBuilder("called, returning databaseCreatedThisSession: ").append(this.databaseCreatedThisSession);
        }
        return this.databaseCreatedThisSession;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase, ConnectionSource connectionSource) {
        try {
            if (log.isFineEnabled()) {
                StringBuilder sb = new StringBuilder("called, calling ormLiteWrapper.onCreate()... Thread: ");
                sb.append(Thread.currentThread().getName());
                new Throwable();
            }
            this.databaseCreatedThisSession = Boolean.TRUE;
            this.databaseSchema.createSchema(connectionSource);
        } catch (SQLException e) {
            log.severe("Error creating databases", e);
            // Wrapped as unchecked because the overridden callback cannot declare SQLException.
            // The failure surfaces from the connection call in the constructor.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, ConnectionSource connectionSource, int i, int i2) {
        try {
            this.databaseCreatedThisSession = Boolean.FALSE;
            // i is the stored version and i2 is the new one. For example, a file at version 24
            // leads to upgradeSchema(connectionSource, 24, 26).
            this.databaseSchema.upgradeSchema(connectionSource, i, i2);
        } catch (SQLException e) {
            log.severe("Can't upgrade databases", e);
            throw new RuntimeException(e);
        } catch (IOException e2) {
            log.severe("Can't upgrade databases", e2);
            throw new RuntimeException(e2);
        }
    }

    public final DaoProvider getOrmLiteWrapper() {
        return this.ormLiteWrapper;
    }

    /**
     * Checks only that a file exists at the app's database path. It neither opens the file nor
     * reads its version.
     */
    public static final boolean databaseExists(Context context, String str) {
        return context.getDatabasePath(str).exists();
    }

    public static final boolean deleteDatabase(Context context, String str) {
        return context.deleteDatabase(str);
    }

    // Returns null when the database does not exist or its version could not be read.
    public static final Boolean isDatabaseNeedsUpgrade(Context context, String str) {
        Boolean needsUpgrade = null;
        if (databaseExists(context, str)) {
            SQLiteDatabase database = null;
            try {
                final String path = context.getDatabasePath(str).getPath();
                // Opens the file read-only (flag 1), so the check cannot create or modify it. The
                // handler given here only logs corruption.
                database = SQLiteDatabase.openDatabase(path, null, 1, new DatabaseErrorHandler() {
                    @Override
                    public final void onCorruption(SQLiteDatabase sQLiteDatabase) {
                        if (AppDatabaseHelper.log.isSevereEnabled()) {
                            StringBuilder sb = new StringBuilder("db file: ");
                            sb.append(path);
                            sb.append(" is corrupted!");
                            AppDatabaseHelper.log.severe("isDatabaseNeedsUpgrade()", sb.toString(), new Throwable());
                        }
                    }
                });
                int version = database.getVersion();
                if (log.isFineEnabled()) {
                    StringBuilder sb = new StringBuilder("database version: ");
                    sb.append(version);
                    sb.append(", latest version: 26");
                }
                // Example: a stored version of 25 gives TRUE and 26 gives FALSE. Version 0, which
                // SQLite reports for a file whose version was never set, also gives TRUE.
                needsUpgrade = Boolean.valueOf(version < 26);
            } catch (Throwable e) {
                if (log.isSevereEnabled()) {
                    StringBuilder sb2 = new StringBuilder("could not check database version of '");
                    sb2.append(str);
                    sb2.append("' despite isDatabaseExists() returning true");
                    log.severe("isDatabaseNeedsUpgrade()", sb2.toString(), e);
                }
            } finally {
                // Closed in finally, so this handle is released before the helper opens its own
                // writable one.
                if (database != null) {
                    database.close();
                }
            }
        }
        return needsUpgrade;
    }
}
