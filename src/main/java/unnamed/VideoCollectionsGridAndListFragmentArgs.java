/*
 * Reads a destination's arguments back out of a Bundle into a typed holder. The only way to get an
 * instance is fromBundle, which requires the title, media id and view mode keys to be present with
 * non-null string values. It copies those values into a private map and throws
 * IllegalArgumentException at the first one that is missing or null. The public getters, equals,
 * hashCode and toString all read that same map.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

public class VideoCollectionsGridAndListFragmentArgs {
    /**
     * Filled only by fromBundle. Once it returns, all three keys hold non-null strings, and no
     * method changes them.
     */
    private final HashMap arguments = new HashMap();
    
    private VideoCollectionsGridAndListFragmentArgs() {
    }
    
    /**
     * Keys are checked in a fixed order: title, then media id, then view mode. When several are
     * missing, the exception names the first in that order. Keys this class does not read, such as
     * collectionId, are ignored.
     */
    @SuppressWarnings("unchecked")
    public static VideoCollectionsGridAndListFragmentArgs fromBundle(Bundle bundle) {
        VideoCollectionsGridAndListFragmentArgs __result = new VideoCollectionsGridAndListFragmentArgs();
        // Set before the first read, so any Parcelable entries in the bundle are unparcelled with
        // this class's loader. A null bundle fails here with NullPointerException.
        bundle.setClassLoader(VideoCollectionsGridAndListFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("actionBarTitleText")) {
            String actionBarTitleText;
            // Bundle.getString returns null both for a stored null and for a value of another
            // type, so either case fails the check below.
            actionBarTitleText = bundle.getString("actionBarTitleText");
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("actionBarTitleText", actionBarTitleText);
        } else {
            // No default value is defined, so an absent key fails the whole read rather than
            // leaving the field empty.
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
    
    @SuppressWarnings("unchecked")
    public final String getViewMode() {
        return (String) arguments.get("viewMode");
    }
    
    /**
     * Instances from fromBundle always hold all three keys, so the containsKey steps always agree
     * and only the string values decide the result.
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
        VideoCollectionsGridAndListFragmentArgs that = (VideoCollectionsGridAndListFragmentArgs) object;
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
        if (arguments.containsKey("viewMode") != that.arguments.containsKey("viewMode")) {
            return false;
        }
        if (getViewMode() != null ? !getViewMode().equals(that.getViewMode()) : that.getViewMode() != null) {
            return false;
        }
        return true;
    }
    
    /**
     * Uses the same 31-based fold as equals' order. For example, hashes 2, 3 and 4 give 33, then
     * 1026, then 31810.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
        result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
        result = 31 * result + (getViewMode() != null ? getViewMode().hashCode() : 0);
        return result;
    }
    
    @Override
    public String toString() {
        return "VideoCollectionsGridAndListCursorBindingBrowserFragmentArgs{"
            + "actionBarTitleText=" + getActionBarTitleText()
            + ", contextualMediaId=" + getContextualMediaId()
            + ", viewMode=" + getViewMode()
        + "}";
    }
}
