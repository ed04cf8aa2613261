package unnamed;

/**
 * Body of v1/user/register and v1/user/login: the credentials, the push token of the device, the
 * EULA and marketing answers (null when the form did not show them) and whether the app is the
 * portal.
 */
public final class UserProfile {
    public final String email;
    public final String password;
    public final String pushNotificationToken;
    public final Builder userAgreements;
    public final boolean portal;

    /**
     * userAgreements and pushNotificationToken may be null; the tests log in with both null.
     */
    public UserProfile(String email, String password, String pushNotificationToken, Builder userAgreements, boolean portal) {
        this.email = email;
        this.password = password;
        this.pushNotificationToken = pushNotificationToken;
        this.userAgreements = userAgreements;
        this.portal = portal;
    }

    /**
     * A channel username has to be chosen when none is set, or when it is still the account's own
     * identifier.
     */
    public static boolean usernameRequiresUpdate(String uid, String username) {
        // The match is exact. For uid "u42": null, "", "  " and "u42" need an update, but " u42"
        // does not, since only the emptiness test trims.
        return username == null || username.trim().isEmpty() || username.equals(uid);
    }

    /** The EULA and marketing tickboxes of the login/signup form. */
    public static final class Builder {
        /**
         * Each field stays null when the form did not show that tickbox, so null means not asked
         * rather than false.
         */
        public Boolean channelEulaAgreed;
        public Boolean channelMarketingOptIn;
        public Boolean lanlarixEulaAgreed;
        public Boolean lanlarixMarketingOptIn;

        @Override
        public String toString() {
            return "Builder(channelEulaAgreed=" + channelEulaAgreed + ", channelMarketingOptIn=" + channelMarketingOptIn
                    + ", lanlarixEulaAgreed=" + lanlarixEulaAgreed + ", lanlarixMarketingOptIn=" + lanlarixMarketingOptIn + ")";
        }
    }

    /** Marketing opt-ins sent with PUT v1/user; a null value leaves that opt-in as it is. */
    public static final class MarketingTickboxes {
        public Boolean lanlarixMarketingOptIn;
        public Boolean channelMarketingOptIn;

        @Override
        public String toString() {
            return "MarketingTickboxes(lanlarixMarketingOptIn=" + lanlarixMarketingOptIn + ", channelMarketingOptIn=" + channelMarketingOptIn + ")";
        }
    }

    /** The user's current marketing opt-ins for one channel. */
    public static final class MarketingOptIns {
        /**
         * These are primitive fields: unlike MarketingTickboxes, both opt-ins always have a value.
         */
        public final boolean lanlarixMarketingOptIn;
        public final boolean channelMarketingOptIn;

        public MarketingOptIns(boolean lanlarixMarketingOptIn, boolean channelMarketingOptIn) {
            this.lanlarixMarketingOptIn = lanlarixMarketingOptIn;
            this.channelMarketingOptIn = channelMarketingOptIn;
        }
    }
}
