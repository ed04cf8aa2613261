/*
 * Binding helper that puts a ConnectivityMonitor into a media controller widget's
 * internetAvailabilityChecker field.
 */
package unnamed;

import com.lanlarix.android.player.ui.LanlaRixMediaControllerWidget;

public final class MediaWidgetBindings {

  public static void bindState(LanlaRixMediaControllerWidget view, ConnectivityMonitor state) {
    view.internetAvailabilityChecker = state;
  }
}
