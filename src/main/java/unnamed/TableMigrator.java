package unnamed;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Brings an entity's table up to its class during a schema upgrade: a missing table is created,
 * and each column the class has and the table lacks is added. Rows and other columns stay.
 */
public final class TableMigrator {
    private static final TaggedLogger log = new TaggedLogger(TableMigrator.class);

    private TableMigrator() {
    }

    public static <T> void migrateTable(ConnectionSource connectionSource, Class<T> entityClass) throws SQLException {
        Dao<T, ?> dao = DaoManager.createDao(connectionSource, entityClass);
        if (!dao.isTableExists()) {
            TableUtils.createTable(connectionSource, entityClass);
            return;
        }
        // getTableInfo is on BaseDaoImpl, not on the Dao interface, so the cast is needed to reach
        // the field types and the table name.
        TableInfo<T, ?> tableInfo = ((BaseDaoImpl<T, ?>) dao).getTableInfo();
        DatabaseType databaseType = connectionSource.getDatabaseType();

        StringBuilder pragma = new StringBuilder("PRAGMA table_info(");
        databaseType.appendEscapedEntityName(pragma, tableInfo.getTableName());
        pragma.append(')');
        Set<String> existingColumns = new HashSet<>();
        // The raw results hold an open cursor, so they are closed in the finally even when reading
        // a row throws.
        GenericRawResults<String[]> rows = dao.queryRaw(pragma.toString());
        try {
            // table_info rows: cid, name, type, notnull, dflt_value, pk
            for (String[] row : rows) {
                // Index 1 is the name column. Lower-casing with Locale.ROOT keeps the result the
                // same whatever the device's locale.
                existingColumns.add(row[1].toLowerCase(Locale.ROOT));
            }
        } finally {
            try {
                rows.close();
            } catch (IOException e) {
                // A failed close is only logged, so the column additions below still run.
                log.severe("migrateTable()", "could not close table_info results", e);
            }
        }

        for (FieldType fieldType : tableInfo.getFieldTypes()) {
            // Example: a field column userId against an existing USERID gives userid on both sides
            // and is skipped. SQLite also treats column names case-insensitively.
            if (existingColumns.contains(fieldType.getColumnName().toLowerCase(Locale.ROOT))) continue;
            StringBuilder alter = new StringBuilder("ALTER TABLE ");
            databaseType.appendEscapedEntityName(alter, tableInfo.getTableName());
            alter.append(" ADD COLUMN ");
            List<String> statementsBefore = new ArrayList<>();
            List<String> statementsAfter = new ArrayList<>();
            List<String> additionalArgs = new ArrayList<>();
            List<String> queriesAfter = new ArrayList<>();
            // appendColumnArg writes the column's name, SQL type and constraints after ADD COLUMN.
            databaseType.appendColumnArg(tableInfo.getTableName(), alter, fieldType, additionalArgs,
                    statementsBefore, statementsAfter, queriesAfter);
            // Each missing column gets its own statement, because SQLite's ADD COLUMN takes one
            // column at a time.
            dao.executeRawNoArgs(alter.toString());
            // The guard skips building the message when fine logging is off.
            if (log.isFineEnabled()) log.fine("migrateTable()", "added column: " + alter);
        }
    }
}
