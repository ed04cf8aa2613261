/*
 * Reads three required navigation arguments (two non-null strings and an int) out of a Bundle into
 * a private map and exposes them through getters. fromBundle is the only way to build an instance.
 * It throws IllegalArgumentException as soon as a key is absent or a string is null, so every
 * instance it returns holds all three keys. equals, hashCode and toString all read the values back
 * through the getters.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class AlbumFragmentArgs {

    @SuppressWarnings("unused")
    private final HashMap<String, Object> values = new HashMap<>();

    /**
     * Private so that fromBundle, which checks every argument, is the only way to create an
     * instance.
     */
    private AlbumFragmentArgs() {
    }

    @SuppressWarnings({"deprecation"})
    @NonNull
    public static AlbumFragmentArgs fromBundle(@NonNull Bundle bundle) {
        AlbumFragmentArgs __result = new AlbumFragmentArgs();
        // Set before any read so that values deserialized from the bundle resolve against this
        // class's loader.
        bundle.setClassLoader(AlbumFragmentArgs.class.getClassLoader());
        // Arguments are checked one after another; the first one that is absent or null aborts the
        // whole parse, so a partly filled object is never returned.
        if (bundle.containsKey("actionBarTitleText")) {
            String actionBarTitleText;
            actionBarTitleText = bundle.getString("actionBarTitleText");
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument " + "\"actionBarTitleText\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("actionBarTitleText", actionBarTitleText);
        } else {
            throw new IllegalArgumentException("Required argument \"actionBarTitleText\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("contextualMediaId")) {
            String contextualMediaId;
            contextualMediaId = bundle.getString("contextualMediaId");
            if (contextualMediaId == null) {
                throw new IllegalArgumentException("Argument " + "\"contextualMediaId\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("contextualMediaId", contextualMediaId);
        } else {
            throw new IllegalArgumentException("Required argument \"contextualMediaId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("collectionId")) {
            int collectionId;
            // There is no null check here, unlike the strings: getInt yields a primitive, so a
            // present key always gives a usable number.
            collectionId = bundle.getInt("collectionId");
            __result.values.put("collectionId", collectionId);
        } else {
            throw new IllegalArgumentException("Required argument \"collectionId\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @NonNull
    public final String getActionBarTitleText() {
        return (String) values.get("actionBarTitleText");
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @NonNull
    public final String getContextualMediaId() {
        return (String) values.get("contextualMediaId");
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    private int getCollectionId() {
        // The cast unboxes the stored Integer; for objects made by fromBundle it cannot meet null,
        // because fromBundle always stores this key.
        return (int) values.get("collectionId");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AlbumFragmentArgs that = (AlbumFragmentArgs) object;
        // Key presence is compared before the values, so two objects differ when only one of them
        // holds an argument, even if both getters would return null.
        if (values.containsKey("actionBarTitleText") != that.values.containsKey("actionBarTitleText")) {
            return false;
        }
        if (getActionBarTitleText() != null ? !getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() != null) {
            return false;
        }
        if (values.containsKey("contextualMediaId") != that.values.containsKey("contextualMediaId")) {
            return false;
        }
        if (getContextualMediaId() != null ? !getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() != null) {
            return false;
        }
        if (values.containsKey("collectionId") != that.values.containsKey("collectionId")) {
            return false;
        }
        if (getCollectionId() != that.getCollectionId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the three values with the usual multiply-by-31 scheme; for example title "A"
        // (hash 65), id "B" (hash 66) and collectionId 3 give ((31 + 65) * 31 + 66) * 31 + 3 =
        // 94305.
        int result = 1;
        result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
        result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
        result = 31 * result + getCollectionId();
        return result;
    }

    @Override
    public String toString() {
        return "AlbumMediaBrowserFragmentArgs{" +
                "actionBarTitleText=" + getActionBarTitleText() +
                ", contextualMediaId=" + getContextualMediaId() +
                ", collectionId=" + getCollectionId() +
                "}";
    }
}
