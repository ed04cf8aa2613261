/*
 * Contract for resolving a DownloadHelper.SessionResult from two boolean flags, plus a release
 * call.
 */
package unnamed;

public interface SessionProvider {
    DownloadHelper.SessionResult resolveSession(boolean first, boolean second);

    void release();
}
