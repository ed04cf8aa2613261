/*
 * Builds navigation directions for two destinations. Each nested class stores its arguments in a
 * private map when it is created, turns them into a Bundle in getArguments, and reports a fixed
 * action id from R. ActionContentToFeedItem takes a title and a FeedItemViewModel and fills its
 * other three arguments with defaults. ActionContentCollectionsToContent takes a title, a
 * contextual media id, a collection id and a view mode, and all four are required. Both
 * constructors are private, so the two static factories are the only way to build these objects.
 * Equality, hashing and the text form all come from the same map plus the action id.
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

public final class ActionDirections {
    /**
     * Returns a new directions object on every call; a null title or view model makes the
     * constructor throw IllegalArgumentException.
     */
    public static ActionContentToFeedItem actionContentToFeedItem(String actionBarTitleText, FeedItemViewModel feedItemViewModel) {
        return new ActionContentToFeedItem(actionBarTitleText, feedItemViewModel);
    }

    /**
     * A null title, contextual media id or view mode throws IllegalArgumentException; collectionId
     * is a primitive and accepts any int, including zero and negatives.
     */
    public static ActionContentCollectionsToContent actionContentCollectionsToContent(String actionBarTitleText, String contextualMediaId, int collectionId, String viewMode) {
        return new ActionContentCollectionsToContent(actionBarTitleText, contextualMediaId, collectionId, viewMode);
    }

    public static final class ActionContentToFeedItem implements NavDirections {
        /**
         * Maps argument names to values of several types (Strings, a Boolean, a FeedItemViewModel
         * and a MediaItem) in one raw map, so each getter has to cast what it reads.
         */
        private final HashMap arguments = new HashMap();

        /**
         * The title is checked and stored before the defaults are written, so a null title throws
         * before anything else runs. contextualMediaId and mediaItem are stored as null and
         * autoplayVideo as false, and nothing in this class changes them afterwards.
         */
        private ActionContentToFeedItem(String actionBarTitleText, FeedItemViewModel feedItemViewModel) {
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
            // Copies each present argument into a new Bundle under the same key. The constructor
            // writes all five keys, so every containsKey test passes and the Bundle always ends up
            // with five entries, two of them null.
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
                // Picks the Bundle method from the declared class, not from the runtime object. If
                // FeedItemViewModel implements Parcelable, putParcelable is used; otherwise, if it
                // implements Serializable, putSerializable is used; otherwise the call throws
                // UnsupportedOperationException. A null value takes the Parcelable branch, because
                // casting null succeeds.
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
                // With the null default from the constructor, the null check alone selects
                // putParcelable, which stores a null entry under mediaItem.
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
         * Unboxes the stored Boolean; a null here would throw NullPointerException, but the
         * constructor always stores false.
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
         * Compares the arguments one by one in a fixed order: first whether each key is present,
         * then its value using a null-aware equals, and finally the action id. The first
         * difference returns false.
         */
        @Override
        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionContentToFeedItem that = (ActionContentToFeedItem) object;
            if (this.arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
                return false;
            }
            // Two nulls count as equal; a null on only one side is a mismatch.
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
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        /**
         * Combines the five argument hashes and the action id with the usual multiply-by-31 fold,
         * counting null as 0 and autoplayVideo as 1 or 0. Example: title hash 5, null media id,
         * autoplay false, view model hash 2 and null media item give the steps 36, 1116, 34596,
         * 1072478 and 33246818. The result is 1030651358 plus the action id, and int overflow
         * wraps.
         */
        @Override
        public final int hashCode() {
            return 31 * (31 * (31 * (31 * (31 * (31 * 1 + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0)) + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0)) + (getAutoplayVideo() ? 1 : 0)) + (getFeedItemViewModel() != null ? getFeedItemViewModel().hashCode() : 0)) + (getMediaItem() != null ? getMediaItem().hashCode() : 0)) + getActionId();
        }

        @Override
        public final String toString() {
            // Text for logging; string concatenation prints null values as "null".
            return "ActionContentCollectionToFeedItem(actionId=" + getActionId() + "){actionBarTitleText=" + getActionBarTitleText() + ", contextualMediaId=" + getContextualMediaId() + ", autoplayVideo=" + getAutoplayVideo() + ", feedItemViewModel=" + getFeedItemViewModel() + ", mediaItem=" + getMediaItem() + "}";
        }

        /**
         * The navigation graph action this object triggers; equals and hashCode include it too.
         */
        @Override
        public final int getActionId() {
            return R.id.action_content_collection_to_feed_item;
        }
    }

    public static final class ActionContentCollectionsToContent implements NavDirections {
        /**
         * Filled only by the constructor, always with all four keys, and none of the values is
         * null.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Each String is null-checked just before it is stored, so the first null in parameter
         * order is the one reported. The int is boxed with Integer.valueOf.
         */
        private ActionContentCollectionsToContent(String actionBarTitleText, String contextualMediaId, int collectionId, String viewMode) {
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("actionBarTitleText", actionBarTitleText);
            if (contextualMediaId == null) {
                throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("contextualMediaId", contextualMediaId);
            this.arguments.put("collectionId", Integer.valueOf(collectionId));
            if (viewMode == null) {
                throw new IllegalArgumentException("Argument \"viewMode\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("viewMode", viewMode);
        }

        @Override
        public final Bundle getArguments() {
            // Writes all four entries; collectionId goes in as a primitive int, so the receiving
            // side reads it with getInt.
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("actionBarTitleText")) {
                __outBundle.putString("actionBarTitleText", (String) this.arguments.get("actionBarTitleText"));
            }
            if (this.arguments.containsKey("contextualMediaId")) {
                __outBundle.putString("contextualMediaId", (String) this.arguments.get("contextualMediaId"));
            }
            if (this.arguments.containsKey("collectionId")) {
                __outBundle.putInt("collectionId", ((Integer) this.arguments.get("collectionId")).intValue());
            }
            if (this.arguments.containsKey("viewMode")) {
                __outBundle.putString("viewMode", (String) this.arguments.get("viewMode"));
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
         * Unboxing cannot fail here, because the constructor always stores a boxed int.
         */
        private int getCollectionId() {
            return ((Integer) this.arguments.get("collectionId")).intValue();
        }

        private String getViewMode() {
            return (String) this.arguments.get("viewMode");
        }

        /**
         * Same pattern as the other equals: key presence, then value, for each argument, then the
         * action id.
         */
        @Override
        public final boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionContentCollectionsToContent that = (ActionContentCollectionsToContent) object;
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
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        /**
         * Same 31-based fold over the title, media id, collection id, view mode and action id.
         * Example: hashes 1 and 2, collection id 3 and view mode hash 4 give 32, 994, 30817 and
         * 955331, so the result is 29615261 plus the action id.
         */
        @Override
        public final int hashCode() {
            return 31 * (31 * (31 * (31 * (31 * 1 + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0)) + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0)) + getCollectionId()) + (getViewMode() != null ? getViewMode().hashCode() : 0)) + getActionId();
        }

        @Override
        public final String toString() {
            return "ActionContentCollectionsToContent(actionId=" + getActionId() + "){actionBarTitleText=" + getActionBarTitleText() + ", contextualMediaId=" + getContextualMediaId() + ", collectionId=" + getCollectionId() + ", viewMode=" + getViewMode() + "}";
        }

        @Override
        public final int getActionId() {
            return R.id.action_content_collections_to_content;
        }
    }
}
