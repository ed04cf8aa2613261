/*
 * A merge cursor whose child infos carry the OrmLite PreparedQuery that produced each child
 * cursor, so the query for the current row can be looked up. getPreparedQuery asks for the child
 * covering the current position and returns its query. It logs and returns null when there is no
 * child or the child is not an OrmLiteChildCursorInfo. OrmLiteChildCursorInfo adds the query to
 * the base info and keeps it through copy and clone.
 */
package unnamed;

import com.j256.ormlite.stmt.PreparedQuery;

import unnamed.MergeCursorManager.ChildCursorInfos;

public final class MergeCursorWithQuery extends ManagedMergeCursor
{
    /**
     * The result depends on the cursor's current position, so the cursor must be moved to the
     * wanted row first.
     */
    public final PreparedQuery<?> getPreparedQuery()
    {
        PreparedQuery<?> query = null;
        ChildCursorInfo cci = getCurrentChildCursor();
        if(null != cci)
        {
            if(cci instanceof OrmLiteChildCursorInfo)
            {
                query = ((OrmLiteChildCursorInfo)cci).getPreparedQuery();
            }
            else
            {
                if(log.isSevereEnabled())
                    log.severe("getPreparedQuery()",
                               "getChildCursorInfoForCurrentRow() returned non-OrmLiteChildCursorInfo for current merge position " + this.getPosition() + ": " +
                               cci.getClass().getName(), new Throwable());
            }
        }
        else
        {
            if(log.isSevereEnabled())
                log.severe("getPreparedQuery()", "getChildCursorInfoForCurrentRow() returned null, current merge position: " + this.getPosition(), new Throwable());
        }
        return query;
    }

    /** Tagged logger instance. */
    private final TaggedLogger log = new TaggedLogger(this);

    public MergeCursorWithQuery(MergeCursorManager manager, ChildCursorInfos childCursorInfos)
    {
        super(manager, childCursorInfos);
    }

    /**
     * Child info that also records the PreparedQuery of the loader that produced its cursor.
     */
    public final static class OrmLiteChildCursorInfo extends ChildCursorInfo
    {
        public OrmLiteChildCursorInfo(PreparedQuery preparedQuery)
        {
            this();
            this.preparedQuery = preparedQuery;
        }

        public OrmLiteChildCursorInfo()
        {
            super();
        }

        /**
         * Starts from an empty info and lets copyTo fill in both the base fields and the query.
         */
        @Override
        public final ChildCursorInfo copy()
        {
            MergeCursorWithQuery.OrmLiteChildCursorInfo result = null;
            result = new MergeCursorWithQuery.OrmLiteChildCursorInfo();
            copyTo(result);
            return result;
        }

        @Override
        protected final void copyTo(ChildCursorInfo target)
        {
            MergeCursorWithQuery.OrmLiteChildCursorInfo oliteTarget = null;
            super.copyTo(target);
            // The target must be an OrmLiteChildCursorInfo. The query reference is shared with the
            // copy, not duplicated.
            oliteTarget = (MergeCursorWithQuery.OrmLiteChildCursorInfo)target;
            oliteTarget.preparedQuery = this.preparedQuery;
        }

        public final PreparedQuery getPreparedQuery()
        {
            return preparedQuery;
        }

        PreparedQuery preparedQuery;

        /**
         * Returns copy() rather than calling Object.clone, so no CloneNotSupportedException is
         * raised here.
         */
        @Override
        public final Object clone()
            throws CloneNotSupportedException
        {
            return copy();
        }
    }
}
