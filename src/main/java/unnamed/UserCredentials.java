package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Keeps the last user the API returned (login, v1/user) on the device, and answers the settings
 * screen's questions about it: usernames, whether the profile is complete, the account summary and
 * the marketing opt-ins.
 */
public final class UserCredentials {
    private static final String PREFS_NAME = "UserCredentials";
    private static final String KEY_USER = "user";

    /** Dates (bundle subscription ends) are stored in one fixed format, whatever the locale. */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

    private UserCredentials() {
    }

    /** Stores the user; null forgets it (logout). */
    public static void setUser(Context context, User user) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            // The whole user is kept as one JSON string under a single key.
            editor.putString(KEY_USER, GSON.toJson(user));
        }
        // apply writes to disk in the background, but an immediate getUser already sees the new
        // value.
        editor.apply();
    }

    public static User getUser(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        // The JSON is parsed on every call. Changing the returned object stores nothing until
        // setUser.
        return json == null ? null : GSON.fromJson(json, User.class);
    }

    public static String getChannelUsername(Context context, String channelCleanName) {
        User user = getUser(context);
        if (user == null || user.usernamesByChannelUniqueName == null) {
            return null;
        }
        return user.usernamesByChannelUniqueName.get(channelCleanName);
    }

    /** The account's own identifier, which a channel username must differ from. */
    public static String getUsername(Context context) {
        User user = getUser(context);
        return user == null ? null : user.uid;
    }

    /** The profile is complete once the account's email address is verified. */
    public static boolean isProfileComplete(Context context) {
        User user = getUser(context);
        return user != null && user.emailVerified;
    }

    /** The email address the app is signed in with. */
    public static CharSequence getAccountSummary(Context context) {
        User user = getUser(context);
        return user == null ? null : user.email;
    }

    public static UserProfile.MarketingOptIns getMarketingOptIns(Context context, String channelCleanName) {
        User user = getUser(context);
        if (user == null) {
            return null;
        }
        return new UserProfile.MarketingOptIns(
                Boolean.TRUE.equals(user.lanlarixMarketingOptIn),
                user.channelMarketingOptIns != null && user.channelMarketingOptIns.contains(channelCleanName));
    }

    private static SharedPreferences prefs(Context context) {
        // The application context, so no Activity is held by the preferences lookup.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
