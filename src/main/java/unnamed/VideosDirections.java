/*
 * Builds the single navigation action that goes from the videos screen to a feed-item screen. The
 * static factory passes the title and feed item to a private constructor, which rejects nulls and
 * stores them with fixed values for the rest in a per-instance map. Those fixed values are a null
 * media id, a null media item and autoplayVideo true. Through NavDirections, getActionId and
 * getArguments give the action id and a fresh Bundle copied from that map. equals, hashCode and
 * toString read the same map through private getters.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;

import androidx.navigation.NavDirections;

import com.lanlarix.android.player.R;
import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;

import java.io.Serializable;
import java.util.HashMap;

public final class VideosDirections {
    /**
     * The title and feed item must be non-null, or the constructor throws
     * IllegalArgumentException. All other arguments are fixed, so two calls with equal inputs
     * produce equal actions.
     */
    public static ActionVideosToFeedItem actionVideosToFeedItem(String actionBarTitleText,
            FeedItemViewModel feedItemViewModel) {
        return new ActionVideosToFeedItem(actionBarTitleText, feedItemViewModel);
    }
    
    public static final class ActionVideosToFeedItem implements NavDirections {
        /**
         * Maps argument name to a boxed value. The constructor puts all five keys, and nothing
         * changes them afterwards.
         */
        private final HashMap arguments = new HashMap();
        
        private ActionVideosToFeedItem(String actionBarTitleText,
                FeedItemViewModel feedItemViewModel) {
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("actionBarTitleText", actionBarTitleText);
            // No parameter supplies contextualMediaId or mediaItem, so both stay null. Since the
            // keys are present, getArguments writes them into the bundle as explicit null entries.
            this.arguments.put("contextualMediaId", null);
            // Always true here, while ActionVideoCollectionsToFeedItem puts false under the same
            // key. This flag is the only stored argument that differs between the two actions.
            this.arguments.put("autoplayVideo", true);
            if (feedItemViewModel == null) {
                throw new IllegalArgumentException("Argument \"feedItemViewModel\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("feedItemViewModel", feedItemViewModel);
            this.arguments.put("mediaItem", null);
        }
        
        /**
         * Builds a new Bundle from the map on each call. Strings and the boolean use their typed
         * put methods; the two object arguments choose between putParcelable and putSerializable
         * by their declared class.
         */
        @SuppressWarnings("unchecked")
        @Override
        public final Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("actionBarTitleText")) {
                String actionBarTitleText = (String) arguments.get("actionBarTitleText");
                __result.putString("actionBarTitleText", actionBarTitleText);
            }
            if (arguments.containsKey("contextualMediaId")) {
                String contextualMediaId = (String) arguments.get("contextualMediaId");
                __result.putString("contextualMediaId", contextualMediaId);
            }
            if (arguments.containsKey("autoplayVideo")) {
                boolean autoplayVideo = (boolean) arguments.get("autoplayVideo");
                __result.putBoolean("autoplayVideo", autoplayVideo);
            }
            if (arguments.containsKey("feedItemViewModel")) {
                FeedItemViewModel feedItemViewModel = (FeedItemViewModel) arguments.get("feedItemViewModel");
                // The test uses FeedItemViewModel.class rather than the instance, so for non-null
                // values the branch is the same on every call. Null always goes to putParcelable
                // because casting null succeeds for any type. A class implementing both interfaces
                // is written as Parcelable.
                if (Parcelable.class.isAssignableFrom(FeedItemViewModel.class) || feedItemViewModel == null) {
                    __result.putParcelable("feedItemViewModel", (Parcelable) Parcelable.class.cast(feedItemViewModel));
                } else if (Serializable.class.isAssignableFrom(FeedItemViewModel.class)) {
                    __result.putSerializable("feedItemViewModel", (Serializable) Serializable.class.cast(feedItemViewModel));
                } else {
                    // Thrown from getArguments, at navigation time rather than when the action is
                    // built, if the class implements neither interface.
                    throw new UnsupportedOperationException(FeedItemViewModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("mediaItem")) {
                MediaBrowserCompat.MediaItem mediaItem = (MediaBrowserCompat.MediaItem) arguments.get("mediaItem");
                // MediaBrowserCompat.MediaItem implements Parcelable, and the stored value is
                // always null anyway, so this branch is the one taken.
                if (Parcelable.class.isAssignableFrom(MediaBrowserCompat.MediaItem.class) || mediaItem == null) {
                    __result.putParcelable("mediaItem", (Parcelable) Parcelable.class.cast(mediaItem));
                } else if (Serializable.class.isAssignableFrom(MediaBrowserCompat.MediaItem.class)) {
                    __result.putSerializable("mediaItem", (Serializable) Serializable.class.cast(mediaItem));
                } else {
                    throw new UnsupportedOperationException(MediaBrowserCompat.MediaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }
        
        @SuppressWarnings("unchecked")
        private String getActionBarTitleText() {
            return (String) arguments.get("actionBarTitleText");
        }
        
        @SuppressWarnings("unchecked")
        private String getContextualMediaId() {
            return (String) arguments.get("contextualMediaId");
        }
        
        /**
         * Unboxing the stored Boolean would throw NullPointerException on a missing key; the
         * constructor's put prevents that.
         */
        @SuppressWarnings("unchecked")
        private boolean getAutoplayVideo() {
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
        
        /**
         * Compares each argument's presence and then its value in constructor order, and finally
         * the action id. Object arguments use their own equals methods, so FeedItemViewModel's
         * notion of equality decides whether two actions match.
         */
        @SuppressWarnings("unchecked")
        @Override
        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionVideosToFeedItem that = (ActionVideosToFeedItem) object;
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
        
        /**
         * Uses a 31-based fold in the same order as equals, so equal actions hash alike. With a
         * title hash of 5: 31+5=36, then 36*31+0=1116 for the null media id, then 1116*31+1=34597
         * for autoplayVideo true. The feed item, media item and action id steps follow.
         */
        @Override
        public final int hashCode() {
            int result = 1;
            result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
            result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
            result = 31 * result + (getAutoplayVideo() ? 1 : 0);
            result = 31 * result + (getFeedItemViewModel() != null ? getFeedItemViewModel().hashCode() : 0);
            result = 31 * result + (getMediaItem() != null ? getMediaItem().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }
        
        @Override
        public final String toString() {
            return "ActionVideosToFeedItem(actionId=" + getActionId() + "){"
                + "actionBarTitleText=" + getActionBarTitleText()
                + ", contextualMediaId=" + getContextualMediaId()
                + ", autoplayVideo=" + getAutoplayVideo()
                + ", feedItemViewModel=" + getFeedItemViewModel()
                + ", mediaItem=" + getMediaItem()
            + "}";
        }
        
        /**
         * The same resource id for every instance; equals and hashCode include it along with the
         * arguments.
         */
        @Override
        public final int getActionId() {
            return R.id.action_videos_to_feed_item;
        }
    }
}
