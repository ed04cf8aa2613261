package unnamed;

import com.j256.ormlite.support.ConnectionSource;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Builds a database schema from scratch or upgrades it between integer versions.
 */
public interface DatabaseUpgrader {

    //get human-readable name
    public abstract String getName();

    // create db schema from scratch
    public abstract void createSchema(
            final ConnectionSource connectionSource) throws SQLException;

    // upgrade the schema from oldVersion to newVersion
    public abstract void upgradeSchema(
            final ConnectionSource connectionSource,
            final int oldVersion, final int newVersion) throws SQLException,
            IOException;

}
