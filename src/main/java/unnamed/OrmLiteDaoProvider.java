/*
 * Gets DAOs from an Android ORMLite open helper.
 */
package unnamed;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public final class OrmLiteDaoProvider extends DaoProvider {
    private final OrmLiteSqliteOpenHelper helper;

    public OrmLiteDaoProvider(ConnectionSource connectionSource, OrmLiteSqliteOpenHelper helper,
                              DatabaseUpgrader entityRegistry) {
        // The connection source kept here is the constructor argument, not one read from the
        // helper.
        super(connectionSource, entityRegistry);
        this.helper = helper;
    }

    @Override
    public final <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        // Every lookup goes through the helper's getDao.
        return helper.getDao(clazz);
    }
}
