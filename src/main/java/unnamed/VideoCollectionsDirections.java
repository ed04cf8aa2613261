/*
 * Builds the navigation actions that lead out of the video-collections screen, each pairing a
 * fixed R.id action with a map of named arguments. A static factory per action passes the caller's
 * values to a private constructor. The constructor rejects nulls and stores the values, plus fixed
 * values for the remaining keys, in a per-instance HashMap. Through the NavDirections interface,
 * getActionId names the action and getArguments copies that map into a new Bundle, using the
 * Bundle method that matches each value's type. equals, hashCode and toString read the same map
 * through private getters, so two actions with equal arguments and the same id compare equal.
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

/**
 * Holds no state of its own; callers use only its static factories and the action types they
 * return.
 */
public final class VideoCollectionsDirections {
    /**
     * Title, media id and view mode must be non-null, or the constructor throws
     * IllegalArgumentException before any object is returned. collectionId is a primitive, so any
     * int, including 0 or a negative value, is stored as given.
     */
    public static ActionVideoCollectionsToVideos actionVideoCollectionsToVideos(
            String actionBarTitleText, String contextualMediaId,
            int collectionId, String viewMode) {
        return new ActionVideoCollectionsToVideos(actionBarTitleText, contextualMediaId, collectionId, viewMode);
    }
    
    /**
     * Only the title and the feed item come from the caller; contextualMediaId, autoplayVideo and
     * mediaItem take the fixed values set in the constructor.
     */
    public static ActionVideoCollectionsToFeedItem actionVideoCollectionsToFeedItem(
            String actionBarTitleText, FeedItemViewModel feedItemViewModel) {
        return new ActionVideoCollectionsToFeedItem(actionBarTitleText, feedItemViewModel);
    }
    
    public static final class ActionVideoCollectionsToVideos implements NavDirections {
        /**
         * Maps argument name to a boxed value. The constructor fills all four keys and nothing
         * changes them afterwards, so every containsKey check below succeeds for instances built
         * through the factory.
         */
        private final HashMap arguments = new HashMap();
        
        private ActionVideoCollectionsToVideos(String actionBarTitleText,
                String contextualMediaId, int collectionId, String viewMode) {
            // Each null check runs before its put. A null here ends construction with an exception
            // that names the argument, so no partly filled action is ever handed out.
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("actionBarTitleText", actionBarTitleText);
            if (contextualMediaId == null) {
                throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("contextualMediaId", contextualMediaId);
            // Stored as a boxed Integer; getCollectionId unboxes it again, which only works
            // because this key is always present.
            this.arguments.put("collectionId", collectionId);
            if (viewMode == null) {
                throw new IllegalArgumentException("Argument \"viewMode\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("viewMode", viewMode);
        }
        
        /**
         * Builds a fresh Bundle from the map on every call, so a receiver that edits the bundle
         * does not change this action. The four keys written here, with these types, are exactly
         * the ones VideosFragmentArgs.fromBundle requires, so a bundle from a valid action passes
         * its checks.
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
            if (arguments.containsKey("collectionId")) {
                // Unboxes the stored Integer and writes it with putInt, so a reader must fetch it
                // with getInt.
                int collectionId = (int) arguments.get("collectionId");
                __result.putInt("collectionId", collectionId);
            }
            if (arguments.containsKey("viewMode")) {
                String viewMode = (String) arguments.get("viewMode");
                __result.putString("viewMode", viewMode);
            }
            return __result;
        }
        
        /**
         * The getters are private: outside code sees these values only through the Bundle or
         * toString, not through this object.
         */
        @SuppressWarnings("unchecked")
        private String getActionBarTitleText() {
            return (String) arguments.get("actionBarTitleText");
        }
        
        @SuppressWarnings("unchecked")
        private String getContextualMediaId() {
            return (String) arguments.get("contextualMediaId");
        }
        
        /**
         * Unboxing would throw NullPointerException if the key were missing; the constructor's
         * unconditional put rules that out.
         */
        @SuppressWarnings("unchecked")
        private int getCollectionId() {
            return (int) arguments.get("collectionId");
        }
        
        @SuppressWarnings("unchecked")
        private String getViewMode() {
            return (String) arguments.get("viewMode");
        }
        
        /**
         * Checks each argument's presence and then its value in constructor order, and finally the
         * action id. Because every instance holds all four keys and shares one id, in practice
         * only differing values make two actions unequal.
         */
        @SuppressWarnings("unchecked")
        @Override
        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // Requires the exact same class, so an ActionVideoCollectionsToFeedItem carrying the
            // same title is never equal to this action.
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionVideoCollectionsToVideos that = (ActionVideoCollectionsToVideos) object;
            if (arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
                return false;
            }
            // Null-safe comparison: two nulls count as equal, and a null against a value counts as
            // unequal.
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
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }
        
        /**
         * Folds each field into a running value with result = 31 * result + fieldHash, in the same
         * order that equals compares them, so equal actions get equal hashes. For example, title
         * hash 7, media id hash 3, collectionId 2 and view-mode hash 1 give 38, 1181, 36613 and
         * then 1135004 before the action id step. Int overflow simply wraps.
         */
        @Override
        public final int hashCode() {
            int result = 1;
            result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
            result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
            result = 31 * result + getCollectionId();
            result = 31 * result + (getViewMode() != null ? getViewMode().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }
        
        /**
         * Prints getActionId as the resource's integer value rather than its name.
         */
        @Override
        public final String toString() {
            return "ActionVideoCollectionsToVideos(actionId=" + getActionId() + "){"
                + "actionBarTitleText=" + getActionBarTitleText()
                + ", contextualMediaId=" + getContextualMediaId()
                + ", collectionId=" + getCollectionId()
                + ", viewMode=" + getViewMode()
            + "}";
        }
        
        /**
         * The same resource id for every instance; equals and hashCode include it alongside the
         * arguments.
         */
        @Override
        public final int getActionId() {
            return R.id.action_videoCollections_to_videos;
        }
    }
    
    /**
     * Action to a feed-item screen that stores five arguments. It differs from
     * VideosDirections.ActionVideosToFeedItem in its action id and in storing autoplayVideo as
     * false.
     */
    public static final class ActionVideoCollectionsToFeedItem implements NavDirections {
        private final HashMap arguments = new HashMap();
        
        private ActionVideoCollectionsToFeedItem(String actionBarTitleText,
                FeedItemViewModel feedItemViewModel) {
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("actionBarTitleText", actionBarTitleText);
            // No factory parameter supplies contextualMediaId or mediaItem, so both stay null.
            // Because the keys are still put, getArguments writes explicit null entries into the
            // bundle instead of leaving the keys out.
            this.arguments.put("contextualMediaId", null);
            // Always false here; ActionVideosToFeedItem puts true under the same key.
            this.arguments.put("autoplayVideo", false);
            if (feedItemViewModel == null) {
                throw new IllegalArgumentException("Argument \"feedItemViewModel\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("feedItemViewModel", feedItemViewModel);
            this.arguments.put("mediaItem", null);
        }
        
        /**
         * Copies the map into a new Bundle. The string and boolean arguments use their typed put
         * methods, and the two object arguments choose between putParcelable and putSerializable
         * by checking their declared class.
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
                // The test looks at FeedItemViewModel.class, not the instance, so for non-null
                // values the branch is the same on every call. A null always goes to
                // putParcelable, since casting null succeeds for any type. A class implementing
                // both interfaces is written as Parcelable.
                if (Parcelable.class.isAssignableFrom(FeedItemViewModel.class) || feedItemViewModel == null) {
                    __result.putParcelable("feedItemViewModel", (Parcelable) Parcelable.class.cast(feedItemViewModel));
                } else if (Serializable.class.isAssignableFrom(FeedItemViewModel.class)) {
                    __result.putSerializable("feedItemViewModel", (Serializable) Serializable.class.cast(feedItemViewModel));
                } else {
                    // Reached only if the class implements neither interface. The exception then
                    // comes from getArguments at navigation time, not when the action is created.
                    throw new UnsupportedOperationException(FeedItemViewModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("mediaItem")) {
                MediaBrowserCompat.MediaItem mediaItem = (MediaBrowserCompat.MediaItem) arguments.get("mediaItem");
                // MediaBrowserCompat.MediaItem implements Parcelable, and the stored value is
                // always null here anyway, so this first branch is the one taken.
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
         * Unboxes the stored Boolean; this works only because the constructor always puts the key.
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
         * Uses the same field-by-field scheme as ActionVideoCollectionsToVideos.equals.
         * feedItemViewModel and mediaItem are compared with their own equals methods, so those
         * classes' definitions of equality decide whether two actions match.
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
            ActionVideoCollectionsToFeedItem that = (ActionVideoCollectionsToFeedItem) object;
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
         * A boolean contributes 1 or 0, and the always-null media id and media item contribute 0.
         * For example, a title hash of 5 gives 31+5=36, then 36*31=1116 for the null media id,
         * then 1116*31=34596 for autoplayVideo false, before the remaining steps.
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
            return "ActionVideoCollectionsToFeedItem(actionId=" + getActionId() + "){"
                + "actionBarTitleText=" + getActionBarTitleText()
                + ", contextualMediaId=" + getContextualMediaId()
                + ", autoplayVideo=" + getAutoplayVideo()
                + ", feedItemViewModel=" + getFeedItemViewModel()
                + ", mediaItem=" + getMediaItem()
            + "}";
        }
        
        /**
         * Constant resource id shared by every instance of this action.
         */
        @Override
        public final int getActionId() {
            return R.id.action_videoCollections_to_feed_item;
        }
    }
}
