/*
 * Hands out ORMLite DAOs for entity classes and holds the connection source and upgrader they
 * share. Subclasses decide how each DAO is obtained.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public abstract class DaoProvider{
    protected final ConnectionSource connectionSource;
    protected final DatabaseUpgrader entityRegistry;

    public DaoProvider(ConnectionSource connectionSource, DatabaseUpgrader entityRegistry){
        this.connectionSource = connectionSource;
        this.entityRegistry = entityRegistry;
    }

    public final ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    /**
     * The DAO type D is inferred from the caller's assignment, so a mismatched target type only
     * fails when the DAO is used.
     */
    public abstract <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException;

    /**
     * Delegates to getDao, so the two methods give the same result.
     */
    public final <D extends Dao<T, ?>, T> D createDao(Class<T> clazz) throws SQLException {
        return getDao(clazz);
    }

}
