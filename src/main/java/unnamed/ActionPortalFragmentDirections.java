/*
 * Navigation directions that lead away from the portal screen. Two factories wrap a fixed action
 * id in ActionOnlyNavDirections, which carries no arguments. toSettingsActivity returns an
 * ActionToSettingsActivity that carries a channel clean name and a launch-user-profile flag.
 */
package unnamed;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lanlarix.android.player.R;

import java.util.HashMap;

public final class ActionPortalFragmentDirections {

    /**
     * Each call returns a new instance with the defaults set by the constructor: no channel name
     * and no profile launch.
     */
    public static ActionToSettingsActivity toSettingsActivity() {
        return new ActionToSettingsActivity();
    }

    /** From the portal to the homepage of the channel the user chose. */
    public static NavDirections actionPortalFragmentToHomeFragment() {
        return new ActionOnlyNavDirections(R.id.action_portalFragment_to_homeFragment);
    }

    /**
     * Uses the plain toSettings action, which takes no arguments, unlike toSettingsActivity.
     */
    public static NavDirections toSettingsDirection() {
        return new ActionOnlyNavDirections(R.id.toSettings);
    }

    /**
     * Stores its arguments in a map keyed by the same names that getArguments writes into the
     * Bundle, so the keys and the Bundle stay in step.
     */
    public static final class ActionToSettingsActivity implements NavDirections {
        private final HashMap arguments;

        /**
         * Both keys are put here and no shown code removes them, so the containsKey checks below
         * always pass.
         */
        private ActionToSettingsActivity() {
            this.arguments = new HashMap();
            // A null name is stored on purpose, and getArguments passes it on as a null String
            // extra.
            this.arguments.put("channelCleanName", null);
            this.arguments.put("launchUserProfile", false);
        }

        @Override
        public final int getActionId() {
            return R.id.action_portalFragment_to_settingsActivity;
        }

        @Override
        @SuppressWarnings("unchecked")
        public final Bundle getArguments() {
            // A new Bundle is built on each call, so a caller that changes it does not change this
            // object's arguments.
            final Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("channelCleanName"))
                __outBundle.putString("channelCleanName", (String) this.arguments.get("channelCleanName"));
            if (this.arguments.containsKey("launchUserProfile"))
                __outBundle.putBoolean("launchUserProfile", (boolean) this.arguments.get("launchUserProfile"));
            return __outBundle;
        }

        private String getChannelCleanName() {
            return (String) this.arguments.get("channelCleanName");
        }

        private boolean getLaunchUserProfile() {
            return (boolean) this.arguments.get("launchUserProfile");
        }

        @Override
        public final boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;
            final ActionToSettingsActivity that = (ActionToSettingsActivity) object;
            if (this.arguments.containsKey("channelCleanName") != that.arguments.containsKey("channelCleanName")) return false;
            // Null-safe comparison: two null names are equal, while a null and a non-null name are
            // not.
            if (getChannelCleanName() != null ? !getChannelCleanName().equals(that.getChannelCleanName()) : that.getChannelCleanName() != null) return false;
            if (this.arguments.containsKey("launchUserProfile") != that.arguments.containsKey("launchUserProfile")) return false;
            if (getLaunchUserProfile() != that.getLaunchUserProfile()) return false;
            // Both sides return the same constant action id, so this check never makes two
            // instances differ.
            return getActionId() == that.getActionId();
        }

        @Override
        public final int hashCode() {
            int result = 1;
            // With the defaults the hash is 31*(31*(31*1+0)+0)+actionId, which is 29791 plus the
            // action id.
            result = 31 * result + (getChannelCleanName() != null ? getChannelCleanName().hashCode() : 0);
            result = 31 * result + (getLaunchUserProfile() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public final String toString() {
            return "ActionPortalFragmentToSettingsActivity(actionId=" + getActionId() + "){" +
                    "channelCleanName=" + getChannelCleanName() +
                    ", launchUserProfile=" + getLaunchUserProfile() +
                    "}";
        }
    }
}
