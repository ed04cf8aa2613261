/*
 * Reads the videos destination's four arguments back out of a Bundle: title, media id, collection
 * id and view mode. fromBundle checks each key in turn and rejects a missing key, or a null
 * string, with IllegalArgumentException. It stores the values in a private map that the getters,
 * equals, hashCode and toString then read. A bundle from
 * ActionVideoCollectionsToVideos.getArguments carries exactly these keys with these types.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

public class VideosFragmentArgs {
    /**
     * Filled only by fromBundle, which leaves all four keys present, with non-null strings. No
     * method changes the map afterwards.
     */
    private final HashMap arguments = new HashMap();
    
    private VideosFragmentArgs() {
    }
    
    /**
     * Keys are checked in order: title, media id, collection id, then view mode. The first missing
     * key or null string stops the read, so a later problem is reported only once the earlier ones
     * are fixed.
     */
    @SuppressWarnings("unchecked")
    public static VideosFragmentArgs fromBundle(Bundle bundle) {
        VideosFragmentArgs __result = new VideosFragmentArgs();
        // Set before the first read, so any Parcelable entries in the bundle are unparcelled with
        // this class's loader. A null bundle fails here with NullPointerException.
        bundle.setClassLoader(VideosFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("actionBarTitleText")) {
            String actionBarTitleText;
            actionBarTitleText = bundle.getString("actionBarTitleText");
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("actionBarTitleText", actionBarTitleText);
        } else {
            throw new IllegalArgumentException("Required argument \"actionBarTitleText\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("contextualMediaId")) {
            String contextualMediaId;
            contextualMediaId = bundle.getString("contextualMediaId");
            if (contextualMediaId == null) {
                throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("contextualMediaId", contextualMediaId);
        } else {
            throw new IllegalArgumentException("Required argument \"contextualMediaId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("collectionId")) {
            int collectionId;
            // A value of another type under this key is read by Bundle.getInt as 0 rather than
            // rejected. No range check follows, so 0 and negative ids are accepted.
            collectionId = bundle.getInt("collectionId");
            __result.arguments.put("collectionId", collectionId);
        } else {
            // Unlike the string arguments, a present int cannot be null, so absence is the only
            // failure for this key.
            throw new IllegalArgumentException("Required argument \"collectionId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("viewMode")) {
            String viewMode;
            viewMode = bundle.getString("viewMode");
            if (viewMode == null) {
                throw new IllegalArgumentException("Argument \"viewMode\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("viewMode", viewMode);
        } else {
            throw new IllegalArgumentException("Required argument \"viewMode\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }
    
    @SuppressWarnings("unchecked")
    public final String getActionBarTitleText() {
        return (String) arguments.get("actionBarTitleText");
    }
    
    @SuppressWarnings("unchecked")
    public final String getContextualMediaId() {
        return (String) arguments.get("contextualMediaId");
    }
    
    /**
     * Private, so outside code cannot read the collection id from this holder. Only equals,
     * hashCode and toString use it, and its unboxing relies on fromBundle having stored the key.
     */
    @SuppressWarnings("unchecked")
    private int getCollectionId() {
        return (int) arguments.get("collectionId");
    }
    
    @SuppressWarnings("unchecked")
    public final String getViewMode() {
        return (String) arguments.get("viewMode");
    }
    
    /**
     * Instances from fromBundle always hold all four keys, so the containsKey steps always agree
     * and only the values decide equality.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        VideosFragmentArgs that = (VideosFragmentArgs) object;
        if (arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
            return false;
        }
        if (getActionBarTitleText() != null ? !getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() != null) {
            return false;
        }
        if (arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
            return false;
        }
        if (getContextualMediaId() != null ? !getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() != null) {
            return false;
        }
        if (arguments.containsKey("collectionId") != that.arguments.containsKey("collectionId")) {
            return false;
        }
        if (getCollectionId() != that.getCollectionId()) {
            return false;
        }
        if (arguments.containsKey("viewMode") != that.arguments.containsKey("viewMode")) {
            return false;
        }
        if (getViewMode() != null ? !getViewMode().equals(that.getViewMode()) : that.getViewMode() != null) {
            return false;
        }
        return true;
    }
    
    /**
     * Uses a 31-based fold in equals' order. For example, title hash 1, media id hash 2,
     * collectionId 3 and view-mode hash 4 give 32, 994, 30817 and then 955331.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
        result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
        result = 31 * result + getCollectionId();
        result = 31 * result + (getViewMode() != null ? getViewMode().hashCode() : 0);
        return result;
    }
    
    @Override
    public String toString() {
        return "VideosCursorBindingBrowserFragmentArgs{"
            + "actionBarTitleText=" + getActionBarTitleText()
            + ", contextualMediaId=" + getContextualMediaId()
            + ", collectionId=" + getCollectionId()
            + ", viewMode=" + getViewMode()
        + "}";
    }
}
