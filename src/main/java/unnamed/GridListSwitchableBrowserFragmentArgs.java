/*
 * Holds three required string arguments, actionBarTitleText, contextualMediaId and viewMode, read
 * from a Bundle in that order. fromBundle is the only way to build an instance, because the
 * constructor is private. It stores each value in a private map or throws
 * IllegalArgumentException, so the three getters always return non-null strings. equals and
 * hashCode cover exactly those three values, in the same order as they are read.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class GridListSwitchableBrowserFragmentArgs {
  /**
   * Holds exactly the three argument keys once fromBundle returns. A failed check throws before
   * the return, so a partly filled map is never reachable through an instance.
   */
  @SuppressWarnings("ConstantConditions")
  private final HashMap arguments = new HashMap();

  private GridListSwitchableBrowserFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static GridListSwitchableBrowserFragmentArgs fromBundle(@NonNull Bundle bundle) {
    GridListSwitchableBrowserFragmentArgs __result = new GridListSwitchableBrowserFragmentArgs();
    // The class loader is set before any value is read, so the bundle unparcels its contents with
    // this class's loader.
    bundle.setClassLoader(GridListSwitchableBrowserFragmentArgs.class.getClassLoader());
    // The order of checks decides which argument the exception names. A bundle missing every key
    // reports actionBarTitleText first.
    if (bundle.containsKey("actionBarTitleText")) {
      String actionBarTitleText;
      actionBarTitleText = bundle.getString("actionBarTitleText");
      if (actionBarTitleText == null) {
        throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("actionBarTitleText", actionBarTitleText);
    }
    else {
      throw new IllegalArgumentException("Required argument \"actionBarTitleText\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("contextualMediaId")) {
      String contextualMediaId;
      contextualMediaId = bundle.getString("contextualMediaId");
      if (contextualMediaId == null) {
        throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("contextualMediaId", contextualMediaId);
    }
    else {
      throw new IllegalArgumentException("Required argument \"contextualMediaId\" is missing and does not have an android:defaultValue");
    }
    // viewMode is read as plain text with no check of its content. Any non-null string, including
    // an empty one, is accepted and stored as given.
    if (bundle.containsKey("viewMode")) {
      String viewMode;
      viewMode = bundle.getString("viewMode");
      if (viewMode == null) {
        throw new IllegalArgumentException("Argument \"viewMode\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("viewMode", viewMode);
    }
    else {
      throw new IllegalArgumentException("Required argument \"viewMode\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public final String getActionBarTitleText() {
    return (String) arguments.get("actionBarTitleText");
  }

  @SuppressWarnings({"unchecked", "GetterOnBuilder"})
  @NonNull
  public final String getContextualMediaId() {
    return (String) arguments.get("contextualMediaId");
  }

  @SuppressWarnings({"unchecked", "GetterOnBuilder"})
  @NonNull
  public final String getViewMode() {
    // Returns the stored text unchanged. This class gives no meaning to particular view mode
    // values.
    return (String) arguments.get("viewMode");
  }

  @Override
  public boolean equals(@Nullable Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    // For each argument, key presence is compared before the value, so absent and null-valued keys
    // are told apart. Instances from fromBundle always have all three keys, so only the values
    // decide the result.
    GridListSwitchableBrowserFragmentArgs that = (GridListSwitchableBrowserFragmentArgs) object;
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

  @Override
  public int hashCode() {
    // Example: for string hashes a, b and c, the result is 31*(31*(31 + a) + b) + c = 29791 + 961a
    // + 31b + c, wrapping on int overflow.
    int result = 1;
    result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
    result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
    result = 31 * result + (getViewMode() != null ? getViewMode().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ContentCollectionsGridAndListCursorBindingBrowserFragmentArgs{"
        + "actionBarTitleText=" + getActionBarTitleText()
        + ", contextualMediaId=" + getContextualMediaId()
        + ", viewMode=" + getViewMode()
        + "}";
  }

}
