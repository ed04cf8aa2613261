/*
 * Computes a value through the subclass's runImpl() and caches it, using a ReentrantLock so only
 * one thread runs the computation at a time. get() first checks the cached result without the
 * lock; when it is null or forceClear is set, it takes the lock and checks again, so threads that
 * waited behind the first caller return its result instead of recomputing. A failure in runImpl()
 * stores null as the result and keeps the throwable in error.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Caching Runnable that blocks threads calling get() when it's not done yet, and
 * performs the runnable in the thread that calls get() (if it's the first to get the lock and the result is null).
 * <p/>
 * While a non-null result is cached, get() simply returns it unless forceClear is set.
 */
public abstract class BlockingSyncCachingTask<T> {
    /**
     * Null means nothing is cached, so a runImpl() that returns null is run again on every get().
     */
    private T result;
    /**
     * Set only when runImpl() throws; a later successful run leaves the earlier throwable in
     * place.
     */
    protected Throwable error;
    protected TaggedLogger logger = null;


    /**
     * Not taken under the lock, so it can race with a get() that is computing.
     */
    public void clearResult() {
        result = null;
    }

    protected final ResultLock lock = new ResultLock();

    protected void setResult(T newResult) { this.result = newResult; }

    /**
     * With forceClear true, the check after locking passes as well, so concurrent forceClear
     * callers each run runImpl() in turn rather than sharing one result.
     */
    public final T get(final boolean forceClear) {
        TaggedLogger log = logger;
        if (log != null && log.isFineEnabled()) {
            LOG("called, result: '" + (result) + "'...", forceClear);
            new Throwable();
        }
        if (result == null || forceClear) {
            if (logger != null && logger.isFineEnabled()) {
                LOG("result null or forceClear true, trying to grab lock " + (lock) + "... (Thread: " + (Thread.currentThread().getName()) + ")", forceClear);
            }
            if (logger != null && logger.isFineEnabled()) {
                LOG("grabbing lock " + (lock) + "...", forceClear);
            }
            lock.logLock();
            // Blocks until the thread currently running runImpl() releases the lock.
            lock.lock();
            try {
                if (logger != null && logger.isFineEnabled()) {
                    LOG("grabbed lock, checking again in case result has been set in the meantime (forceClear: " + forceClear + ")...", (forceClear));
                }
                // Rechecked under the lock because another thread may have stored a result while
                // this one waited.
                if (result == null || forceClear) {
                    try {
                        if (logger != null && logger.isFineEnabled()) {
                            LOG("grabbed lock " + (lock) + ", calling runImpl()...", forceClear);
                        }
                        lock.logLock();
                        T newResult = runImpl();
                        if (logger != null && logger.isFineEnabled()) {
                            LOG("runImpl() returned newResult: " + (newResult), forceClear);
                        }
                        setResult(newResult);
                    } catch (Throwable t) {
                        LOG("runImpl() threw exception", t, forceClear);
                        setResult(null);
                        this.error = t;
                    }
                }
            }
            finally {
                lock.logLock();
                if (logger != null && logger.isFineEnabled()) {
                    LOG("releasing lock " + (lock) + "... this Thread: " + (Thread.currentThread().getName()), forceClear);
                }
                // Unlocking in finally releases the lock even if runImpl() handling or logging
                // throws; otherwise waiting threads would block forever.
                lock.unlock();
                if (logger != null && logger.isFineEnabled()) {
                    LOG("released lock " + (lock) + ".", forceClear);
                }
                lock.logLock();
            }
        }
        if (logger != null && logger.isFineEnabled()) {
            LOG("returning: '" + (result) + "'...", forceClear);
        }
        // Returns null after a failed run; the cause is then in error.
        return result;
    }


    public final boolean hasResult() {
        return result != null;
    }


    /**
     * Runs in the thread of the get() call that finds no result (or forceClear), while that thread
     * holds lock.
     */
    public abstract T runImpl();


    private void LOG(String msg, boolean forceClear) {
        // the message is built but not emitted
        msg = "BlockingSynchronousCachingRunnable.get(forceClear: " + forceClear + ") " + msg;
    }

    /**
     * The only logging helper here that emits, at severe level, with the throwable attached.
     */
    private void LOG(String msg, Throwable t, boolean forceClear) {
        if (logger != null && logger.isSevereEnabled()) {
            logger.severe("BlockingSynchronousCachingRunnable.get(forceClear: " + forceClear + ")", msg, t);
        }
    }


    //====================================================================================================================
    public static final class ResultLock extends ReentrantLock {
        /**
         * Private, so only BlockingSyncCachingTask creates instances, one per task in the lock
         * field.
         */
        private ResultLock() {
            super();
        }

        private void logOwner() {
            TaggedLogger log = logger;
            if (log != null && log.isFineEnabled()) {
                Thread owner = getOwner();
                if (owner != null) {
                    String threadMsg = "reentrantLock.logOwner(Thread: '" + (Thread.currentThread().getName()) + "')";
                    String ownerMsg = "reentrantlock " + (this) + " locked by Thread named '" + owner.getName() + "' stacktrace: \n" + (DebugUtils.formatStackTrace(owner.getStackTrace()));
                }
            }
        }

        /**
         * Reports hold count, queue length and owner only when the lock's own logger field is set
         * and fine logging is on; that field is separate from the task's logger.
         */
        public final void logLock() {
            TaggedLogger log = logger;
            if (log != null && log.isFineEnabled()) {
                String threadMsg = "reentrantLock.log(Thread: " + (Thread.currentThread().getName()) + ")";
                String lockMsg = "lock " + (this) + " (holdCount: " + (getHoldCount()) + ", queueLength: " + (getQueueLength()) + ", isHeldByCurrentThread: " + (isHeldByCurrentThread()) + ", hasQueuedThreads: " + (hasQueuedThreads()) + ")... ";
                logOwner();
            }
        }


        private TaggedLogger logger = null;
    }
}
