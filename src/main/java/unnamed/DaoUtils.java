/*
 * Deletes every row whose given column equals a value, using the DAO's delete builder.
 */
package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import kotlin.jvm.internal.Intrinsics;

public final class DaoUtils {
    public static final DaoUtils INSTANCE = new DaoUtils();

    private DaoUtils() {
    }

    public static final void deleteWhere(Dao<?, ?> dao, String columnName, Object value) throws SQLException {

        // Each argument is checked for null before any query is built.
        Intrinsics.checkNotNullParameter(dao, "dao");

        Intrinsics.checkNotNullParameter(columnName, "columnName");

        Intrinsics.checkNotNullParameter(value, "value");

        DeleteBuilder<?, ?> deleteBuilder = dao.deleteBuilder();

        deleteBuilder.where().eq(columnName, value);

        // The count of deleted rows that delete() returns is discarded.
        deleteBuilder.delete();
    }
}
