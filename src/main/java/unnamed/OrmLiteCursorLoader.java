/*
 * Runs the prepared query on the Dao's read-only connection in loadInBackground and hands the
 * cursor to the loader machinery, which keeps the single current cursor in the cursor field.
 * deliverResult swaps and closes cursors, onStartLoading reuses a held cursor or starts a load,
 * and onReset closes the cursor. The loader observes the Dao from its first start until it is
 * reset. Each Dao change marks the content changed, so a started loader reloads at once and a
 * stopped one reloads on its next start.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;

/**
 * Loads the cursor of an ORMLite prepared query on the loader thread, for the androidx
 * LoaderManager the browse screens use (ormlite-android's own apptools.support loader extends the
 * pre-androidx support library's AsyncTaskLoader). Reloads when the Dao reports a change.
 */
public class OrmLiteCursorLoader<T> extends AsyncTaskLoader<Cursor> implements Dao.DaoObserver {
    protected Dao<T, ?> dao;
    protected PreparedQuery<T> query;
    protected Cursor cursor;

    public OrmLiteCursorLoader(Context context, Dao<T, ?> dao, PreparedQuery<T> query) {
        super(context);
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result;
        try {
            DatabaseConnection connection = dao.getConnectionSource().getReadOnlyConnection(dao.getTableName());
            // The cast holds only for statements from ORMLite's Android connection source, whose
            // compiled statement can hand back its raw cursor.
            result = ((AndroidCompiledStatement) query.compile(connection, query.getType())).getCursor();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Counting makes the cursor run its query here on the loader thread rather than on first
        // use by the UI.
        result.getCount();
        return result;
    }

    @Override
    public void deliverResult(Cursor newCursor) {
        if (isReset()) {
            if (newCursor != null) {
                newCursor.close();
            }
            return;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        if (isStarted()) {
            super.deliverResult(newCursor);
        }
        // The old cursor is closed only after the new one has been delivered, so the UI moves off
        // it before it closes. A redelivery of the same cursor does not close it.
        if (oldCursor != null && oldCursor != newCursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (dao != null) {
            dao.registerObserver(this);
        }
        if (cursor == null) {
            forceLoad();
        } else {
            deliverResult(cursor);
            if (takeContentChanged()) {
                forceLoad();
            }
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor canceled) {
        if (canceled != null && !canceled.isClosed()) {
            canceled.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
        if (dao != null) {
            dao.unregisterObserver(this);
        }
    }

    @Override
    public void onChange() {
        onContentChanged();
    }

    public PreparedQuery<T> getQuery() {
        return query;
    }
}
