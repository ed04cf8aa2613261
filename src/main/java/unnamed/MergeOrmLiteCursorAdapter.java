/*
 * Cursor adapter over a MergeCursorWithQuery. It maps each row to an object with the PreparedQuery
 * of the child cursor that row comes from, and chooses view types by child loader id. Rows from
 * raw queries go to rawCursorToObject along with the loader id; other rows are mapped by
 * query.mapRow over the merge cursor. A separate query cannot be set through changeCursor, since
 * each child brings its own query.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

import unnamed.ManagedMergeCursor.ChildCursorInfo;

public abstract class MergeOrmLiteCursorAdapter extends ColumnCachingCursorAdapter<Object>
{
    private final TaggedLogger log = new TaggedLogger("LanlaRixPlayerSupportFragment(" + getClass().getSimpleName() + ")");

    @Override
    public Object cursorToObject(Cursor cursor) throws SQLException
    {
        // The cursor must be a MergeCursorWithQuery positioned on the row, because the query is
        // looked up from the current position.
        MergeCursorWithQuery mergeCursor = (MergeCursorWithQuery)cursor;
        PreparedQuery<?> query = queryOf(mergeCursor);

        if(query.getType() == StatementBuilder.StatementType.SELECT_RAW)
        {
            ChildCursorInfo currentChildCursor = ((ManagedMergeCursor)cursor).getCurrentChildCursor();
            return rawCursorToObject(mergeCursor, currentChildCursor.loaderId);
        }

        // The results wrap the merge cursor itself, so mapRow reads the current row's columns from
        // the merged cursor.
        DatabaseResults results = new AndroidDatabaseResults(cursor, null, true);

        Object mappedRow = query.mapRow(results);
        return mappedRow;
    }

    /**
     * Subclasses that merge raw queries must override this method; the default throws
     * SQLException.
     */
    protected Object rawCursorToObject(MergeCursorWithQuery mergeCursor, int loaderId) throws SQLException
    {
        throw new SQLException("rawCursorToObject(mergeCursor, itemViewType) not implemented.");
    }

    /**
     * Maps a child loader id to the view type for rows from that child.
     */
    protected abstract int itemViewTypeOf(int loaderId);

    /**
     * When there is no cursor, or no child covers the position, this returns
     * IGNORE_ITEM_VIEW_TYPE.
     */
    @Override
    public final int getItemViewType(int position)
    {
        ManagedMergeCursor mergeCursor = (ManagedMergeCursor)getCursor();
        if(null != mergeCursor)
        {
            ChildCursorInfo childCursorInfo = mergeCursor.findChildCursor(position);
            if(null != childCursorInfo)
            {
                return itemViewTypeOf(childCursorInfo.getLoaderId());
            }
            return ColumnCachingCursorAdapter.IGNORE_ITEM_VIEW_TYPE;
        }
        else
        {
            if(log.isSevereEnabled())
                log.severe("getItemViewType()", "getCursor() returned null.", new Throwable());

            return ColumnCachingCursorAdapter.IGNORE_ITEM_VIEW_TYPE;
        }
    }

    /**
     * Moves the merge cursor to the position and reads its _ID column; getColumnIndexOrThrow
     * throws when that column is absent. Returns 0 when there is no cursor or the move fails. The
     * cursor stays at the new position afterwards.
     */
    @Override
    public long getItemId(int position)
    {
        ManagedMergeCursor mergeCursor = (ManagedMergeCursor)getCursor();

        if(null != mergeCursor)
        {
            if(mergeCursor.moveToPosition(position))
                return mergeCursor.getLong(mergeCursor.getColumnIndexOrThrow(BaseColumns._ID));
        }
        return 0;
    }

    public MergeOrmLiteCursorAdapter(Context context)
    {
        super(context);
    }

    /**
     * Only a null query is accepted, and the cursor is passed on with a null query. Any non-null
     * query throws UnsupportedOperationException.
     */
    @Override
    public final void changeCursor(Cursor cursor, PreparedQuery<Object> newQuery)
    {
        if(null != newQuery) throw new UnsupportedOperationException(
                "changeCursor(Cursor, PreparedQuery) cannot be called on MergeOrmLiteCursorAdapter because the MergeCursor can be composed of multiple child Cursors each with their own PreparedQuery. Call changeMergeCursor() with the updated MergeCursor.");

        super.changeCursor(cursor, null);
    }


    /**
     * One view type per child cursor; a cursor must already be set, since it is cast and used
     * directly.
     */
    @Override
    public int getViewTypeCount()
    {
        return ((ManagedMergeCursor)getCursor()).getChildCount();
    }

    private static PreparedQuery<?> queryOf(MergeCursorWithQuery mergeCursor)
    {
        PreparedQuery<?> currentChildCursorPreparedQuery = mergeCursor.getPreparedQuery();
        return currentChildCursorPreparedQuery;
    }
}
