/*
 * Holder for a public, mutable PlaybackLog list, which starts out null.
 */
package unnamed;

import com.lanlarix.kit.database.model.PlaybackLog;

import java.util.List;

public final class PlaybackLogs {
    public List<PlaybackLog> logs;
}
