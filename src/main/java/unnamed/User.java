package unnamed;

import java.util.List;
import java.util.Map;

/**
 * The signed-in user as the API returns it (in UserResponse and LoginResponse): its channels
 * (roles, subscriptions, registrations), its bundle subscriptions, its username per channel and
 * its marketing opt-ins.
 */
public final class User {
    public String uid;
    public String email;
    public boolean emailVerified;
    /**
     * The keys are the channels' unique (clean) names.
     */
    public Map<String, String> usernamesByChannelUniqueName;
    public List<ChannelRole> channelRoles;
    public List<Integer> channelSubscriptions;
    public List<String> channelRegistrations;
    public List<BundleSubscription> bundleSubscriptions;
    /**
     * Boxed: null when the API leaves it out. UserCredentials reads null as not opted in.
     */
    public Boolean lanlarixMarketingOptIn;
    /** clean names of the channels whose marketing the user opted in to */
    public List<String> channelMarketingOptIns;

    /** A role the user holds on a channel (e.g. its owner or team member). */
    public static final class ChannelRole {
        public Integer channelId;
        public String role;
    }

    public static boolean usernameRequiresUpdate(String uid, String username) {
        return UserProfile.usernameRequiresUpdate(uid, username);
    }

    @Override
    public String toString() {
        // Email, usernames and opt-ins are kept out of this string.
        return "User(uid=" + uid + ", emailVerified=" + emailVerified
                + ", channelRegistrations=" + channelRegistrations
                + ", channelSubscriptions=" + channelSubscriptions + ")";
    }
}
