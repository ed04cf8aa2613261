package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.sql.SQLException;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

/**
 * A cursor list whose rows fall into sections under sticky headers: rows with the same value in
 * the header id column share a header, drawn from the header object the row mapper parses.
 */
public abstract class CursorBindingListAdapter<CursorData, VDB extends ViewDataBinding, Header, Item>
        extends CursorRecyclerAdapter<CursorData, VDB> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    /** Header id of rows whose id column is empty (the placeholder section). */
    private static final long NULL_HEADER_ID = -2L;

    /**
     * context is not kept.
     */
    public CursorBindingListAdapter(Context context, ColumnCachingCursorAdapter<CursorData> cursorAdapter) {
        super(cursorAdapter);
    }

    /** The column whose value tells the sections apart. */
    public abstract String getIdColumn(ColumnCachingCursorAdapter cursorAdapter);

    /** A holder for a header (isHeader) for the row the cursor stands on. */
    public abstract RecyclerView.ViewHolder createViewHolder(Cursor cursor, ViewGroup parent, boolean isHeader);

    public abstract void bindCollectible(RecyclerView.ViewHolder holder, Header header);

    /**
     * Null when there is no adapter, no cursor, or the position is out of range. This moves the
     * shared cursor.
     */
    private Cursor moveTo(int position) {
        Cursor cursor = mCursorAdapter == null ? null : mCursorAdapter.getCursor();
        return cursor != null && cursor.moveToPosition(position) ? cursor : null;
    }

    @Override
    public long getHeaderId(int position) {
        Cursor cursor = moveTo(position);
        if (cursor == null) {
            // Returning -1 for an unreachable row keeps it apart from NULL_HEADER_ID (-2).
            return -1L;
        }
        int column = cursor.getColumnIndex(getIdColumn(mCursorAdapter));
        // A missing column and an SQL NULL both go to the placeholder section.
        return column < 0 || cursor.isNull(column) ? NULL_HEADER_ID : cursor.getLong(column);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Uses the cursor wherever it stands now, since no position is given here.
        return createViewHolder(mCursorAdapter.getCursor(), parent, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        Cursor cursor = moveTo(position);
        if (cursor == null) {
            return;
        }
        try {
            // mCursorAdapter must also be an ObjectCursorMapper, or the cast throws. SQLException
            // is rethrown unchecked.
            bindCollectible(holder, (Header) ((ObjectCursorMapper) mCursorAdapter).parseParent(cursor));
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
