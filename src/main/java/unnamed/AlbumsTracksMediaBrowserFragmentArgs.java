/*
 * Reads two required string arguments, a title and a media id, out of a `Bundle` into an immutable
 * holder. `fromBundle` is the only way to create one, since the constructor is private. It throws
 * `IllegalArgumentException` when either key is missing or maps to null, so the getters return
 * non-null values for any instance it returns. `equals`, `hashCode` and `toString` work over those
 * two values.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

public class AlbumsTracksMediaBrowserFragmentArgs {
  private final HashMap arguments = new HashMap();

  private AlbumsTracksMediaBrowserFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static AlbumsTracksMediaBrowserFragmentArgs fromBundle(Bundle bundle) {
    AlbumsTracksMediaBrowserFragmentArgs __result = new AlbumsTracksMediaBrowserFragmentArgs();
    // Sets the class loader before any read so the bundle can rebuild its contents with this
    // class's loader; only strings are read afterwards.
    bundle.setClassLoader(AlbumsTracksMediaBrowserFragmentArgs.class.getClassLoader());
    // Two failure cases: a missing key throws the "required argument" error, and a present key
    // with a null value throws the non-null error.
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
    // Same rules as the title: the key must exist and hold a non-null string.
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
    // Both keys have been stored by this point, as each branch that skips the put throws.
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

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AlbumsTracksMediaBrowserFragmentArgs that = (AlbumsTracksMediaBrowserFragmentArgs) object;
    if (arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
      return false;
    }
    // For instances from `fromBundle` both values are non-null, so this reduces to
    // `String.equals`.
    if (getActionBarTitleText() != null ? !getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() != null) {
      return false;
    }
    if (arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
      return false;
    }
    if (getContextualMediaId() != null ? !getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For title "a" (97) and id "b" (98): 31+97 = 128, then 128*31+98 = 4066.
    result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
    result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AlbumsTracksMediaBrowserFragmentArgs{"
        + "actionBarTitleText=" + getActionBarTitleText()
        + ", contextualMediaId=" + getContextualMediaId()
        + "}";
  }
}
