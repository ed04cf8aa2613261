package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The user's settings and account details kept on the device, in the preference file the
 * settings screen writes ("com.lanlarix.android.player").
 */
public final class UserPrefs {
    /**
     * Public so other code opens the same file. Renaming it would leave the stored settings
     * behind.
     */
    public static final String PREFS_NAME = "com.lanlarix.android.player";

    private static final String KEY_EMAIL = "USER_EMAIL";
    private static final String KEY_EMAIL_VERIFIED = "USER_EMAIL_VERIFIED";
    private static final String KEY_USERNAMES = "USERNAMES_BY_CHANNEL_UNIQUE_NAME";
    private static final String KEY_DONT_ASK_USERNAME = "DONT_ASK_USERNAME";
    private static final String KEY_DOWNLOAD_OVER_CELLULAR = "DOWNLOAD_OVER_CELLULAR";
    private static final String KEY_WIFI_ONLY_STREAMING = "WIFI_ONLY_STREAMING";

    private UserPrefs() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setEmail(Context context, String email) {
        getPreferences(context).edit().putString(KEY_EMAIL, email).apply();
    }

    public static String getUserEmail(Context context) {
        return getPreferences(context).getString(KEY_EMAIL, null);
    }

    public static void setEmailVerified(Context context, boolean verified) {
        getPreferences(context).edit().putBoolean(KEY_EMAIL_VERIFIED, verified).apply();
    }

    public static boolean isEmailVerified(Context context) {
        // False until a value is stored.
        return getPreferences(context).getBoolean(KEY_EMAIL_VERIFIED, false);
    }

    /** Replaces the stored usernames; null forgets them. */
    public static void setUsernamesByChannelUniqueName(Context context, Map<String, String> usernames) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (usernames == null) {
            editor.remove(KEY_USERNAMES);
        } else {
            // SharedPreferences has no map type, so the usernames are stored as a JSON string.
            editor.putString(KEY_USERNAMES, new Gson().toJson(usernames));
        }
        editor.apply();
    }

    /** The user's username on the channel, or null. */
    public static String lookup(Context context, String channelUniqueName) {
        String json = getPreferences(context).getString(KEY_USERNAMES, null);
        // A null channel name returns null without parsing anything.
        if (json == null || channelUniqueName == null) return null;
        // Parsed on every call. Stored JSON "null" gives a null map, handled below.
        Map<String, String> usernames = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        return usernames == null ? null : usernames.get(channelUniqueName);
    }

    /** True when the user asked not to be asked for a username again. */
    public static boolean isFlagSet(Context context) {
        // False until the user sets it.
        return getPreferences(context).getBoolean(KEY_DONT_ASK_USERNAME, false);
    }

    /** The settings' "download over cellular" switch; null until the user sets it. */
    public static Boolean getCellularDownloadAllowed(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // The contains check tells "never set" (null) apart from a stored false, which a
        // getBoolean default alone could not.
        return prefs.contains(KEY_DOWNLOAD_OVER_CELLULAR) ? prefs.getBoolean(KEY_DOWNLOAD_OVER_CELLULAR, false) : null;
    }

    /** Whether streaming is kept to wifi; null until stored, which the monitor reads as asking first on cellular. */
    public static Boolean getWifiOnlyStreaming(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Same as the cellular switch: null is a distinct answer from false.
        return prefs.contains(KEY_WIFI_ONLY_STREAMING) ? prefs.getBoolean(KEY_WIFI_ONLY_STREAMING, false) : null;
    }
}
