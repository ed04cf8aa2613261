/*
 * Reads two required string arguments, actionBarTitleText and contextualMediaId, from a Bundle
 * into an immutable value object. The constructor is private, so fromBundle is the only way to get
 * an instance. fromBundle either stores both keys or throws, so the getters never see a missing
 * key. equals, hashCode and toString are built from the same two values, so two instances read
 * from bundles with equal strings compare and hash alike.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class CategoryListFragmentArgs {
  /**
   * Raw map keyed by argument name. Only fromBundle writes to it, once, before returning the
   * instance, so the getters' casts to String always find a stored string.
   */
  @SuppressWarnings("ConstantConditions")
  private final HashMap arguments = new HashMap();

  private CategoryListFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static CategoryListFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CategoryListFragmentArgs __result = new CategoryListFragmentArgs();
    // Set before the first read, so unparcelling the bundle's contents uses this class's loader
    // rather than a default one.
    bundle.setClassLoader(CategoryListFragmentArgs.class.getClassLoader());
    // The checks run in a fixed order. When both keys are absent, the exception names
    // actionBarTitleText, and contextualMediaId is never inspected.
    if (bundle.containsKey("actionBarTitleText")) {
      String actionBarTitleText;
      actionBarTitleText = bundle.getString("actionBarTitleText");
      // A key that is present but maps to null is rejected just like a missing key. An empty
      // string is non-null and passes.
      if (actionBarTitleText == null) {
        throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("actionBarTitleText", actionBarTitleText);
    }
    else {
      throw new IllegalArgumentException("Required argument \"actionBarTitleText\" is missing and does not have an android:defaultValue");
    }
    // Reached only after the title has been stored. A failure here throws away the half-filled
    // instance with the exception, so no caller sees it.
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

  @Override
  public boolean equals(@Nullable Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    CategoryListFragmentArgs that = (CategoryListFragmentArgs) object;
    // Key presence is compared before value, so an absent key and a key mapped to null would count
    // as different. After fromBundle, both instances always hold both keys.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: with string hashes a and b, the result is 31*(31*1 + a) + b = 961 + 31a + b,
    // wrapping on int overflow. Swapping the two strings generally changes the hash.
    result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
    result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CategoryListFragmentArgs{"
        + "actionBarTitleText=" + getActionBarTitleText()
        + ", contextualMediaId=" + getContextualMediaId()
        + "}";
  }

}
