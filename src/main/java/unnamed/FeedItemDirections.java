/*
 * Provides the directions for moving from content to a feed item. The static factory builds an
 * ActionContentToFeedItemArgs, whose constructor checks the title and view model and fills the
 * other arguments with defaults. getArguments then turns the stored map into the Bundle passed to
 * the destination. It carries the same five arguments, defaults and Bundle rules as
 * ActionContentToFeedItem in ActionDirections, but reports a different action id. Because equals
 * also compares the concrete class, objects of the two classes never compare equal, even with
 * identical values.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;

import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;

import java.io.Serializable;
import java.util.HashMap;
import androidx.navigation.NavDirections;

import com.lanlarix.android.player.R;

public final class FeedItemDirections {
    /**
     * Creates a new object on every call; a null title or view model throws
     * IllegalArgumentException before anything is returned.
     */
    public static ActionContentToFeedItemArgs actionContentToFeedItem(String actionBarTitleText, FeedItemViewModel feedItemViewModel) {
        return new ActionContentToFeedItemArgs(actionBarTitleText, feedItemViewModel);
    }

    public static final class ActionContentToFeedItemArgs implements NavDirections {
        /**
         * Maps argument names to values; the raw map type means each getter has to cast.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Only the title and view model come from the caller, and the title is checked first.
         * contextualMediaId and mediaItem default to null, and autoplayVideo defaults to false.
         */
        private ActionContentToFeedItemArgs(String actionBarTitleText, FeedItemViewModel feedItemViewModel) {
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("actionBarTitleText", actionBarTitleText);
            this.arguments.put("contextualMediaId", null);
            this.arguments.put("autoplayVideo", Boolean.valueOf(false));
            if (feedItemViewModel == null) {
                throw new IllegalArgumentException("Argument \"feedItemViewModel\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("feedItemViewModel", feedItemViewModel);
            this.arguments.put("mediaItem", null);
        }

        @Override
        public final Bundle getArguments() {
            // Every key is present after construction, so the result always holds five entries:
            // the title, a null contextualMediaId, autoplayVideo false, the view model and a null
            // mediaItem.
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("actionBarTitleText")) {
                __outBundle.putString("actionBarTitleText", (String) this.arguments.get("actionBarTitleText"));
            }
            if (this.arguments.containsKey("contextualMediaId")) {
                __outBundle.putString("contextualMediaId", (String) this.arguments.get("contextualMediaId"));
            }
            if (this.arguments.containsKey("autoplayVideo")) {
                __outBundle.putBoolean("autoplayVideo", ((Boolean) this.arguments.get("autoplayVideo")).booleanValue());
            }
            if (this.arguments.containsKey("feedItemViewModel")) {
                FeedItemViewModel feedItemViewModel = (FeedItemViewModel) this.arguments.get("feedItemViewModel");
                // The choice depends on the declared class: Parcelable is tried before
                // Serializable, and a type that is neither makes the call throw
                // UnsupportedOperationException. Changing which interfaces FeedItemViewModel
                // implements therefore changes how this argument is stored.
                if (Parcelable.class.isAssignableFrom(FeedItemViewModel.class) || feedItemViewModel == null) {
                    __outBundle.putParcelable("feedItemViewModel", (Parcelable) Parcelable.class.cast(feedItemViewModel));
                } else if (Serializable.class.isAssignableFrom(FeedItemViewModel.class)) {
                    __outBundle.putSerializable("feedItemViewModel", (Serializable) Serializable.class.cast(feedItemViewModel));
                } else {
                    throw new UnsupportedOperationException(FeedItemViewModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (this.arguments.containsKey("mediaItem")) {
                MediaBrowserCompat.MediaItem mediaItem = (MediaBrowserCompat.MediaItem) this.arguments.get("mediaItem");
                // With the null default, the null test decides, and putParcelable stores a null
                // entry.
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

        private String getActionBarTitleText() {
            return (String) this.arguments.get("actionBarTitleText");
        }

        private String getContextualMediaId() {
            return (String) this.arguments.get("contextualMediaId");
        }

        /**
         * Unboxing cannot fail here, because the constructor always writes a Boolean.
         */
        private boolean getAutoplayVideo() {
            return ((Boolean) this.arguments.get("autoplayVideo")).booleanValue();
        }

        private FeedItemViewModel getFeedItemViewModel() {
            return (FeedItemViewModel) this.arguments.get("feedItemViewModel");
        }

        private MediaBrowserCompat.MediaItem getMediaItem() {
            return (MediaBrowserCompat.MediaItem) this.arguments.get("mediaItem");
        }

        /**
         * getClass must match exactly, so an ActionContentToFeedItem from ActionDirections holding
         * the same values is not equal to this object.
         */
        @Override
        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionContentToFeedItemArgs that = (ActionContentToFeedItemArgs) object;
            if (this.arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
                return false;
            }
            // Two nulls match; a null on only one side counts as a difference.
            if (getActionBarTitleText() != null ? !getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() != null) {
                return false;
            }
            if (this.arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
                return false;
            }
            if (getContextualMediaId() != null ? !getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() != null) {
                return false;
            }
            if (this.arguments.containsKey("autoplayVideo") != that.arguments.containsKey("autoplayVideo")) {
                return false;
            }
            if (getAutoplayVideo() != that.getAutoplayVideo()) {
                return false;
            }
            if (this.arguments.containsKey("feedItemViewModel") != that.arguments.containsKey("feedItemViewModel")) {
                return false;
            }
            if (getFeedItemViewModel() != null ? !getFeedItemViewModel().equals(that.getFeedItemViewModel()) : that.getFeedItemViewModel() != null) {
                return false;
            }
            if (this.arguments.containsKey("mediaItem") != that.arguments.containsKey("mediaItem")) {
                return false;
            }
            if (getMediaItem() != null ? !getMediaItem().equals(that.getMediaItem()) : that.getMediaItem() != null) {
                return false;
            }
            // The action id is compared last; for two objects of this class it is always the same
            // constant.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        /**
         * Multiply-by-31 fold of the five argument hashes and then the action id, counting null as
         * 0 and autoplayVideo as 1 or 0, so equal objects always hash the same.
         */
        @Override
        public final int hashCode() {
            return 31 * (31 * (31 * (31 * (31 * (31 * 1 + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0)) + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0)) + (getAutoplayVideo() ? 1 : 0)) + (getFeedItemViewModel() != null ? getFeedItemViewModel().hashCode() : 0)) + (getMediaItem() != null ? getMediaItem().hashCode() : 0)) + getActionId();
        }

        @Override
        public final String toString() {
            // String concatenation prints null values as "null".
            return "ActionContentToFeedItem(actionId=" + getActionId() + "){actionBarTitleText=" + getActionBarTitleText() + ", contextualMediaId=" + getContextualMediaId() + ", autoplayVideo=" + getAutoplayVideo() + ", feedItemViewModel=" + getFeedItemViewModel() + ", mediaItem=" + getMediaItem() + "}";
        }

        /**
         * Different from the id in ActionDirections, so navigating with this object follows a
         * different action in the navigation graph.
         */
        @Override
        public final int getActionId() {
            return R.id.action_content_to_feed_item;
        }
    }
}
