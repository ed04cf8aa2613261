/*
 * Builds NavDirections objects for four navigation actions, each pairing a fixed R.id action id
 * with a Bundle of arguments. A static factory passes the values to a private constructor, which
 * rejects null strings and stores the values in a private map. getArguments later copies that map
 * into a fresh Bundle, and getActionId names the action. The androidx navigation controller reads
 * both when navigating. The title, media id and view mode keys are the same strings the argument
 * holders' fromBundle methods read. hashCode and toString also fold in the action id.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import java.util.HashMap;

/**
 * Holds only static factories. Every nested direction class has a private constructor, so these
 * four methods are the only way to create directions.
 */
public final class NavigationDirections {

  /**
   * Arguments pass straight to the constructor, which checks the strings in parameter order. A
   * null title, media id or view mode throws IllegalArgumentException rather than yielding a
   * direction with a missing key.
   */
  @NonNull
  public static ActionCategoryListToContent actionCategoryListToContent(
      @NonNull String actionBarTitleText, @NonNull String contextualMediaId, int collectionId,
      @NonNull String viewMode) {
    return new ActionCategoryListToContent(actionBarTitleText, contextualMediaId, collectionId, viewMode);
  }

  /**
   * Takes the same four arguments as the content action and produces an identical argument bundle.
   * Only the class and the action id from getActionId differ.
   */
  @NonNull
  public static ActionCategoryListToVideos actionCategoryListToVideos(
      @NonNull String actionBarTitleText, @NonNull String contextualMediaId, int collectionId,
      @NonNull String viewMode) {
    return new ActionCategoryListToVideos(actionBarTitleText, contextualMediaId, collectionId, viewMode);
  }

  /**
   * Same as the content action without viewMode, so the resulting bundle carries three keys.
   */
  @NonNull
  public static ActionCategoryListToAlbum actionCategoryListToAlbum(
      @NonNull String actionBarTitleText, @NonNull String contextualMediaId, int collectionId) {
    return new ActionCategoryListToAlbum(actionBarTitleText, contextualMediaId, collectionId);
  }

  /**
   * Needs only the media id, so the resulting bundle has no title, collection or view mode key.
   */
  @NonNull
  public static ActionCategoryToFavourites actionCategoryToFavourites(
      @NonNull String contextualMediaId) {
    return new ActionCategoryToFavourites(contextualMediaId);
  }

  /**
   * Direction whose map, once constructed, always holds four entries: three non-null strings and a
   * boxed collectionId.
   */
  public static final class ActionCategoryListToContent implements NavDirections {
    @SuppressWarnings("ConstantConditions")
    private final HashMap arguments;

    private ActionCategoryListToContent(@NonNull String actionBarTitleText,
        @NonNull String contextualMediaId, int collectionId, @NonNull String viewMode) {
      // The map is created before the checks so each put has a target. If a later check throws,
      // the partly filled instance is discarded along with the exception.
      this.arguments = new HashMap();
      if (actionBarTitleText == null) {
        throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("actionBarTitleText", actionBarTitleText);
      if (contextualMediaId == null) {
        throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contextualMediaId", contextualMediaId);
      // collectionId is a primitive, so it needs no null check. Any int, including 0 or a negative
      // value, is stored boxed as an Integer.
      this.arguments.put("collectionId", collectionId);
      if (viewMode == null) {
        throw new IllegalArgumentException("Argument \"viewMode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("viewMode", viewMode);
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("actionBarTitleText")) {
        String actionBarTitleText = (String) arguments.get("actionBarTitleText");
        __result.putString("actionBarTitleText", actionBarTitleText);
      }
      if (arguments.containsKey("contextualMediaId")) {
        String contextualMediaId = (String) arguments.get("contextualMediaId");
        __result.putString("contextualMediaId", contextualMediaId);
      }
      if (arguments.containsKey("collectionId")) {
        // Unboxes the stored Integer for putInt. The constructor always stores this key, so the
        // lookup finds a value.
        int collectionId = (int) arguments.get("collectionId");
        __result.putInt("collectionId", collectionId);
      }
      if (arguments.containsKey("viewMode")) {
        String viewMode = (String) arguments.get("viewMode");
        __result.putString("viewMode", viewMode);
      }
      return __result;
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    private String getActionBarTitleText() {
      return (String) arguments.get("actionBarTitleText");
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    private String getContextualMediaId() {
      return (String) arguments.get("contextualMediaId");
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    private int getCollectionId() {
      // Unboxing cast on the map value. It relies on the constructor having put collectionId,
      // which it does for every instance.
      return (int) arguments.get("collectionId");
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    private String getViewMode() {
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
      // The getClass check above means that is the same action type. So the final getActionId
      // comparison always matches here, and only the four argument values decide the result.
      ActionCategoryListToContent that = (ActionCategoryListToContent) object;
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
      // Compared with != because both sides are primitive ints after unboxing.
      if (getCollectionId() != that.getCollectionId()) {
        return false;
      }
      if (arguments.containsKey("viewMode") != that.arguments.containsKey("viewMode")) {
        return false;
      }
      if (getViewMode() != null ? !getViewMode().equals(that.getViewMode()) : that.getViewMode() != null) {
        return false;
      }
      // The action id is a constant of this class, so for two instances of the same class this
      // test never fails.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
      result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
      result = 31 * result + getCollectionId();
      result = 31 * result + (getViewMode() != null ? getViewMode().hashCode() : 0);
      // Example: with hashes a (title), b (media id), d (view mode) and collectionId c, the result
      // is 28629151 + 923521a + 29791b + 961c + 31d + actionId, wrapping on int overflow.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Puts the action id first, then the four arguments in constructor order, which makes logged
      // directions easy to tell apart.
      return "ActionCategoryListToContent(actionId=" + getActionId() + "){"
          + "actionBarTitleText=" + getActionBarTitleText()
          + ", contextualMediaId=" + getContextualMediaId()
          + ", collectionId=" + getCollectionId()
          + ", viewMode=" + getViewMode()
          + "}";
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant for this class. The navigation controller uses it to look up the action in the
      // navigation graph.
      return R.id.action_category_list_to_content;
    }
  }

  /**
   * Same argument layout, validation and bundle keys as the content direction. Because equals
   * checks the class, a videos direction never equals a content direction with the same arguments.
   */
  public static final class ActionCategoryListToVideos implements NavDirections {
    @SuppressWarnings("ConstantConditions")
    private final HashMap arguments;

    private ActionCategoryListToVideos(@NonNull String actionBarTitleText,
        @NonNull String contextualMediaId, int collectionId, @NonNull String viewMode) {
      this.arguments = new HashMap();
      if (actionBarTitleText == null) {
        throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("actionBarTitleText", actionBarTitleText);
      if (contextualMediaId == null) {
        throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contextualMediaId", contextualMediaId);
      // Stored boxed without a check, as in the content direction. Every int value is accepted.
      this.arguments.put("collectionId", collectionId);
      if (viewMode == null) {
        throw new IllegalArgumentException("Argument \"viewMode\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("viewMode", viewMode);
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // Writes the same four keys as the content direction's bundle, so a destination reading them
      // cannot tell from the bundle alone which of the two actions ran.
      Bundle __result = new Bundle();
      if (arguments.containsKey("actionBarTitleText")) {
        String actionBarTitleText = (String) arguments.get("actionBarTitleText");
        __result.putString("actionBarTitleText", actionBarTitleText);
      }
      if (arguments.containsKey("contextualMediaId")) {
        String contextualMediaId = (String) arguments.get("contextualMediaId");
        __result.putString("contextualMediaId", contextualMediaId);
      }
      if (arguments.containsKey("collectionId")) {
        int collectionId = (int) arguments.get("collectionId");
        __result.putInt("collectionId", collectionId);
      }
      if (arguments.containsKey("viewMode")) {
        String viewMode = (String) arguments.get("viewMode");
        __result.putString("viewMode", viewMode);
      }
      return __result;
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    private String getActionBarTitleText() {
      return (String) arguments.get("actionBarTitleText");
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    private String getContextualMediaId() {
      return (String) arguments.get("contextualMediaId");
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    private int getCollectionId() {
      // Unboxes the Integer that the constructor always stores for this key.
      return (int) arguments.get("collectionId");
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    private String getViewMode() {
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
      ActionCategoryListToVideos that = (ActionCategoryListToVideos) object;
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
      // The ints are compared directly. collectionId must match exactly for two directions to be
      // equal.
      if (getCollectionId() != that.getCollectionId()) {
        return false;
      }
      if (arguments.containsKey("viewMode") != that.arguments.containsKey("viewMode")) {
        return false;
      }
      if (getViewMode() != null ? !getViewMode().equals(that.getViewMode()) : that.getViewMode() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
      result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
      result = 31 * result + getCollectionId();
      result = 31 * result + (getViewMode() != null ? getViewMode().hashCode() : 0);
      // The argument terms are computed the same way as in the content direction. Only this final
      // actionId term separates the hashes of a videos and a content direction with equal
      // arguments.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCategoryListToVideos(actionId=" + getActionId() + "){"
          + "actionBarTitleText=" + getActionBarTitleText()
          + ", contextualMediaId=" + getContextualMediaId()
          + ", collectionId=" + getCollectionId()
          + ", viewMode=" + getViewMode()
          + "}";
    }

    @Override
    @IdRes
    public int getActionId() {
      // Distinct action constant for the videos destination. It is compared in equals and folded
      // into hashCode.
      return R.id.action_category_list_to_videos;
    }
  }

  /**
   * Three-argument direction: viewMode is never validated, stored, bundled or compared.
   */
  public static final class ActionCategoryListToAlbum implements NavDirections {
    @SuppressWarnings("ConstantConditions")
    private final HashMap arguments;

    private ActionCategoryListToAlbum(@NonNull String actionBarTitleText,
        @NonNull String contextualMediaId, int collectionId) {
      this.arguments = new HashMap();
      if (actionBarTitleText == null) {
        throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("actionBarTitleText", actionBarTitleText);
      if (contextualMediaId == null) {
        throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contextualMediaId", contextualMediaId);
      // The last stored value. collectionId accepts any int without a check.
      this.arguments.put("collectionId", collectionId);
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("actionBarTitleText")) {
        String actionBarTitleText = (String) arguments.get("actionBarTitleText");
        __result.putString("actionBarTitleText", actionBarTitleText);
      }
      if (arguments.containsKey("contextualMediaId")) {
        String contextualMediaId = (String) arguments.get("contextualMediaId");
        __result.putString("contextualMediaId", contextualMediaId);
      }
      // collectionId goes into the bundle as an int under the same key the other directions use.
      if (arguments.containsKey("collectionId")) {
        int collectionId = (int) arguments.get("collectionId");
        __result.putInt("collectionId", collectionId);
      }
      return __result;
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    private String getActionBarTitleText() {
      return (String) arguments.get("actionBarTitleText");
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    private String getContextualMediaId() {
      return (String) arguments.get("contextualMediaId");
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    private int getCollectionId() {
      return (int) arguments.get("collectionId");
    }

    @Override
    public boolean equals(@Nullable Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionCategoryListToAlbum that = (ActionCategoryListToAlbum) object;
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
      // Key presence is compared first. The constructor always stores collectionId, so in practice
      // only the value comparison below matters.
      if (arguments.containsKey("collectionId") != that.arguments.containsKey("collectionId")) {
        return false;
      }
      if (getCollectionId() != that.getCollectionId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
      result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
      result = 31 * result + getCollectionId();
      // Example: for title hash a, media id hash b and collectionId c, the result is 923521 +
      // 29791a + 961b + 31c + actionId, wrapping on int overflow.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCategoryListToAlbum(actionId=" + getActionId() + "){"
          + "actionBarTitleText=" + getActionBarTitleText()
          + ", contextualMediaId=" + getContextualMediaId()
          + ", collectionId=" + getCollectionId()
          + "}";
    }

    @Override
    @IdRes
    public int getActionId() {
      // Distinct action constant for the album destination. It appears in toString and hashCode.
      return R.id.action_category_list_to_album;
    }
  }

  /**
   * Single-argument direction: only contextualMediaId is stored, so its bundle has exactly one
   * key.
   */
  public static final class ActionCategoryToFavourites implements NavDirections {
    @SuppressWarnings("ConstantConditions")
    private final HashMap arguments;

    private ActionCategoryToFavourites(@NonNull String contextualMediaId) {
      this.arguments = new HashMap();
      // The only validation in this class. A null media id throws before the map receives any
      // entry.
      if (contextualMediaId == null) {
        throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contextualMediaId", contextualMediaId);
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      // The result holds just the media id. A receiver that requires a title or view mode key
      // would not find one here.
      Bundle __result = new Bundle();
      if (arguments.containsKey("contextualMediaId")) {
        String contextualMediaId = (String) arguments.get("contextualMediaId");
        __result.putString("contextualMediaId", contextualMediaId);
      }
      return __result;
    }

    @SuppressWarnings({"unchecked", "GetterOnBuilder"})
    @NonNull
    private String getContextualMediaId() {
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
      ActionCategoryToFavourites that = (ActionCategoryToFavourites) object;
      if (arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
        return false;
      }
      // Compares the media id strings by value. Two favourites directions with equal ids are
      // equal, because the action ids always match.
      if (getContextualMediaId() != null ? !getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: for media id hash a, the result is 31*(31*1 + a) + actionId = 961 + 31a +
      // actionId, wrapping on int overflow.
      result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionCategoryToFavourites(actionId=" + getActionId() + "){"
          + "contextualMediaId=" + getContextualMediaId()
          + "}";
    }

    @Override
    @IdRes
    public int getActionId() {
      // Distinct action constant for the favourites destination. getArguments pairs it with the
      // one-key bundle.
      return R.id.action_category_to_favourites;
    }
  }
}
