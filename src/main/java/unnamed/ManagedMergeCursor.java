/*
 * Merges several child cursors, each described by a ChildCursorInfo, into one MergeCursor whose
 * '_id' values stay distinct across children. A lookup of '_id' returns the sentinel index -1 and
 * caches the current child's real id column; getLong(-1) then reads that column and adds the
 * child's offset. findChildCursor maps a merged position to its child by summing child row counts
 * in list order. Observer registration on the merged cursor is gated by observersEnabled, which
 * the constructor turns off after MergeCursor's own constructor has run.
 */
package unnamed;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.MergeCursor;

import unnamed.MergeCursorManager.ChildCursorInfos;

public class ManagedMergeCursor extends MergeCursor {
    private static final TaggedLogger LOG = new TaggedLogger(ManagedMergeCursor.class.getSimpleName());
    private final TaggedLogger logger = new TaggedLogger(this);

    /**
     * Same list whose cursors were passed to MergeCursor, so its order matches the merged row
     * order used by findChildCursor.
     */
    private final ChildCursorInfos childCursors;
    
    /**
     * Counts every info, including those whose cursor is null.
     */
    public final int getChildCount(){ return this.childCursors.size(); }

    private boolean observersEnabled = true;
    
    /**
     * Constructs a cursor from the cursors of the given child cursor infos, which are then made immutable.
     */
    @SuppressWarnings("deprecation")
    public ManagedMergeCursor(MergeCursorManager mergeCursorManager, ChildCursorInfos childCursorInfos) {
        super(childCursorInfos.toCursorArray());
        if (logger.isFineEnabled()) { String msg = "Creating new BetterMergeCursor from MergeCursorManager '" + mergeCursorManager + "'"; }
        // Runs after super(), so registrations made while MergeCursor was being built are
        // unaffected; later register and unregister calls on this cursor return early.
        observersEnabled = false;
        
        this.childCursors = childCursorInfos; childCursorInfos.makeImmutable();
    }

    private ChildCursorInfos getChildCursors() { return childCursors; }

    /**
     * Example: children with 3 and 4 rows; position 5 gives cumulative 3 (5 < 3 fails), then 7 (5
     * < 7), so the second child is returned.
     */
    final ChildCursorInfo findChildCursor(int position) {
        ChildCursorInfo childCursorInfo = null;
        int numRowsCumulative = 0;
        for (ChildCursorInfo cci : getChildCursors()) {
            // A child with a null cursor adds no rows and is skipped.
            if (cci.getCursor() == null) { if (LOG.isSevereEnabled()) LOG.severe("ChildCursorInfo for loaderId " + cci.loaderId + " has null cursor", new Throwable());  continue; }
            
            int rowsIncludingThisOne = cci.getCursor().getCount();
            numRowsCumulative += rowsIncludingThisOne;

            // Strict comparison because positions are zero-based: a 3-row first child covers
            // positions 0 to 2.
            if (position < numRowsCumulative){
                childCursorInfo = cci;
                break;                
            }   
        }
        // Positions at or past the sum of child row counts find no child; null is returned after
        // logging.
        if (childCursorInfo == null){
            if(LOG.isSevereEnabled())LOG.severe("did not find childCursor for requested pos " + position + " in " + this.getChildCursors().size() + " childcursors, numRowsCumulative: " + numRowsCumulative + ", merged count: " + this.getCount(), new Throwable());
        }

        return childCursorInfo;
    }
    
    /**
     * Uses the merged cursor's current position, so it must be called while positioned on a row.
     */
    final ChildCursorInfo getCurrentChildCursor(){
        return findChildCursor(this.getPosition());
    }
    

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        if ("_id".equals(columnName)){
        	ChildCursorInfo childCursorInfos =	this.getCurrentChildCursor();
        	if (childCursorInfos.idColumnIndex == null){
        		// The child's own lookup throws if it has no '_id' column.
        		int columnIndex = childCursorInfos.getCursor().getColumnIndexOrThrow(columnName);
                if (columnIndex >= 0){
                	childCursorInfos.idColumnIndex = columnIndex;
        		}
                if (LOG.isFineEnabled()) { String msg = "called for '_id', childCursorInfos.idColumnIndex was not set, set it to " + columnIndex + "."; }
        	}
            // Always returns -1 for '_id', even once the index is cached; only getLong() treats -1
            // specially, so '_id' must be read as a long.
            return -1;
        }
        return super.getColumnIndexOrThrow(columnName);
    }
    
    
    @Override
    public long getLong(int columnIndex) {
        if (columnIndex == -1){
        	// Example: a row from a child with offset 1000 whose id column holds 7 reads as 1007.
        	ChildCursorInfo childCursorInfos =	this.getCurrentChildCursor();
        	if (childCursorInfos.idColumnIndex == null){
        		if (LOG.isFineEnabled()) { String msg = "getLong() called with -1 but childCursorInfos for loader " + childCursorInfos.loaderId + " has null idColumnIndex, calling getColumnIndexOrThrow('_id')..."; }
        		int idColumnIndex = childCursorInfos.getCursor().getColumnIndexOrThrow("_id");
        		if (idColumnIndex >= 0){
        			childCursorInfos.idColumnIndex = idColumnIndex;
        		}
        	}
        	// Still null only when the child's lookup returned a negative index.
        	if (childCursorInfos.idColumnIndex == null){
                if (LOG.isSevereEnabled()) LOG.severe("getLong() called with -1 but childCursorInfos for loader " + childCursorInfos.loaderId + " has null idColumnIndex");
                return -1;
        	}
        	
        	// -1 is what getColumnIndexOrThrow("_id") returns; the child's id gets the child's offset added.
            return super.getLong(childCursorInfos.idColumnIndex) + childCursorInfos.offset;
        } else {
            return super.getLong(columnIndex);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (!observersEnabled) {
            return;
        }
        // Registration on a closed cursor is ignored.
        if (isClosed()) { return; } 
        if (LOG.isFineEnabled()) { String msg = "bmc '" + this + "' registering ContentObserver: " + observer; }
        super.registerDataSetObserver(observer);
    }

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (!observersEnabled) {
			return;
		}
		super.unregisterDataSetObserver(observer);
	}

    @Override
    public void registerContentObserver(ContentObserver observer) {
        if (!observersEnabled) {
            return;
        }
        if (isClosed()) { return; }
        if (LOG.isFineEnabled()) { String msg = "bmc '" + this + "' registering ContentObserver: " + observer; }
        super.registerContentObserver(observer);
    }
    
    

	@Override
	public void unregisterContentObserver(ContentObserver observer) {
		if (!observersEnabled) {
			return;
		}
        if (LOG.isFineEnabled()) { String msg = "bmc '" + this + "' unregistering ContentObserver: " + observer; }
        super.unregisterContentObserver(observer);
	}

    
    
	
    //====================================================================================================================
    /**
     * Extra information kept for each child cursor, such as its id offset and the index of its '_id' column.
     */
    public static class ChildCursorInfo implements Cloneable {
    	
    	/**
    	 * Builds the copy through copy() rather than Object.clone(), so the copy holds exactly the
    	 * fields copyTo sets.
    	 */
    	@Override
    	public Object clone() throws CloneNotSupportedException {
    		return copy();
    	}
    	
    	
    	/**
    	 * Added to every id read from this child in getLong(-1), keeping ids from different
    	 * children apart.
    	 */
    	int offset;
    	int loaderId;
    	public final int getLoaderId(){ return loaderId; }
		
    	int positionInMergeCursor;
    	
        boolean enabled = false;
        public final void setEnabled(boolean enabled) { this.enabled = enabled; }
    	
		/**
		 * Null until the first '_id' lookup on a row of this child caches the index.
		 */
		Integer idColumnIndex;


        private Cursor cursor;
        private boolean immutable = false;
        public final void setCursor(Cursor cursor) {
            // Once immutable, the cursor can no longer be replaced; the call is ignored and logged
            // at severe level with a stack trace.
            if (!this.immutable)
            this.cursor = cursor;
            else
                if (LOG.isSevereEnabled()) LOG.severe("ChildCursorInfo.setCursor()", "called when mImmutable is: " + this.immutable, new Throwable());
        }
        public final Cursor getCursor(){ return this.cursor; }
        public final void makeImmutable(){ this.immutable = true; }
        
        protected void copyTo(ChildCursorInfo copy){
			copy.cursor = this.cursor;
			copy.offset = this.offset;
			copy.loaderId = this.loaderId;
			copy.positionInMergeCursor = this.positionInMergeCursor;
			copy.enabled = this.enabled;
			copy.idColumnIndex = this.idColumnIndex;
			// The immutable flag is copied too, so a copy of a frozen info is frozen as well.
			copy.immutable = this.immutable;
        }
        
        
        
		/**
		 * Shallow: the copy shares the same Cursor object.
		 */
		public ChildCursorInfo copy(){
			ChildCursorInfo copy = new ChildCursorInfo();
			copyTo(copy);
			return copy;
		}
    }
}
