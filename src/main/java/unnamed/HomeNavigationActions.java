/*
 * Builds the navigation actions the home screen hands to the AndroidX Navigation component. Each
 * static factory checks its inputs and returns a NavDirections object: getActionId() gives the
 * action's destination id and getArguments() copies the stored values into a fresh Bundle. Every
 * nested class follows one pattern. A private constructor writes all arguments into a raw HashMap
 * once, private getters cast them back out, and equals, hashCode and toString read through those
 * getters. Adding or renaming an argument therefore means changing the constructor,
 * getArguments(), the getter, equals, hashCode and toString together. One factory returns the
 * library's ActionOnlyNavDirections instead of a nested class.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.os.Bundle;

import java.util.HashMap;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

/**
 * Factory methods for the navigation actions leaving the home screen. Each action keeps its
 * arguments in a private map, turns them into a Bundle in getArguments(), reports a fixed id from getActionId(), and is
 * compared by value.
 */
public final class HomeNavigationActions {
    /**
     * Returns a CategoryListAction holding both strings. A null title or media id makes the
     * constructor throw IllegalArgumentException. The title is checked first, so a call with both
     * null reports only the title.
     */
    public static CategoryListAction categoryListAction(
            String actionBarTitleText,
            String contextualMediaId
    ) {
        return new CategoryListAction(actionBarTitleText, contextualMediaId);
    }

    /**
     * Builds a ContentAction with four arguments. The constructor null-checks the two strings
     * before collectionId and the viewMode after it. collectionId is a primitive, so any int,
     * including zero or a negative value, is accepted unchanged.
     */
    public static ContentAction contentAction(
            String actionBarTitleText,
            String contextualMediaId,
            int collectionId,
            String viewMode
    ) {
        return new ContentAction(actionBarTitleText, contextualMediaId, collectionId, viewMode);
    }

    /**
     * Same argument rules as contentAction, but the result reports a different id from getActionId().
     */
    public static VideosAction videosAction(
            String actionBarTitleText,
            String contextualMediaId,
            int collectionId,
            String viewMode
    ) {
        // The arguments match ContentAction's, but equals compares getClass() first. A
        // VideosAction therefore never equals a ContentAction built from the same values, and
        // getActionId() is what sends navigation to a different destination.
        return new VideosAction(actionBarTitleText, contextualMediaId, collectionId, viewMode);
    }

    /**
     * Three non-null strings are required. The constructor checks the title, then the contextual
     * media id, then the view mode, and the first null one raises IllegalArgumentException naming
     * that argument.
     */
    public static ContentCollectionsAction contentCollectionsAction(
            String actionBarTitleText,
            String contextualMediaId,
            String viewMode
    ) {
        return new ContentCollectionsAction(actionBarTitleText, contextualMediaId, viewMode);
    }

    /**
     * Takes the same three strings as contentCollectionsAction and applies the same null checks.
     * The two results differ only in class, toString label and action id.
     */
    public static VideoCollectionsAction videoCollectionsAction(
            String actionBarTitleText,
            String contextualMediaId,
            String viewMode
    ) {
        return new VideoCollectionsAction(actionBarTitleText, contextualMediaId, viewMode);
    }

    /**
     * A two-string action like categoryListAction, with its own destination id. Empty strings pass
     * the null checks and are stored as given.
     */
    public static AlbumsTracksAction albumsTracksAction(
            String actionBarTitleText,
            String contextualMediaId
    ) {
        return new AlbumsTracksAction(actionBarTitleText, contextualMediaId);
    }

    /**
     * Carries a title, a media id and an int collection id, but no view mode. The int is boxed
     * into the argument map, and getArguments() and the getter unbox it again.
     */
    public static AudioCollectionAction audioCollectionAction(
            String actionBarTitleText,
            String contextualMediaId,
            int collectionId
    ) {
        return new AudioCollectionAction(actionBarTitleText, contextualMediaId, collectionId);
    }

    /**
     * The only factory whose string argument may be null, because the SettingsAction constructor
     * stores it without a check. The launchUserProfile flag is not a parameter; the constructor
     * fixes it at false.
     */
    public static SettingsAction settingsAction(String channelCleanName) {
        return new SettingsAction(channelCleanName);
    }

    // Action that carries only its id and no arguments
    public static NavDirections actionWithoutArguments() {
        // Creates a new ActionOnlyNavDirections on every call. It has no argument map, so there is
        // nothing to validate and no nested class to keep in step with the others.
        return new ActionOnlyNavDirections(R.id.action_home_to_list_of_pages);
    }

    /**
     * Settings action with one nullable string argument and one boolean flag; getArguments()
     * copies both into the Bundle.
     */
    public static final class SettingsAction implements NavDirections {
        /**
         * Raw-typed map from argument name to value, written only by the constructor. The casts in
         * the getters and in getArguments() hold as long as each key keeps the type it is put with
         * there. equals and getArguments() inspect both the key set and the values.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Accepts a null channelCleanName. The key is still put, so containsKey is true and
         * getArguments() emits the key with a null value instead of leaving it out.
         */
        private SettingsAction(String channelCleanName) {
            this.arguments.put("channelCleanName", channelCleanName);
            // Stored as a boxed Boolean; getArguments() and isLaunchUserProfile() unbox it, so the key must
            // stay present with a non-null value or those calls throw NullPointerException.
            this.arguments.put("launchUserProfile", false);
        }

        /**
         * Builds a new Bundle on every call and holds only strings and primitives, so changing the
         * returned Bundle leaves this action untouched. Both guards pass for instances from the
         * constructor, because both keys are put unconditionally.
         */
        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("channelCleanName")) {
                String channelCleanName = (String) this.arguments.get("channelCleanName");
                // Bundle.putString stores null as-is when a null name was given to the factory.
                __outBundle.putString("channelCleanName", channelCleanName);
            }

            if (this.arguments.containsKey("launchUserProfile")) {
                boolean launchUserProfile = (Boolean) this.arguments.get("launchUserProfile");
                __outBundle.putBoolean("launchUserProfile", launchUserProfile);
            }

            return __outBundle;
        }

        /**
         * Returns null both when the key is absent and when a null name was stored. equals tells
         * these two cases apart with containsKey before it calls this getter.
         */
        private String getChannelCleanName() {
            return (String) this.arguments.get("channelCleanName");
        }

        private boolean isLaunchUserProfile() {
            return (Boolean) this.arguments.get("launchUserProfile");
        }

        /**
         * Value equality. The runtime class must match; then, for each argument, key presence must
         * match and the values must be equal, with null equal only to null. The first mismatch
         * returns false at once.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                HomeNavigationActions.SettingsAction that = (HomeNavigationActions.SettingsAction) object;
                // Key presence is compared before values, so a missing key and a key holding null
                // count as different.
                if (this.arguments.containsKey("channelCleanName") != that.arguments.containsKey("channelCleanName")) {
                    return false;
                } else if (this.getChannelCleanName() != null ? this.getChannelCleanName().equals(that.getChannelCleanName()) : that.getChannelCleanName() == null) {
                    // Reached only after the names match. The flag is compared as a plain boolean,
                    // and the trailing id test compares the same class constant on both sides
                    // because the classes already matched.
                    return this.arguments.containsKey("launchUserProfile") != that.arguments.containsKey("launchUserProfile") ? false : (this.isLaunchUserProfile() != that.isLaunchUserProfile() ? false : this.getActionId() == that.getActionId());
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Hashes the same fields that equals compares, in the same order, so equal SettingsActions
         * always get equal hash codes.
         */
        public int hashCode() {
            int result = 1;
            // A null channelCleanName contributes 0. Worked example: null name and false flag give
            // 31*1+0 = 31, then 31*31+0 = 961, then 961*31 + getActionId() = 29791 + 2131427391 =
            // 2131457182.
            result = 31 * result + (this.getChannelCleanName() != null ? this.getChannelCleanName().hashCode() : 0);
            // The flag adds 1 for true and 0 for false. After the next multiply by 31, two actions
            // with the same name end up exactly 31 apart in their final hash when only the flag
            // differs.
            result = 31 * result + (this.isLaunchUserProfile() ? 1 : 0);
            // int arithmetic wraps on overflow, which is harmless for a hash; adding getActionId() keeps the
            // result tied to this action's id.
            result = 31 * result + this.getActionId();
            return result;
        }

        /**
         * The label ActionHomeToSettings differs from the class name. The action id prints as a
         * raw int, and a null name prints as the word null.
         */
        public String toString() {
            return "ActionHomeToSettings(actionId=" + this.getActionId() + "){" + "channelCleanName=" + this.getChannelCleanName() + ", " + "launchUserProfile=" + this.isLaunchUserProfile() + "}";
        }

        /**
         * Every SettingsAction returns this one resource id, which is why the id test in equals
         * cannot fail once the classes match.
         */
        @Override
        public int getActionId() {
            return R.id.action_home_to_settings;
        }
    }

    /**
     * Audio collection action with two required strings and an int collection id.
     */
    public static final class AudioCollectionAction implements NavDirections {
        /**
         * Holds two Strings and one Integer. getCollectionId() and getArguments() unbox the
         * Integer, so the key must map to a non-null Integer; the constructor ensures this by
         * boxing the int parameter.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Checks and stores in order: title, media id, collection id. A failed check throws before
         * the later keys are put. The exception leaves the constructor, so no caller ever receives
         * the half-filled map.
         */
        private AudioCollectionAction(String actionBarTitleText, String contextualMediaId, int collectionId) {
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("actionBarTitleText", actionBarTitleText);
                if (contextualMediaId == null) {
                    throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("contextualMediaId", contextualMediaId);
                    // Autoboxes the int without a range check, so 0 or -1 are stored and passed on
                    // as given.
                    this.arguments.put("collectionId", collectionId);
                }
            }
        }

        /**
         * Copies the three arguments into a new Bundle under the same key names. collectionId goes
         * in through putInt, so the Bundle holds it as an int value rather than a boxed object.
         */
        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("actionBarTitleText")) {
                String actionBarTitleText = (String) this.arguments.get("actionBarTitleText");
                __outBundle.putString("actionBarTitleText", actionBarTitleText);
            }

            if (this.arguments.containsKey("contextualMediaId")) {
                String contextualMediaId = (String) this.arguments.get("contextualMediaId");
                __outBundle.putString("contextualMediaId", contextualMediaId);
            }

            // The key is always present for instances built by the constructor, so this branch
            // always runs; the containsKey guard keeps getArguments() uniform with the String arguments.
            if (this.arguments.containsKey("collectionId")) {
                int collectionId = (Integer) this.arguments.get("collectionId");
                __outBundle.putInt("collectionId", collectionId);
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
         * Unboxes without a null check, which would throw NullPointerException on a null value.
         * The constructor always boxes a primitive here, so the value is never null.
         */
        private int getCollectionId() {
            return (Integer) this.arguments.get("collectionId");
        }

        /**
         * Checks title, then media id, then collection id, each first by key presence and then by
         * value. Strings are compared with equals and the unboxed int with !=.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                HomeNavigationActions.AudioCollectionAction that = (HomeNavigationActions.AudioCollectionAction) object;
                if (this.arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
                    return false;
                } else if (this.getActionBarTitleText() != null ? this.getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() == null) {
                    if (this.arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
                        return false;
                    } else if (this.getContextualMediaId() != null ? this.getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() == null) {
                        // Both objects have the same class at this point, so getActionId() returns the same
                        // constant for each and the final id comparison is always true here.
                        return this.arguments.containsKey("collectionId") != that.arguments.containsKey("collectionId") ? false : (this.getCollectionId() != that.getCollectionId() ? false : this.getActionId() == that.getActionId());
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Worked example with title "a" (hash 97), media id "b" (hash 98) and collectionId 5:
         * 31*1+97 = 128, 31*128+98 = 4066, 31*4066+5 = 126051, and the last step gives 126051*31 +
         * getActionId() = 3907581 + getActionId().
         */
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.getActionBarTitleText() != null ? this.getActionBarTitleText().hashCode() : 0);
            result = 31 * result + (this.getContextualMediaId() != null ? this.getContextualMediaId().hashCode() : 0);
            // The collection id enters as its raw int. When the other fields match, ids that
            // differ by 1 shift the final hash by 31.
            result = 31 * result + this.getCollectionId();
            result = 31 * result + this.getActionId();
            return result;
        }

        /**
         * For title "a", media id "b" and collectionId 5, the output is
         * ActionHomeToAudioCollection(actionId=<the id>){actionBarTitleText=a,
         * contextualMediaId=b, collectionId=5}.
         */
        public String toString() {
            return "ActionHomeToAudioCollection(actionId=" + this.getActionId() + "){" + "actionBarTitleText=" + this.getActionBarTitleText() + ", " + "contextualMediaId=" + this.getContextualMediaId() + ", " + "collectionId=" + this.getCollectionId() + "}";
        }

        /**
         * The constant that navigation uses to choose this action's destination; it is shared by
         * every AudioCollectionAction.
         */
        @Override
        public int getActionId() {
            return R.id.action_home_to_audio_collection;
        }
    }

    /**
     * Albums and tracks action with only the two required strings and no collection id or view
     * mode.
     */
    public static final class AlbumsTracksAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Rejects a null title before looking at the media id, so the exception message names the
         * first null argument in parameter order.
         */
        private AlbumsTracksAction(String actionBarTitleText, String contextualMediaId) {
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("actionBarTitleText", actionBarTitleText);
                if (contextualMediaId == null) {
                    throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("contextualMediaId", contextualMediaId);
                }
            }
        }

        /**
         * Emits exactly two String entries into a new Bundle; there is no int argument, so nothing
         * is unboxed here.
         */
        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("actionBarTitleText")) {
                String actionBarTitleText = (String) this.arguments.get("actionBarTitleText");
                __outBundle.putString("actionBarTitleText", actionBarTitleText);
            }

            if (this.arguments.containsKey("contextualMediaId")) {
                String contextualMediaId = (String) this.arguments.get("contextualMediaId");
                __outBundle.putString("contextualMediaId", contextualMediaId);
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
         * Compares the title, then the media id, and reaches the action id test only when both
         * strings match. Short-circuiting means the later getters are not called after a mismatch.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                HomeNavigationActions.AlbumsTracksAction that = (HomeNavigationActions.AlbumsTracksAction) object;
                if (this.arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
                    return false;
                } else if (this.getActionBarTitleText() != null ? this.getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() == null) {
                    if (this.arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
                        return false;
                    } else {
                        // The ternary treats two nulls as equal. The constructor rejects null, so
                        // both sides are non-null for instances made by the factory.
                        return (this.getContextualMediaId() != null ? this.getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() == null) ? this.getActionId() == that.getActionId() : false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * With title "a" and media id "b" the sum before the id is 128, then 4066, then 31*4066 =
         * 126046. A CategoryListAction with the same strings reaches the same 126046, so the two
         * hashes differ only through their action ids.
         */
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.getActionBarTitleText() != null ? this.getActionBarTitleText().hashCode() : 0);
            result = 31 * result + (this.getContextualMediaId() != null ? this.getContextualMediaId().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        /**
         * The label reads AlbumsTracks while the getActionId() constant reads albums; the two
         * strings are independent and changing one does not change the other.
         */
        public String toString() {
            return "ActionHomeToAlbumsTracks(actionId=" + this.getActionId() + "){" + "actionBarTitleText=" + this.getActionBarTitleText() + ", " + "contextualMediaId=" + this.getContextualMediaId() + "}";
        }

        /**
         * Returned for every AlbumsTracksAction. It is added last in hashCode and compared last in
         * equals.
         */
        @Override
        public int getActionId() {
            return R.id.action_home_to_albums;
        }
    }

    /**
     * Video collections action with three required strings and no collection id.
     */
    public static final class VideoCollectionsAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Validation and storage run together. The title is stored before the media id is checked,
         * and the media id before the view mode; any null aborts construction with
         * IllegalArgumentException.
         */
        private VideoCollectionsAction(String actionBarTitleText, String contextualMediaId, String viewMode) {
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("actionBarTitleText", actionBarTitleText);
                if (contextualMediaId == null) {
                    throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("contextualMediaId", contextualMediaId);
                    if (viewMode == null) {
                        throw new IllegalArgumentException("Argument \"viewMode\" is marked as non-null but was passed a null value.");
                    } else {
                        this.arguments.put("viewMode", viewMode);
                    }
                }
            }
        }

        /**
         * Makes three putString calls into a new Bundle. The keys must match the constructor's put
         * keys exactly; a mismatch would fail the containsKey guard and silently leave that
         * argument out.
         */
        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("actionBarTitleText")) {
                String actionBarTitleText = (String) this.arguments.get("actionBarTitleText");
                __outBundle.putString("actionBarTitleText", actionBarTitleText);
            }

            if (this.arguments.containsKey("contextualMediaId")) {
                String contextualMediaId = (String) this.arguments.get("contextualMediaId");
                __outBundle.putString("contextualMediaId", contextualMediaId);
            }

            if (this.arguments.containsKey("viewMode")) {
                String viewMode = (String) this.arguments.get("viewMode");
                __outBundle.putString("viewMode", viewMode);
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
         * Cast from the raw map; the constructor only ever puts a String under this key.
         */
        private String getViewMode() {
            return (String) this.arguments.get("viewMode");
        }

        /**
         * Walks the three strings in constructor order, requiring matching key presence and equal
         * values for each.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                HomeNavigationActions.VideoCollectionsAction that = (HomeNavigationActions.VideoCollectionsAction) object;
                if (this.arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
                    return false;
                } else if (this.getActionBarTitleText() != null ? this.getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() == null) {
                    if (this.arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
                        return false;
                    } else if (this.getContextualMediaId() != null ? this.getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() == null) {
                        if (this.arguments.containsKey("viewMode") != that.arguments.containsKey("viewMode")) {
                            return false;
                        } else {
                            // The view mode is the last field compared; getActionId() decides only once
                            // every argument matches.
                            return (this.getViewMode() != null ? this.getViewMode().equals(that.getViewMode()) : that.getViewMode() == null) ? this.getActionId() == that.getActionId() : false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Three string hashes and then the id. With title "a", media id "b" and view mode "c"
         * (hash 99): 128, 4066, 31*4066+99 = 126145, then 126145*31 + getActionId() = 3910495 +
         * getActionId().
         */
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.getActionBarTitleText() != null ? this.getActionBarTitleText().hashCode() : 0);
            result = 31 * result + (this.getContextualMediaId() != null ? this.getContextualMediaId().hashCode() : 0);
            result = 31 * result + (this.getViewMode() != null ? this.getViewMode().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        /**
         * Each value prints through String concatenation. A view mode containing commas or braces
         * therefore makes the output ambiguous to split apart.
         */
        public String toString() {
            return "ActionHomeToVideoCollections(actionId=" + this.getActionId() + "){" + "actionBarTitleText=" + this.getActionBarTitleText() + ", " + "contextualMediaId=" + this.getContextualMediaId() + ", " + "viewMode=" + this.getViewMode() + "}";
        }

        /**
         * A constant distinct from ContentCollectionsAction's, though the two take identical
         * arguments; this id is the only thing that separates where they navigate.
         */
        @Override
        public int getActionId() {
            return R.id.action_home_to_video_collections;
        }
    }

    /**
     * Content collections action. Its arguments, equality rules and hashing match
     * VideoCollectionsAction; only class, label and id differ.
     */
    public static final class ContentCollectionsAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Same validation order as VideoCollectionsAction: title, media id, view mode, each
         * rejected with IllegalArgumentException when null.
         */
        private ContentCollectionsAction(String actionBarTitleText, String contextualMediaId, String viewMode) {
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("actionBarTitleText", actionBarTitleText);
                if (contextualMediaId == null) {
                    throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("contextualMediaId", contextualMediaId);
                    if (viewMode == null) {
                        throw new IllegalArgumentException("Argument \"viewMode\" is marked as non-null but was passed a null value.");
                    } else {
                        this.arguments.put("viewMode", viewMode);
                    }
                }
            }
        }

        /**
         * Builds a fresh Bundle per call. Every key is put by the constructor with a non-null
         * String, so each guard passes and the Bundle always has three entries.
         */
        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("actionBarTitleText")) {
                String actionBarTitleText = (String) this.arguments.get("actionBarTitleText");
                __outBundle.putString("actionBarTitleText", actionBarTitleText);
            }

            if (this.arguments.containsKey("contextualMediaId")) {
                String contextualMediaId = (String) this.arguments.get("contextualMediaId");
                __outBundle.putString("contextualMediaId", contextualMediaId);
            }

            if (this.arguments.containsKey("viewMode")) {
                String viewMode = (String) this.arguments.get("viewMode");
                __outBundle.putString("viewMode", viewMode);
            }

            return __outBundle;
        }

        private String getActionBarTitleText() {
            return (String) this.arguments.get("actionBarTitleText");
        }

        private String getContextualMediaId() {
            return (String) this.arguments.get("contextualMediaId");
        }

        private String getViewMode() {
            return (String) this.arguments.get("viewMode");
        }

        /**
         * Requires the same class, then matching presence and values for the title, the media id
         * and the view mode, in that order.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                HomeNavigationActions.ContentCollectionsAction that = (HomeNavigationActions.ContentCollectionsAction) object;
                if (this.arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
                    return false;
                } else if (this.getActionBarTitleText() != null ? this.getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() == null) {
                    if (this.arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
                        return false;
                    } else if (this.getContextualMediaId() != null ? this.getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() == null) {
                        if (this.arguments.containsKey("viewMode") != that.arguments.containsKey("viewMode")) {
                            return false;
                        } else {
                            // The view mode match decides the result; the trailing id test
                            // compares one class constant with itself.
                            return (this.getViewMode() != null ? this.getViewMode().equals(that.getViewMode()) : that.getViewMode() == null) ? this.getActionId() == that.getActionId() : false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Same arithmetic as VideoCollectionsAction, so identical strings give identical values
         * until the last step, where a different action id is added.
         */
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.getActionBarTitleText() != null ? this.getActionBarTitleText().hashCode() : 0);
            result = 31 * result + (this.getContextualMediaId() != null ? this.getContextualMediaId().hashCode() : 0);
            result = 31 * result + (this.getViewMode() != null ? this.getViewMode().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        /**
         * The label ActionHomeToContentCollections is the only text in the output that tells this
         * action from a VideoCollectionsAction with the same arguments.
         */
        public String toString() {
            return "ActionHomeToContentCollections(actionId=" + this.getActionId() + "){" + "actionBarTitleText=" + this.getActionBarTitleText() + ", " + "contextualMediaId=" + this.getContextualMediaId() + ", " + "viewMode=" + this.getViewMode() + "}";
        }

        /**
         * Fixed for every ContentCollectionsAction; equals and hashCode both fold it in last.
         */
        @Override
        public int getActionId() {
            return R.id.action_home_to_content_collections;
        }
    }

    /**
     * Content action with the widest argument set here: title, media id, int collection id and
     * view mode.
     */
    public static final class ContentAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Stores collectionId before checking viewMode, so the puts go title, media id, collection
         * id, view mode. The int needs no null check.
         */
        private ContentAction(String actionBarTitleText, String contextualMediaId, int collectionId, String viewMode) {
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("actionBarTitleText", actionBarTitleText);
                if (contextualMediaId == null) {
                    throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("contextualMediaId", contextualMediaId);
                    // Boxed into an Integer here; the getter and getArguments() unbox it.
                    this.arguments.put("collectionId", collectionId);
                    if (viewMode == null) {
                        throw new IllegalArgumentException("Argument \"viewMode\" is marked as non-null but was passed a null value.");
                    } else {
                        this.arguments.put("viewMode", viewMode);
                    }
                }
            }
        }

        /**
         * Makes four guarded copies into a new Bundle: the int goes through putInt and the three
         * strings through putString.
         */
        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("actionBarTitleText")) {
                String actionBarTitleText = (String) this.arguments.get("actionBarTitleText");
                __outBundle.putString("actionBarTitleText", actionBarTitleText);
            }

            if (this.arguments.containsKey("contextualMediaId")) {
                String contextualMediaId = (String) this.arguments.get("contextualMediaId");
                __outBundle.putString("contextualMediaId", contextualMediaId);
            }

            if (this.arguments.containsKey("collectionId")) {
                int collectionId = (Integer) this.arguments.get("collectionId");
                __outBundle.putInt("collectionId", collectionId);
            }

            if (this.arguments.containsKey("viewMode")) {
                String viewMode = (String) this.arguments.get("viewMode");
                __outBundle.putString("viewMode", viewMode);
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
         * Unboxes the Integer the constructor stored; the return type is int, so callers never see
         * null.
         */
        private int getCollectionId() {
            return (Integer) this.arguments.get("collectionId");
        }

        private String getViewMode() {
            return (String) this.arguments.get("viewMode");
        }

        /**
         * Compares the four arguments in constructor order, and the first mismatch in key presence
         * or value returns false.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                HomeNavigationActions.ContentAction that = (HomeNavigationActions.ContentAction) object;
                if (this.arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
                    return false;
                } else if (this.getActionBarTitleText() != null ? this.getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() == null) {
                    if (this.arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
                        return false;
                    } else if (this.getContextualMediaId() != null ? this.getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() == null) {
                        if (this.arguments.containsKey("collectionId") != that.arguments.containsKey("collectionId")) {
                            return false;
                        } else if (this.getCollectionId() != that.getCollectionId()) {
                            return false;
                        } else {
                            if (this.arguments.containsKey("viewMode") != that.arguments.containsKey("viewMode")) {
                                return false;
                            } else {
                                return (this.getViewMode() != null ? this.getViewMode().equals(that.getViewMode()) : that.getViewMode() == null) ? this.getActionId() == that.getActionId() : false;
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Worked example with title "a", media id "b", collectionId 0 and view mode "c": 128,
         * 4066, 31*4066+0 = 126046, 31*126046+99 = 3907525, then 3907525*31 + getActionId() =
         * 121133275 + getActionId().
         */
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.getActionBarTitleText() != null ? this.getActionBarTitleText().hashCode() : 0);
            result = 31 * result + (this.getContextualMediaId() != null ? this.getContextualMediaId().hashCode() : 0);
            result = 31 * result + this.getCollectionId();
            result = 31 * result + (this.getViewMode() != null ? this.getViewMode().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        /**
         * Lists all four arguments in constructor order after the action id. collectionId prints
         * as a decimal int.
         */
        public String toString() {
            return "ActionHomeToContent(actionId=" + this.getActionId() + "){" + "actionBarTitleText=" + this.getActionBarTitleText() + ", " + "contextualMediaId=" + this.getContextualMediaId() + ", " + "collectionId=" + this.getCollectionId() + ", " + "viewMode=" + this.getViewMode() + "}";
        }

        /**
         * Differs from VideosAction's constant; it is the only value that makes the two route
         * differently for the same arguments.
         */
        @Override
        public int getActionId() {
            return R.id.action_home_to_content;
        }
    }

    /**
     * Videos action with the same four arguments as ContentAction; only its class, toString label
     * and action id differ.
     */
    public static final class VideosAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Same checks and put order as ContentAction: title, media id, collection id, then view
         * mode. A null string throws IllegalArgumentException.
         */
        private VideosAction(String actionBarTitleText, String contextualMediaId, int collectionId, String viewMode) {
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("actionBarTitleText", actionBarTitleText);
                if (contextualMediaId == null) {
                    throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("contextualMediaId", contextualMediaId);
                    // Boxes the int; zero and negative ids are stored unchanged.
                    this.arguments.put("collectionId", collectionId);
                    if (viewMode == null) {
                        throw new IllegalArgumentException("Argument \"viewMode\" is marked as non-null but was passed a null value.");
                    } else {
                        this.arguments.put("viewMode", viewMode);
                    }
                }
            }
        }

        /**
         * Copies all four values into a new Bundle, with collectionId as an int and the rest as
         * strings.
         */
        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("actionBarTitleText")) {
                String actionBarTitleText = (String) this.arguments.get("actionBarTitleText");
                __outBundle.putString("actionBarTitleText", actionBarTitleText);
            }

            if (this.arguments.containsKey("contextualMediaId")) {
                String contextualMediaId = (String) this.arguments.get("contextualMediaId");
                __outBundle.putString("contextualMediaId", contextualMediaId);
            }

            if (this.arguments.containsKey("collectionId")) {
                int collectionId = (Integer) this.arguments.get("collectionId");
                __outBundle.putInt("collectionId", collectionId);
            }

            if (this.arguments.containsKey("viewMode")) {
                String viewMode = (String) this.arguments.get("viewMode");
                __outBundle.putString("viewMode", viewMode);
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
         * Unboxes the Integer put by the constructor, which always boxes a primitive, so the value
         * is never null.
         */
        private int getCollectionId() {
            return (Integer) this.arguments.get("collectionId");
        }

        private String getViewMode() {
            return (String) this.arguments.get("viewMode");
        }

        /**
         * The getClass() test rejects a ContentAction even when all four values match; otherwise
         * the fields are compared in constructor order.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                HomeNavigationActions.VideosAction that = (HomeNavigationActions.VideosAction) object;
                if (this.arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
                    return false;
                } else if (this.getActionBarTitleText() != null ? this.getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() == null) {
                    if (this.arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
                        return false;
                    } else if (this.getContextualMediaId() != null ? this.getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() == null) {
                        if (this.arguments.containsKey("collectionId") != that.arguments.containsKey("collectionId")) {
                            return false;
                        } else if (this.getCollectionId() != that.getCollectionId()) {
                            return false;
                        } else {
                            if (this.arguments.containsKey("viewMode") != that.arguments.containsKey("viewMode")) {
                                return false;
                            } else {
                                return (this.getViewMode() != null ? this.getViewMode().equals(that.getViewMode()) : that.getViewMode() == null) ? this.getActionId() == that.getActionId() : false;
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Same formula as ContentAction. With title "a", media id "b", collectionId 0 and view
         * mode "c", the partial sum is the same 121133275, and only the added action id differs.
         */
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.getActionBarTitleText() != null ? this.getActionBarTitleText().hashCode() : 0);
            result = 31 * result + (this.getContextualMediaId() != null ? this.getContextualMediaId().hashCode() : 0);
            result = 31 * result + this.getCollectionId();
            result = 31 * result + (this.getViewMode() != null ? this.getViewMode().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        /**
         * The label ActionHomeToVideos separates this output from a ContentAction with the same
         * values.
         */
        public String toString() {
            return "ActionHomeToVideos(actionId=" + this.getActionId() + "){" + "actionBarTitleText=" + this.getActionBarTitleText() + ", " + "contextualMediaId=" + this.getContextualMediaId() + ", " + "collectionId=" + this.getCollectionId() + ", " + "viewMode=" + this.getViewMode() + "}";
        }

        /**
         * Every VideosAction returns this id; navigation uses it to choose the destination.
         */
        @Override
        public int getActionId() {
            return R.id.action_home_to_videos;
        }
    }

    /**
     * Category list action with the two required strings.
     */
    public static final class CategoryListAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Checks the title, then the media id, and stores each once it passes; a null in either
         * throws IllegalArgumentException.
         */
        private CategoryListAction(String actionBarTitleText, String contextualMediaId) {
            if (actionBarTitleText == null) {
                throw new IllegalArgumentException("Argument \"actionBarTitleText\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("actionBarTitleText", actionBarTitleText);
                if (contextualMediaId == null) {
                    throw new IllegalArgumentException("Argument \"contextualMediaId\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("contextualMediaId", contextualMediaId);
                }
            }
        }

        /**
         * Returns a new Bundle with exactly two String entries, both present for every instance
         * the constructor completes.
         */
        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("actionBarTitleText")) {
                String actionBarTitleText = (String) this.arguments.get("actionBarTitleText");
                __outBundle.putString("actionBarTitleText", actionBarTitleText);
            }

            if (this.arguments.containsKey("contextualMediaId")) {
                String contextualMediaId = (String) this.arguments.get("contextualMediaId");
                __outBundle.putString("contextualMediaId", contextualMediaId);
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
         * Class check first, then title and media id by key presence and value; the action id test
         * runs only when both strings match.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                HomeNavigationActions.CategoryListAction that = (HomeNavigationActions.CategoryListAction) object;
                if (this.arguments.containsKey("actionBarTitleText") != that.arguments.containsKey("actionBarTitleText")) {
                    return false;
                } else if (this.getActionBarTitleText() != null ? this.getActionBarTitleText().equals(that.getActionBarTitleText()) : that.getActionBarTitleText() == null) {
                    if (this.arguments.containsKey("contextualMediaId") != that.arguments.containsKey("contextualMediaId")) {
                        return false;
                    } else {
                        // Two nulls would count as equal here, but the constructor never stores
                        // null for either key.
                        return (this.getContextualMediaId() != null ? this.getContextualMediaId().equals(that.getContextualMediaId()) : that.getContextualMediaId() == null) ? this.getActionId() == that.getActionId() : false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * With title "x" (hash 120) and media id "y" (hash 121): 31*1+120 = 151, 31*151+121 =
         * 4802, then 4802*31 + getActionId() = 148862 + getActionId().
         */
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.getActionBarTitleText() != null ? this.getActionBarTitleText().hashCode() : 0);
            result = 31 * result + (this.getContextualMediaId() != null ? this.getContextualMediaId().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        /**
         * For title "a" and media id "b", the output is ActionHomeToCategoryList(actionId=<the
         * id>){actionBarTitleText=a, contextualMediaId=b}.
         */
        public String toString() {
            return "ActionHomeToCategoryList(actionId=" + this.getActionId() + "){" + "actionBarTitleText=" + this.getActionBarTitleText() + ", " + "contextualMediaId=" + this.getContextualMediaId() + "}";
        }

        /**
         * The id is named categories while the factory and class say category list; this constant,
         * not the names, decides which navigation action runs.
         */
        @Override
        public int getActionId() {
            return R.id.action_home_to_categories;
        }
    }
}
