/*
 * Holds a per-adapter cache from column names to cursor column indexes, with typed getters that
 * return null for a missing column or a SQL NULL. getColumnIndexOrNull reads through that cache
 * from the adapter's current cursor. bindView does nothing and newView returns null, so subclasses
 * must supply view creation and binding. Indexes are keyed only by column name, not by cursor, so
 * an index cached for one cursor is reused for any later cursor passed in.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.j256.ormlite.android.apptools.OrmLiteCursorAdapter;

import java.util.HashMap;

public class ColumnCachingCursorAdapter<T> extends OrmLiteCursorAdapter<T, View>
{
    private final TaggedLogger          log         = new TaggedLogger(ColumnCachingCursorAdapter.class.getSimpleName());

    private final ColumnIndexCache columnCache = new ColumnIndexCache();

    @Override
    public void bindView(@NonNull final View view, @NonNull final Context context, final T object)
    {
    }

    @Override
    public View newView(@NonNull final Context context, @NonNull final Cursor cursor, @NonNull final ViewGroup viewGroup)
    {
        return null;
    }

    /**
     * Despite the name, this returns the current row's value of the column as an Integer, via
     * getInteger, not the column index; a missing column or a NULL value gives null.
     */
    public final Integer getColumnIndexOrNull(String columnName)
    {
        return columnCache.getInteger(getCursor(), columnName);
    }

    public final ColumnIndexCache getColumnCache()
    {
        return columnCache;
    }

    public ColumnCachingCursorAdapter(@NonNull Context context)
    {
        super(context);
    }

    public static final class ColumnIndexCache
    {
        private final TaggedLogger log           = new TaggedLogger(this);
        private final HashMap<String, Integer> columnIndexes = new HashMap<>();

        /**
         * Only non-negative indexes are cached. A missing column, which getColumnIndex reports as
         * -1, is logged and looked up again on every call. An exception from the cursor is logged
         * and rethrown.
         */
        private int lookupColumnIndex(Cursor cursor, String columnName)
        {
            int columnIndex;
            if(!columnIndexes.containsKey(columnName))
            {
                try
                {
                    columnIndex = cursor.getColumnIndex(columnName);
                }
                catch(Exception e)
                {
                    if(log.isSevereEnabled())
                        log.severe("getColumnIndex()", "cursor.getColumnIndex('" + columnName + "') threw ", e);
                    throw e;
                }

                if(columnIndex >= 0)
                {
                    columnIndexes.put(columnName, columnIndex);
                }
                else
                {
                    if(log.isSevereEnabled())
                        log.severe("getColumnIndex()", "cursor.getColumnIndex('" + columnName + "') returned: " + columnIndex, new Throwable());
                }
            }
            else {
                // Unboxing cannot fail, because only non-negative int indexes are ever put into
                // the map.
                columnIndex = columnIndexes.get(columnName);
            }
            return columnIndex;
        }

        public final Integer getInteger(@NonNull Cursor cursor, String columnName)
        {
            int index = lookupColumnIndex(cursor, columnName);
            // A missing column and a SQL NULL both give null, so callers cannot tell the two cases
            // apart.
            if(index < 0 || cursor.isNull(index))
            {
                return null;
            }
            else
            {
                return cursor.getInt(index);
            }
        }

        public final String getString(@NonNull Cursor cursor, String columnName)
        {
            int index = lookupColumnIndex(cursor, columnName);
            // Only a missing column is logged here. A SQL NULL is not checked, so the result is
            // whatever cursor.getString returns for that row.
            if(index >= 0)
            {
                return cursor.getString(index);
            }
            else
            {
                if (log.isSevereEnabled()) {
                    log.severe("getStringFromColumnName()", "getColumnIndex(columnName '" + columnName + "') returned: " + index, new Throwable());
                }
                return null;
            }
        }

        public final Long getLong(@NonNull Cursor cursor, String columnName)
        {
            int index = lookupColumnIndex(cursor, columnName);
            // A missing column or SQL NULL gives null.
            if(index < 0 || cursor.isNull(index))
            {
                return null;
            }
            return cursor.getLong(index);
        }

        public final Boolean getBoolean(@NonNull Cursor cursor, String columnName)
        {
            int index = lookupColumnIndex(cursor, columnName);
            if(index < 0 || cursor.isNull(index))
            {
                return null;
            }
            // Only a stored value of exactly 1 is true. For example, 2 or -1 gives false.
            return cursor.getInt(index) == 1;
        }
    }
}
