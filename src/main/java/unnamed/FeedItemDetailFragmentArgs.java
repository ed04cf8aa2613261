/*
 * Holds the arguments for the feed item detail screen, read once from a Bundle by fromBundle into
 * a private map keyed by argument name and read back through typed getters. fromBundle needs all
 * five keys, throwing IllegalArgumentException for the first one missing and also for a null title
 * or view model, while contextualMediaId and mediaItem may be null. equals, hashCode and toString
 * cover all five values.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;

import androidx.annotation.NonNull;

import com.lanlarix.android.player.ui.listviewitem.FeedItemViewModel;

import java.io.Serializable;
import java.util.HashMap;

public class FeedItemDetailFragmentArgs {

    /**
     * Only fromBundle writes to this map, so an instance keeps the values it was built with.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private FeedItemDetailFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static FeedItemDetailFragmentArgs fromBundle(Bundle bundle) {
        FeedItemDetailFragmentArgs __result = new FeedItemDetailFragmentArgs();
        // Lets the Bundle unparcel the view model and media item with this code's class loader.
        bundle.setClassLoader(FeedItemDetailFragmentArgs.class.getClassLoader());
        // Keys are checked in a fixed order and the first missing one throws; a bundle holding
        // only the title fails on contextualMediaId.
        if (bundle.containsKey("actionBarTitleText")) {
            String actionBarTitleText;
            actionBarTitleText = bundle.getString("actionBarTitleText");
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException(
                        "Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("actionBarTitleText", actionBarTitleText);
        } else {
            throw new IllegalArgumentException(
                    "Required argument \"actionBarTitleText\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("contextualMediaId")) {
            String contextualMediaId;
            contextualMediaId = bundle.getString("contextualMediaId");
            // The key must be present, but its value may be null and is stored as given.
            __result.arguments.put("contextualMediaId", contextualMediaId);
        } else {
            throw new IllegalArgumentException(
                    "Required argument \"contextualMediaId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("autoplayVideo")) {
            boolean autoplayVideo;
            autoplayVideo = bundle.getBoolean("autoplayVideo");
            // Stored as a boxed Boolean, which getAutoplayVideo unboxes.
            __result.arguments.put("autoplayVideo", autoplayVideo);
        } else {
            throw new IllegalArgumentException(
                    "Required argument \"autoplayVideo\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("feedItemViewModel")) {
            FeedItemViewModel feedItemViewModel;
            // FeedItemViewModel is used as a Parcelable in FeedFragment, so this test passes and
            // the value is taken from the bundle.
            if (Parcelable.class.isAssignableFrom(FeedItemViewModel.class)
                    || Serializable.class.isAssignableFrom(FeedItemViewModel.class)) {
                feedItemViewModel =
                        (FeedItemViewModel) bundle.get("feedItemViewModel");
            } else {
                throw new UnsupportedOperationException(FeedItemViewModel.class.getName()
                        + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // Unlike contextualMediaId and mediaItem, the view model must be non-null.
            if (feedItemViewModel == null) {
                throw new IllegalArgumentException(
                        "Argument \"feedItemViewModel\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("feedItemViewModel", feedItemViewModel);
        } else {
            throw new IllegalArgumentException(
                    "Required argument \"feedItemViewModel\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("mediaItem")) {
            MediaBrowserCompat.MediaItem mediaItem;
            if (Parcelable.class.isAssignableFrom(MediaBrowserCompat.MediaItem.class)
                    || Serializable.class.isAssignableFrom(MediaBrowserCompat.MediaItem.class)) {
                mediaItem = (MediaBrowserCompat.MediaItem) bundle.get("mediaItem");
            } else {
                throw new UnsupportedOperationException(MediaBrowserCompat.MediaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            __result.arguments.put("mediaItem", mediaItem);
        } else {
            throw new IllegalArgumentException("Required argument \"mediaItem\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public final String getActionBarTitleText() {
        return (String) arguments.get("actionBarTitleText");
    }

    public final String getContextualMediaId() {
        return (String) arguments.get("contextualMediaId");
    }

    @SuppressWarnings("unchecked")
    public final boolean getAutoplayVideo() {
        // fromBundle always stores a Boolean under this key, so unboxing cannot meet null on any
        // instance it returned.
        return (boolean) arguments.get("autoplayVideo");
    }

    @SuppressWarnings("unchecked")
    public final FeedItemViewModel getFeedItemViewModel() {
        return (FeedItemViewModel) arguments.get("feedItemViewModel");
    }

    @SuppressWarnings("unchecked")
    public final MediaBrowserCompat.MediaItem getMediaItem() {
        return (MediaBrowserCompat.MediaItem) arguments.get("mediaItem");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Only another instance of exactly this class can be equal; subclass instances are
        // rejected.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        FeedItemDetailFragmentArgs that = (FeedItemDetailFragmentArgs) object;
        // For each argument, key presence is compared first, then the values with a null-safe
        // equals; since fromBundle sets all five keys, for its instances only the values decide.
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
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the five values with multiplier 31, null counting as 0 and the boolean as 1 or 0;
        // all-null values with autoplay false give 31^5 = 28629151, and with autoplay true
        // 28630112.
        int result = 1;
        result = 31 * result + (getActionBarTitleText() != null ? getActionBarTitleText().hashCode() : 0);
        result = 31 * result + (getContextualMediaId() != null ? getContextualMediaId().hashCode() : 0);
        result = 31 * result + (getAutoplayVideo() ? 1 : 0);
        result = 31 * result + (getFeedItemViewModel() != null ? getFeedItemViewModel().hashCode() : 0);
        result = 31 * result + (getMediaItem() != null ? getMediaItem().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A null value prints as the word null, so a missing media item still yields a full
        // string.
        return "FeedItemDetailFragmentArgs{"
                + "actionBarTitleText=" + getActionBarTitleText()
                + ", contextualMediaId=" + getContextualMediaId()
                + ", autoplayVideo=" + getAutoplayVideo()
                + ", feedItemViewModel=" + getFeedItemViewModel()
                + ", mediaItem=" + getMediaItem()
                + "}";
    }

}
