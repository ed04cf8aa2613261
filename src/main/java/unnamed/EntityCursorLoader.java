/*
 * Loads an Android Cursor from an OrmLite DAO and prepared query. In one mode the constructor
 * takes a ConnectionSourceProvider and a Bundle, and getDao()/getQuery() build the DAO and query
 * lazily on first call through the daoFor/queryFor hooks, which return null here. In the other
 * mode a ready DAO and query are passed in. loadInBackground compiles the query on a read-only
 * connection for the DAO's table and returns the underlying cursor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;

public abstract class EntityCursorLoader<T> extends OrmLiteCursorLoader<T>
{
    final ConnectionSourceProvider entityClass;
    final Bundle                   args;

    public EntityCursorLoader(Context context, ConnectionSourceProvider entityClass, Bundle args)
    {
        // The DAO and query start as null and are filled on the first getDao()/getQuery() call.
        super(context, null, null);
        this.entityClass = entityClass;
        this.args = args;
    }

    protected final Dao<T, ?> getDao()
    {
        // The DAO is created once and cached; if daoFor returns null, it is retried on the next
        // call.
        if(null == dao) dao = createDao();
        return dao;
    }

    @Override
    public PreparedQuery<T> getQuery()
    {
        if(null == query) query = createQuery();
        return query;
    }

    @SuppressWarnings("unchecked")
    private Dao<T, ?> createDao()
    {
        return daoFor(entityClass);
    }

    /**
     * Override point for building the DAO from the provider; the base returns null.
     */
    protected Dao<T, ?> daoFor(ConnectionSourceProvider entityType)
    {
        return null;
    }

    private PreparedQuery<T> createQuery()
    {
        return queryFor(entityClass, args);
    }

    /**
     * Override point for building the query from the provider and the loader arguments; the base
     * returns null.
     */
    protected PreparedQuery<T> queryFor(ConnectionSourceProvider entityType, Bundle args)
    {
        return null;
    }

    public EntityCursorLoader(Context context, Dao<T, ?> dao, PreparedQuery<T> query)
    {
        super(context, dao, query);
        this.entityClass = null;
        this.args = null;
    }

    @Override
    public Cursor loadInBackground()
    {
        Cursor result;
        try
        {
            // This reads the dao and query fields directly, so in the lazy mode getDao() and
            // getQuery() must have run before loading, or these fields are null.
            final DatabaseConnection connection = dao.getConnectionSource().getReadOnlyConnection(dao.getTableName());

            // The compiled statement is cast to AndroidCompiledStatement to reach the raw Cursor.
            // A SQLException from compiling is rethrown below as an unchecked RuntimeException.
            result = ((AndroidCompiledStatement)query.compile(connection, query.getType())).getCursor();
        }
        catch(SQLException e)
        {
            throw new RuntimeException(e);
        }

        // fill the cursor window while still on the loader thread
        result.getCount();
        return result;
    }
}
