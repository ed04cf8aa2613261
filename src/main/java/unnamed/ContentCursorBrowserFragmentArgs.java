/*
 * Rebuilds the four arguments of the content collections destination from a Bundle. fromBundle
 * checks that every key is present and that each String is non-null, then copies the values into a
 * private map. The getters, equals, hashCode and toString all read from that map. The keys are the
 * same ones ActionContentCollectionsToContent.getArguments writes, so a Bundle built there passes
 * every check.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

public class ContentCursorBrowserFragmentArgs {
    private final HashMap arguments;

    /**
     * Private, so fromBundle is the only way to get an instance, and every instance has passed its
     * checks.
     */
    private ContentCursorBrowserFragmentArgs() {
        this.arguments = new HashMap();
    }

    /**
     * The bundle must be non-null, because setClassLoader is called on it first. Keys are checked
     * in the order title, contextual media id, collection id, view mode. The first problem throws
     * IllegalArgumentException, and later arguments are not looked at.
     */
    public static ContentCursorBrowserFragmentArgs fromBundle(Bundle bundle) {
        ContentCursorBrowserFragmentArgs __result = new ContentCursorBrowserFragmentArgs();
        // Makes any unparcelling on the following reads use this app's class loader.
        bundle.setClassLoader(ContentCursorBrowserFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("actionBarTitleText")) {
            String actionBarTitleText = bundle.getString("actionBarTitleText");
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("actionBarTitleText", actionBarTitleText);
        } else {
            throw new IllegalArgumentException("Required argument \"actionBarTitleText\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("contextualMediaId")) {
            String contextualMediaId = bundle.getString("contextualMediaId");
            if (contextualMediaId == null) {
                throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("contextualMediaId", contextualMediaId);
        } else {
            throw new IllegalArgumentException("Required argument \"contextualMediaId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("collectionId")) {
            // Only the key's presence is checked, not its type: Bundle.getInt returns 0 when the
            // key holds a value of another type, so a wrongly typed entry becomes collection id 0
            // rather than an error.
            __result.arguments.put("collectionId", Integer.valueOf(bundle.getInt("collectionId")));
        } else {
            throw new IllegalArgumentException("Required argument \"collectionId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("viewMode")) {
            String viewMode = bundle.getString("viewMode");
            if (viewMode == null) {
                throw new IllegalArgumentException("Argument \"viewMode\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("viewMode", viewMode);
        } else {
            throw new IllegalArgumentException("Required argument \"viewMode\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public final String getActionBarTitleText() {
        return (String) this.arguments.get("actionBarTitleText");
    }

    public final String getContextualMediaId() {
        return (String) this.arguments.get("contextualMediaId");
    }

    /**
     * Private, so only equals, hashCode and toString read the collection id.
     */
    private int getCollectionId() {
        return ((Integer) this.arguments.get("collectionId")).intValue();
    }

    public final String getViewMode() {
        return (String) this.arguments.get("viewMode");
    }

    /**
     * Unlike the directions classes, there is no action id here; equality depends only on the four
     * values.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ContentCursorBrowserFragmentArgs that = (ContentCursorBrowserFragmentArgs) object;
        if (this.arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
            return false;
        }
        if (getActionBarTitleText() != null ? !getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() != null) {
            return false;
        }
        if (this.arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
            return false;
        }
        if (getContextualMediaId() != null ? !getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() != null) {
            return false;
        }
        if (this.arguments.containsKey("collectionId") != that.arguments.containsKey("collectionId")) {
            return false;
        }
        if (getCollectionId() != that.getCollectionId()) {
            return false;
        }
        if (this.arguments.containsKey("viewMode") != that.arguments.containsKey("viewMode")) {
            return false;
        }
        if (getViewMode() != null ? !getViewMode().equals(that.getViewMode()) : that.getViewMode() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Same 31-based fold as the directions, without the action id. Example: hashes 1 and 2,
        // collection id 3 and view mode hash 4 give 32, 994, 30817 and finally 955331.
        return 31 * (31 * (31 * (31 * 1 + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0)) + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0)) + getCollectionId()) + (getViewMode() != null ? getViewMode().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ContentCursorBindingBrowserFragmentArgs{actionBarTitleText=" + getActionBarTitleText() + ", contextualMediaId=" + getContextualMediaId() + ", collectionId=" + getCollectionId() + ", viewMode=" + getViewMode() + "}";
    }
}
