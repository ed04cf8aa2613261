/*
 * Turns each cursor row into an ItemRegistry holding a child object and a parent object parsed by
 * the subclass, for use by a cursor adapter that caches column lookups. Subclasses may leave out
 * either part by overriding includesChild() or includesParent(), and qualifyColumn() prefixes
 * column names with their table name when isPrefixed() reports the query does so.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.sql.SQLException;

import kotlin.jvm.internal.Intrinsics;

public abstract class ObjectCursorMapper<Parent,Child> extends ColumnCachingCursorAdapter {
    private final TaggedLogger logger = new TaggedLogger(ObjectCursorMapper.class.getSimpleName());

    public ObjectCursorMapper(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public Object cursorToObject(Cursor cursor) {
        try {
            return ObjectCursorMapper.this.mapRow(cursor);
        } catch (Throwable e) {
            // An SQLException from parsing passes through unwrapped, although cursorToObject
            // declares no checked exception.
            throw sneakyThrow(e);
        }
    }

    public final String qualifyColumn(String tableName, String columnName) {
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(columnName, "columnName");
        // Example: with isPrefixed("user") true, ("user", "id") gives "user_id"; otherwise "id".
        return ObjectCursorMapper.this.isPrefixed(tableName) ? "" + tableName + '_' + columnName : columnName;
    }

    private ItemRegistry mapRow(Cursor cursor) throws SQLException {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        ItemRegistry registry = new ItemRegistry();
		// The child is added before the parent, so with both included the registry holds child
		// then parent.
		if (includesChild()) {
			Child child = parseChild(cursor);
			registry.add(child);
        }
		if (includesParent()){
        Parent parent = this.parseParent(cursor);
        registry.add(parent);
		}
        return registry;
    }

    protected abstract Child parseChild(Cursor cursor) throws SQLException;

    public boolean includesChild() {
        return true;
    }

    public abstract boolean isPrefixed(String tableName);

    public abstract Parent parseParent(Cursor cursor) throws SQLException;

    public boolean includesParent() {
        return true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
