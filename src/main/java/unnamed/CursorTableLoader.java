/*
 * Loads a Cursor over an ORMLite table and, when the table's id column is not named '_id', wraps
 * the result in IdColumnCursor so lookups of '_id' resolve to the real id column, as Android
 * cursor adapters expect. The id column name is read once from the DAO's TableInfo and kept in
 * tableName, with initialized recording that the lookup happened. wrapCursor applies the same
 * wrapping to a cursor obtained elsewhere.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.table.TableInfo;

/**
 * Cursor loader for ORMLite tables that exposes the table's id column under the name '_id'.
 */
public class CursorTableLoader<T> extends EntityCursorLoader<T> {
    private final TaggedLogger logger = new TaggedLogger(this);

	public CursorTableLoader(Context context, ConnectionSourceProvider entityType, android.os.Bundle loaderArgs) {
		super(context, entityType, loaderArgs);
	}
	
	public CursorTableLoader(Context context, Dao dao, PreparedQuery query) {
		super(context, dao, query);
		
        // With the Bundle constructor the dao is not checked here, and the id column name is
        // resolved later, on the first loadInBackground().
        if (dao != null){
        	initIdColumnName();
        }
	}

    private String tableName;
    
    boolean initialized = false;
    
    private void initIdColumnName(){
    	if (initialized)
    		return;
    	if (dao != null){
	        final String idColumnName = getIdColumnName(dao);
	        // tableName holds the id column name, which createQuery() returns.
	        this.tableName = idColumnName;
	        initialized = true;
    	}
    }
    
	private String createQuery(){
		if (initialized)
			return tableName;
		
    	initIdColumnName();
    	
        return tableName;
	}
	
	private final static String getIdColumnName(Dao dao) {
		// Requires a BaseDaoImpl; any other Dao implementation fails with ClassCastException.
		TableInfo tableInfo = ((BaseDaoImpl) dao).getTableInfo();
		return tableInfo.getIdField().getColumnName();
	}

    
    @Override public Cursor loadInBackground() {
    	String idAlias = createQuery();
    	// Example: an id column named "userId" gets wrapped, and getColumnIndexOrThrow("_id") then
    	// returns the index of "userId"; a column already called "_id", or no dao, leaves the
    	// cursor unwrapped.
    	if (idAlias != null && !idAlias.equals("_id")){
    		Cursor cursor = super.loadInBackground();
    		return new IdColumnCursor(idAlias, cursor);
    	}

		return super.loadInBackground();
    }
    
    
    public static final Cursor wrapCursor(Dao dao, Cursor cursor){
		String idAlias = getIdColumnName(dao);
		if (idAlias.equals("_id")) {
			return cursor;
		} else {
			return new IdColumnCursor(idAlias, cursor);
		}
    }
    
    public static final class IdColumnCursor extends CursorWrapper {
		private final String idColumnName;
		
		public IdColumnCursor(String idColumnName, Cursor cursor){
			super(cursor);
			this.idColumnName = idColumnName;
		}
		
		@Override public final int getColumnIndexOrThrow(String name){
			// Only the exact name "_id" is remapped; every other name is looked up unchanged.
			String actualName = "_id".equals(name) ? idColumnName : name;
			return super.getColumnIndexOrThrow(actualName);
		}

        @Override
        public final void registerContentObserver(ContentObserver observer) {
            // Returns without registering when the wrapped cursor is already closed.
            if (this.isClosed()) {
                return;
            }
            
            super.registerContentObserver(observer);
        }
        
        @Override
        public final String toString(){
        	return super.toString() + "; wrapping: " + this.getWrappedCursor().toString();
        }
	}
    
	
    @Override
    public void onStartLoading() {
        getDao();
        getQuery();

        try {
            super.onStartLoading();
        } catch (IllegalStateException ise) {
            if (logger.isSevereEnabled()) logger.severe("onStartLoading() threw IllegalStateException", ise);
        }
    }
}
