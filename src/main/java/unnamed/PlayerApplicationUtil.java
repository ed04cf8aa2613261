/*
 * Stores the given ConnectivityMonitor in the application's internetAvailabilityChecker field,
 * replacing any earlier value.
 */
package unnamed;

import com.lanlarix.android.player.LanlaRixPlayerApplication;

public final class PlayerApplicationUtil {

    public static void setSession(LanlaRixPlayerApplication app, ConnectivityMonitor endPointInfo) {
        app.internetAvailabilityChecker = endPointInfo;
    }
}
