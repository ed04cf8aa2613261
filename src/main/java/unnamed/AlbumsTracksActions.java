/*
 * Builds navigation directions for two destinations as `NavDirections` objects: one carries only a
 * media id string, the other carries a title, a media id, an autoplay flag, a view model and a
 * media item. Callers use the static factories, since both constructors are private. Each object
 * checks its required values when it is built and keeps them in its own `HashMap`.
 * `getArguments()` copies that map into a new `Bundle` under the same keys. `equals` and
 * `hashCode` compare the stored values and the constant action id, so two directions with equal
 * arguments count as the same navigation request.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;

import androidx.navigation.NavDirections;

import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;

import java.io.Serializable;
import java.util.HashMap;

public final class AlbumsTracksActions {

  /**
   * Title and view model must be non-null or the constructor throws `IllegalArgumentException`;
   * `contextualMediaId` and `mediaItem` are accepted as null and passed on unchanged.
   */
  public static AlbumsTracksActions.ActionAlbumsTracksToFeedItemDetail
      actionAlbumsTracksToFeedItemDetail(
          String actionBarTitleText,
          String contextualMediaId,
          FeedItemViewModel feedItemViewModel,
          MediaBrowserCompat.MediaItem mediaItem) {
    return new ActionAlbumsTracksToFeedItemDetail(
        actionBarTitleText,
        contextualMediaId,
        feedItemViewModel,
        mediaItem);
  }

  /**
   * Throws `IllegalArgumentException` when `contextualMediaId` is null, so every instance holds a
   * non-null id.
   */
  public static AlbumsTracksActions.ActionAlbumsTracksToFavourites
      actionAlbumsTracksToFavourites(String contextualMediaId) {
    return new ActionAlbumsTracksToFavourites(contextualMediaId);
  }

  @SuppressWarnings("all")
  public static final class ActionAlbumsTracksToFavourites implements NavDirections {
    /**
     * Raw map keyed by the same strings later used as `Bundle` keys, so each read casts its value
     * back to the expected type.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionAlbumsTracksToFavourites(String contextualMediaId) {
      if (contextualMediaId == null) {
        throw new IllegalArgumentException(
            "Argument \"contextualMediaId\" is marked as non-null"
                + " but was passed a null value.");
      }
      // After this put the key is always present, so `getArguments()` always writes it and
      // `equals` always finds it on both sides.
      this.arguments.put("contextualMediaId", contextualMediaId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The guard keeps keys absent from the map out of the `Bundle`; with this constructor the
      // branch is always taken.
      if (arguments.containsKey("contextualMediaId")) {
        String contextualMediaId = (String) arguments.get("contextualMediaId");
        __outBundle.putString("contextualMediaId", contextualMediaId);
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    private String getContextualMediaId() {
      return (String) arguments.get("contextualMediaId");
    }

    @Override
    public final boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionAlbumsTracksToFavourites that = (ActionAlbumsTracksToFavourites) object;
      // Presence is compared before value so an absent key and a key mapped to null are not
      // treated as equal.
      if (arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
        return false;
      }
      // Null-safe comparison: two nulls match, one null and one value do not, otherwise
      // `String.equals` decides.
      if (getContextualMediaId() != null ? !getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      int result = 1;
      // Standard 31-multiplier hash; for id "a" (hash 97) this gives 31*1+97 = 128, then 128*31 +
      // the action id.
      result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public final String toString() {
      return "ActionAlbumsTracksToFavourites(actionId=" + getActionId() + "){"
          + "contextualMediaId=" + getContextualMediaId()
          + "}";
    }

    @Override
    public final int getActionId() {
      // Constant navigation action id, shared by every instance of this class and mixed into
      // `equals` and `hashCode`.
      return R.id.action_Player_Albums_Tracks_to_Favourites;
    }
  }

  @SuppressWarnings("all")
  public static final class ActionAlbumsTracksToFeedItemDetail implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionAlbumsTracksToFeedItemDetail(
        String actionBarTitleText,
        String contextualMediaId,
        FeedItemViewModel feedItemViewModel,
        MediaBrowserCompat.MediaItem mediaItem) {
      // Title is rejected before anything is stored; the view-model check comes after three puts,
      // but a throw there still leaves no usable object.
      if (actionBarTitleText == null) {
        throw new IllegalArgumentException(
            "Argument \"actionBarTitleText\" is marked as non-null"
                + " but was passed a null value.");
      }
      this.arguments.put("actionBarTitleText", actionBarTitleText);
      // Stored without a null check, so `getArguments()` may call `putString` with null for this
      // key.
      this.arguments.put("contextualMediaId", contextualMediaId);
      // No parameter sets this flag, so every instance built here carries false.
      this.arguments.put("autoplayVideo", false);
      if (feedItemViewModel == null) {
        throw new IllegalArgumentException(
            "Argument \"feedItemViewModel\" is marked as non-null"
                + " but was passed a null value.");
      }
      this.arguments.put("feedItemViewModel", feedItemViewModel);
      this.arguments.put("mediaItem", mediaItem);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("actionBarTitleText")) {
        String actionBarTitleText = (String) arguments.get("actionBarTitleText");
        __outBundle.putString("actionBarTitleText", actionBarTitleText);
      }
      if (arguments.containsKey("contextualMediaId")) {
        String contextualMediaId = (String) arguments.get("contextualMediaId");
        __outBundle.putString("contextualMediaId", contextualMediaId);
      }
      if (arguments.containsKey("autoplayVideo")) {
        // Unboxing cast; safe because the constructor always stores a `Boolean` under this key.
        boolean autoplayVideo = (boolean) arguments.get("autoplayVideo");
        __outBundle.putBoolean("autoplayVideo", autoplayVideo);
      }
      if (arguments.containsKey("feedItemViewModel")) {
        FeedItemViewModel feedItemViewModel = (FeedItemViewModel) arguments.get("feedItemViewModel");
        // The type test is on the declared class, not the value; a null value also takes the
        // `putParcelable` branch because a null cast succeeds. A non-null value of a type that is
        // neither `Parcelable` nor `Serializable` ends in `UnsupportedOperationException`.
        if (Parcelable.class.isAssignableFrom(FeedItemViewModel.class) || feedItemViewModel == null) {
          __outBundle.putParcelable("feedItemViewModel", (Parcelable) Parcelable.class.cast(feedItemViewModel));
        } else if (Serializable.class.isAssignableFrom(FeedItemViewModel.class)) {
          __outBundle.putSerializable("feedItemViewModel", (Serializable) Serializable.class.cast(feedItemViewModel));
        } else {
          throw new UnsupportedOperationException(FeedItemViewModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("mediaItem")) {
        MediaBrowserCompat.MediaItem mediaItem = (MediaBrowserCompat.MediaItem) arguments.get("mediaItem");
        // `MediaBrowserCompat.MediaItem` implements `Parcelable`, so this first branch is the one
        // taken, for null values as well.
        if (Parcelable.class.isAssignableFrom(MediaBrowserCompat.MediaItem.class) || mediaItem == null) {
          __outBundle.putParcelable("mediaItem", (Parcelable) Parcelable.class.cast(mediaItem));
        } else if (Serializable.class.isAssignableFrom(MediaBrowserCompat.MediaItem.class)) {
          __outBundle.putSerializable("mediaItem", (Serializable) Serializable.class.cast(mediaItem));
        } else {
          throw new UnsupportedOperationException(MediaBrowserCompat.MediaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    private String getActionBarTitleText() {
      return (String) arguments.get("actionBarTitleText");
    }

    @SuppressWarnings("unchecked")
    private String getContextualMediaId() {
      return (String) arguments.get("contextualMediaId");
    }

    @SuppressWarnings("unchecked")
    private boolean getAutoplayVideo() {
      // Unboxing would throw on a missing key, but the constructor always stores false here.
      return (boolean) arguments.get("autoplayVideo");
    }

    @SuppressWarnings("unchecked")
    private FeedItemViewModel getFeedItemViewModel() {
      return (FeedItemViewModel) arguments.get("feedItemViewModel");
    }

    @SuppressWarnings("unchecked")
    private MediaBrowserCompat.MediaItem getMediaItem() {
      return (MediaBrowserCompat.MediaItem) arguments.get("mediaItem");
    }

    @Override
    public final boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionAlbumsTracksToFeedItemDetail that = (ActionAlbumsTracksToFeedItemDetail) object;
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
      if (arguments.containsKey("autoplayVideo") != that.arguments.containsKey("autoplayVideo")) {
        return false;
      }
      // Plain boolean compare, as the flag is unboxed by the getter.
      if (getAutoplayVideo() != that.getAutoplayVideo()) {
        return false;
      }
      if (arguments.containsKey("feedItemViewModel") != that.arguments.containsKey("feedItemViewModel")) {
        return false;
      }
      if (getFeedItemViewModel() != null ? !getFeedItemViewModel().equals(that.getFeedItemViewModel()) : that.getFeedItemViewModel() != null) {
        return false;
      }
      if (arguments.containsKey("mediaItem") != that.arguments.containsKey("mediaItem")) {
        return false;
      }
      if (getMediaItem() != null ? !getMediaItem().equals(that.getMediaItem()) : that.getMediaItem() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      int result = 1;
      result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
      result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
      // The flag adds 1 or 0 before the next multiply; with the constructor fixing it to false it
      // adds 0.
      result = 31 * result + (getAutoplayVideo() ? 1 : 0);
      // The view model's own `hashCode` is used, so it should agree with its `equals` for these
      // objects to hash consistently.
      result = 31 * result + (getFeedItemViewModel() != null ? getFeedItemViewModel().hashCode() : 0);
      result = 31 * result + (getMediaItem() != null ? getMediaItem().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public final String toString() {
      return "ActionAlbumsTracksMediaBrowserFragmentToFeedItemDetailFragment(actionId="
          + getActionId() + "){"
          + "actionBarTitleText=" + getActionBarTitleText()
          + ", contextualMediaId=" + getContextualMediaId()
          + ", autoplayVideo=" + getAutoplayVideo()
          + ", feedItemViewModel=" + getFeedItemViewModel()
          + ", mediaItem=" + getMediaItem()
          + "}";
    }

    @Override
    public final int getActionId() {
      // Navigation action id that the navigation controller resolves for this direction.
      return R.id.action_Player_Albums_Tracks_MediaBrowser_to_Content;
    }
  }
}
