/*
 * Collects cursors from several child loaders. Once every registered child has reported and none
 * is still in flight, it freezes them into one ManagedMergeCursor and passes it to onMergeCreated.
 * addChildLoaderId registers the loaders to expect. markChildInflight finds or creates a loader's
 * pending ChildCursorInfo and flags it as in flight. onChildCursorLoadFinished2 stores the new
 * cursor, closes the one it replaces, clears the flag and checks for completion. onLoaderReset2
 * drops a child's pending entry, and close2 closes all pending cursors. The shared state is
 * pendingInfos; when a merge cursor is built, it is made immutable, handed to that cursor, and the
 * field is set to null so the next round starts a new collection.
 */
package unnamed;

import android.database.Cursor;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.ManagedMergeCursor.ChildCursorInfo;

public abstract class MergeCursorManager
{
    /** Tagged logger static instance. */
    public static final TaggedLogger cleanUpTrace = new TaggedLogger("trace.cleanUpMergeCursors");
    /** Tagged logger static instance. */
    private static final TaggedLogger LOG = new TaggedLogger(MergeCursorManager.class.getSimpleName());

    /** Tagged logger instance. */
    private final TaggedLogger log = new TaggedLogger(this);

    /** false on construction, set to true by {@link #close2()} and never reset. */
    boolean closed = false;

    /**
     * Infos gathered for the current round, kept sorted by positionInMergeCursor; null between
     * rounds and after close2.
     */
    protected ChildCursorInfos pendingInfos;

    /**
     * Completion compares only the size of this list with the number of pending infos, not the ids
     * themselves.
     */
    private final List<Integer> childLoaderIds = new ArrayList<>();

    /**
     * Duplicate ids are ignored, so registering the same loader twice still counts as one expected
     * child.
     */
    public final void addChildLoaderId(int loaderId)
    {
        if(!childLoaderIds.contains(loaderId))
            childLoaderIds.add(loaderId);
    }

    /**
     * Factory hook for per-child info; the base ignores the loader and returns a plain
     * ChildCursorInfo.
     */
    protected ManagedMergeCursor.ChildCursorInfo newChildCursorInfo(Loader loader)
    {
        return new ManagedMergeCursor.ChildCursorInfo();
    }

    protected ManagedMergeCursor newMergeCursor(MergeCursorManager mergeCursorManager, ChildCursorInfos childCursorInfos)
    {
        return new ManagedMergeCursor(mergeCursorManager, childCursorInfos);
    }

    /**
     * Creates pendingInfos if it is null. If the infos are frozen, it logs and returns null
     * without creating anything. Otherwise it adds a new info for the loader and re-sorts the
     * list.
     */
    private ChildCursorInfo getOrCreatePendingInfo(Loader loader, int loaderId, int offset)
    {
        if(null == pendingInfos)
        {
            pendingInfos = new ChildCursorInfos();
        }
        else if(pendingInfos.immutable)
        {
            if(log.isSevereEnabled())
                log.severe("onLoaderReset()", "called when pendingChildCursorInfos.mImmutable is: " + pendingInfos.immutable, new Throwable());

            return null;
        }
        if(log.isFineEnabled())
            new StringBuilder("called with loaderId '").append(loader.getId()).append("', pendingChildCursorInfos.size(): ").append(pendingInfos.size()).append(", calling createChildCursorInfo() and adding to pendingChildCursorInfos current size ").append(pendingInfos.size()).append("...");

        ChildCursorInfo childCursorInfo = newChildCursorInfo(loader);
        childCursorInfo.offset = offset;
        childCursorInfo.loaderId = loaderId;
        // The merge position is the loader id, so children are ordered by ascending loader id; for
        // example, loaders 3, 1 and 2 are merged in the order 1, 2, 3.
        childCursorInfo.positionInMergeCursor = loaderId;
        pendingInfos.addInfo(childCursorInfo);

        pendingInfos.sortByPosition();
        return childCursorInfo;
    }

    /**
     * Under the lock, an existing info for the loader id is reused, so calling markChildInflight
     * again for the same loader does not add a second entry.
     */
    private ChildCursorInfo getOrCreateChildInfo(Loader loader, int loaderId, int offset)
    {
        try
        {
            lock.lock();
            if(null != pendingInfos)
            {
                if(log.isFineEnabled())
                    new StringBuilder("called with loaderId '").append(loaderId).append("', pendingChildCursorInfos.size(): ").append(pendingInfos.size());
                final ChildCursorInfo existingChildCursorInfoForLoaderId = pendingInfos.findByLoaderId(loaderId);
                if(null != existingChildCursorInfoForLoaderId)
                {
                    return existingChildCursorInfoForLoaderId;
                }
                if(log.isFineEnabled())
                    new StringBuilder("called with loaderId '").append(loaderId).append("', pendingChildCursorInfos does not contain entry with this loaderId");
            }
            else
            {
                if(log.isFineEnabled())
                    new StringBuilder("called with loaderId '").append(loaderId).append("', pendingChildCursorInfos is null.");
            }

            return getOrCreatePendingInfo(loader, loaderId, offset);
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Closes and detaches the reset loader's pending cursor and removes its info, so the pending
     * count drops and completion waits for that loader again. Nothing is removed once the infos
     * are frozen, and nothing happens when no round is pending.
     */
    public final void onLoaderReset2(int loaderId)
    {
        if(null != pendingInfos)
        {
            if(!pendingInfos.immutable)
            {
                final ChildCursorInfo existingChildCursorInfoForLoaderId = pendingInfos.findByLoaderId(loaderId);
                if(null != existingChildCursorInfoForLoaderId)
                {
                    final Cursor existingChildCursorForLoaderId = existingChildCursorInfoForLoaderId.getCursor();
                    if(null != existingChildCursorForLoaderId)
                    {
                        if(cleanUpTrace.isFineEnabled())
                            new StringBuilder("mergeCursor not set yet and cursor for loaderId ").append(loaderId).append(" has been reset, closing the old cursor.");

                        existingChildCursorForLoaderId.close();
                    }
                    existingChildCursorInfoForLoaderId.setCursor(null);
                    existingChildCursorInfoForLoaderId.setEnabled(false);
                    pendingInfos.remove(existingChildCursorInfoForLoaderId);
                }
            }
            else
            {
                if(log.isSevereEnabled())
                    log.severe("onLoaderReset()", "called when pendingChildCursorInfos.mImmutable is: " + pendingInfos.immutable, new Throwable());
            }
        }
    }

    /**
     * Held only around the find-or-create step in getOrCreateChildInfo.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Setting enabled marks the child as in flight for hasQueriesInflight. A loader must be marked
     * this way before its result arrives, because results for loaders with no pending info are
     * ignored.
     */
    public final void markChildInflight(Loader loader, int loaderId, int offset)
    {
        if(log.isFineEnabled())
            new StringBuilder("called with loaderId ").append(loaderId).append(", calling getOrCreateAndAddPendingChildCursorInfo() then setting cci inflight... pendingChildCursorInfos: ").append(pendingInfos == null ? "null" : (Object)Integer.valueOf(pendingInfos.size()));

        ChildCursorInfo childCursorInfo = getOrCreateChildInfo(loader, loaderId, offset);
        childCursorInfo.setEnabled(true);
    }

    /**
     * Checks run in order. A null cursor is logged and dropped. After close2, the cursor is
     * closed. With no pending round, or with frozen infos, the result is ignored, and with an
     * unknown loader id it is logged and ignored; in these three cases the cursor is left open.
     */
    public final void onChildCursorLoadFinished2(Loader loader, Cursor newChildCursor)
    {
        if(null == newChildCursor)
        {
            if(log.isSevereEnabled())
                log.severe("onChildCursorLoadFinished()", "called with null newChildCursor", new Throwable());

            return;
        }
        if(closed)
        {
            try
            {
                newChildCursor.close();
            }
            catch(Throwable throwable)
            {
                if(log.isSevereEnabled())
                    log.severe("onChildCursorLoadFinished()", "called when mClosed is true, error closing newChildCursor", throwable);
            }

            return;
        }
        if(null == pendingInfos)
        {
            if(log.isInfoEnabled())
                new Throwable();

            return;
        }

        if(null != pendingInfos && pendingInfos.immutable)
        {
            if(log.isSevereEnabled())
                log.severe("onChildCursorLoadFinished()", "called when pendingChildCursorInfos.mImmutable is: " + pendingInfos.immutable, new Throwable());

            return;
        }
        final int loaderId = loader.getId();
        final ChildCursorInfo existingChildCursorInfoForLoaderId = pendingInfos.findByLoaderId(loaderId);
        if(null == existingChildCursorInfoForLoaderId)
        {
            if(log.isSevereEnabled())
                log.severe("onChildCursorLoadFinished()", "called when pendingChildCursorInfos is set and size " + pendingInfos.size() + " but does not contain cci for loaderId " + loaderId + ".", new Throwable());

            return;
        }

        if(log.isFineEnabled())
            new StringBuilder("called by loaderId ").append(loaderId).append(" with childCursor with rowCount: ").append(newChildCursor.getCount()).append(" - existingChildCursorInfoForLoaderId: ").append(existingChildCursorInfoForLoaderId);

        // If the same cursor is delivered again, it is kept and not closed.
        if(existingChildCursorInfoForLoaderId.getCursor() == newChildCursor)
        {
            if(log.isSevereEnabled())
                log.severe("MergeCursorManager.onChildCursorLoadFinished()", "unexpectedly called with same childCursor as already in pendingChildCursorInfos for loaderId " + loaderId, new Throwable());
        }
        else
        {
            // The new cursor is stored before the old one is closed, so the info never points at a
            // closed cursor.
            final Cursor existingChildCursorForLoaderId = existingChildCursorInfoForLoaderId.getCursor();
            existingChildCursorInfoForLoaderId.setCursor(newChildCursor);
            if(null != existingChildCursorForLoaderId)
            {
                if(cleanUpTrace.isFineEnabled())
                    new StringBuilder("mergeCursor not set yet and cursor for loaderId ").append(loaderId).append(" has been replaced, closing the old one.");

                existingChildCursorForLoaderId.close();
            }
        }

        // This child is no longer in flight.
        existingChildCursorInfoForLoaderId.enabled = false;

        boolean queriesInflight = pendingInfos.hasQueriesInflight();

        // For example, with three registered ids, two finished infos and one still enabled, the
        // manager waits. When the third reports, the size is 3 of 3 and nothing is in flight, so
        // the merge cursor is built.
        if(pendingInfos.size() == childLoaderIds.size() && !queriesInflight)
        {
            // freeze the pending child cursor infos
            pendingInfos.makeImmutable();

            // create the new cursor
            ManagedMergeCursor mergeCursor = newMergeCursor(this, pendingInfos);

            if(cleanUpTrace.isFineEnabled())
                new StringBuilder().append(pendingInfos.size()).append("/").append(childLoaderIds.size()).append(" child cursors have reported results and queriesInflight: ").append(queriesInflight).append(", created new MergeCursor: ").append(mergeCursor);

            // reset pendingChildCursorInfos so the next onLoadFinished can add its child cursors to it
            pendingInfos = null;

            // hand the new cursor to the subclass
            onMergeCreated(mergeCursor);
        }
        else
        {
            if(log.isFineEnabled())
                new StringBuilder().append(pendingInfos.size()).append("/").append(childLoaderIds.size()).append(" have reported results, queriesInflight: ").append(queriesInflight).append(", waiting for more results...");
        }
    }

    /**
     * Receives the cursor built from the frozen infos; by then pendingInfos is already null, so
     * the manager no longer holds those infos.
     */
    protected abstract void onMergeCreated(ManagedMergeCursor mergeCursor);

    /**
     * closed is set first so cursors that arrive later are closed on delivery. Each pending child
     * cursor is closed, and a failure is logged without stopping the loop. Merge cursors already
     * handed to onMergeCreated are not touched.
     */
    public final void close2()
    {
        closed = true;

        if(null != pendingInfos)
        {
            for(ChildCursorInfo cci : pendingInfos)
            {
                final Cursor childCursor = cci.getCursor();
                if(null != childCursor)
                {
                    try
                    {
                        childCursor.close();
                    }
                    catch(Throwable throwable)
                    {
                        if(log.isSevereEnabled())
                            log.severe("close()", "failed to close child cursor " + childCursor, throwable);
                    }
                }
            }
            pendingInfos = null;
        }
    }

    /**
     * List of child infos that rejects additions once makeImmutable has run: addInfo logs and
     * returns false.
     */
    static final class ChildCursorInfos extends ArrayList<ChildCursorInfo> implements Cloneable
    {
        public ChildCursorInfos()
        {
            super();
        }

        /**
         * Sorts first, so the array follows merge position. An entry is null where an info has no
         * cursor yet.
         */
        public final Cursor[] toCursorArray()
        {
            sortByPosition();
            final Cursor[] cursors = new Cursor[size()];
            int i = 0;
            for(ChildCursorInfo childCursorInfo : this)
            {
                cursors[i++] = childCursorInfo.getCursor();
            }
            return cursors;
        }


        /**
         * Linear scan that returns the first info with that loader id, or null when none matches.
         */
        public final ChildCursorInfo findByLoaderId(final int loaderId)
        {
            for(ChildCursorInfo existingChildCursorForLoaderId : this)
            {
                if(existingChildCursorForLoaderId.loaderId == loaderId)
                {
                    return existingChildCursorForLoaderId;
                }
            }
            return null;
        }

        public final void sortByPosition()
        {
            Collections.sort(this, positionComparator);
        }

        private static final Comparator<ChildCursorInfo> positionComparator = new Comparator<ChildCursorInfo>() {
            @Override
            public final int compare(ChildCursorInfo a1, ChildCursorInfo a2)
            {
                // Ascending by position; for example, positions 2 and 5 give -3, so position 2
                // comes first.
                return a1.positionInMergeCursor - a2.positionInMergeCursor;
            }
        };

        /**
         * A child counts as in flight while its enabled flag is set.
         */
        public final boolean hasQueriesInflight()
        {
            for(ChildCursorInfo childCursorInfo : this)
            {
                if(childCursorInfo.enabled)
                    return true;
            }
            return false;
        }

        /**
         * Routing add through addInfo makes ArrayList.add also respect the immutable flag.
         */
        @Override
        public final boolean add(ChildCursorInfo childCursorInfo)
        {
            return addInfo(childCursorInfo);
        }

        public final boolean addInfo(ChildCursorInfo cci)
        {
            if(!immutable)
                return super.add(cci);
            if(LOG.isSevereEnabled())
                LOG.severe("ChildCursorInfos.add()", "mImmutable is " + this.immutable, new Throwable());

            return false;
        }

        @Override
        public final Object clone()
        {
            return copy();
        }

        /**
         * Each info is copied through its own copy(), and the new list starts mutable even if this
         * one is frozen.
         */
        private ChildCursorInfos copy()
        {
            ChildCursorInfos result = null;
            result = new ChildCursorInfos();
            for(ChildCursorInfo cci : this)
            {
                result.addInfo(cci.copy());
            }
            return result;
        }

        /**
         * Freezes the list and each info it holds.
         */
        public final void makeImmutable()
        {
            immutable = true;
            for(ChildCursorInfo cci : this)
            {
                cci.makeImmutable();
            }
        }

        // set once by makeImmutable(); afterwards additions are rejected
        private boolean immutable = false;
    }
}
