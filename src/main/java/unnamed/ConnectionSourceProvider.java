/*
 * Supplies a DaoProvider; getOrmLiteWrapper simply delegates to getConnectionSource.
 */
package unnamed;

import java.sql.SQLException;

public interface ConnectionSourceProvider {
    DaoProvider getConnectionSource() throws SQLException;

    default DaoProvider getOrmLiteWrapper() throws SQLException {
        return getConnectionSource();
    }
}
