/*
 * Describes what a playlist or collection item must supply for display: dimensions, aspect ratio,
 * icon size, padlock visibility, view binding, colours and state flags. The nested Defaults class
 * holds shared static helpers that take the contract, or the values they need, as parameters. The
 * padlock helper decides visibility first from the collection's access state and then from the
 * application's subscription check for the collection's artist.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.database.model.ContentCollection;
import com.lanlarix.kit.database.model.VideoCollection;

import java.util.Collection;

import kotlin.collections.ArraysKt;

public interface PlaylistItemContract {

    /**
     * A dimension resource id, which Defaults.getDimensionFor resolves to a pixel value.
     */
    int getDimensionRes();

    float getAspectRatio();

    /**
     * Get the readable aspect ratio.
     *
     * @return The aspect ratio.
     */
    @NonNull
    String getCollectionTitle();

    int getIconSize();

    int getPadlockVisibility(VideoCollection collection,
                                       ContentCollection.ContentCollectionState tier);

    void bindCollectionView(View v, CategoryChildViewModel category);

    boolean isViewModeSupported(GridListSwitchableBrowserFragment.ViewMode viewMode);

    boolean hasAllowedTypes(Collection<String> categoryTypes);

    boolean isPlayable();

    boolean isFavourite();

    boolean isExpanded();

    boolean isSelected();

    ArtistColours getArtistColours();

    /**
     * Defaults for the interface.
     */
    final class Defaults {
        /**
         * Get the dimension for the given {@link PlaylistItemContract}.
         *
         * @param playlistItemContract
         *      Contract.
         * @return The dimension to use with the item contract.
         */
        public static float getDimensionFor(PlaylistItemContract playlistItemContract) {
            // The contract object itself is cast to Fragment, so this works only for
            // implementations that are Fragments. requireContext throws IllegalStateException if
            // that fragment is not attached.
            final Context context = ((Fragment) playlistItemContract).requireContext();
            final Resources resources = context.getResources();
            return resources.getDimension(playlistItemContract.getDimensionRes());
        }

        /**
         * Is this view mode allowed?
         *
         * @param viewMode
         *      View mode.
         * @return Yes if allowed.
         */
        public static boolean isViewModeAllowed(@NonNull GridListSwitchableBrowserFragment.ViewMode viewMode) {
            // Accepts every view mode; the argument is ignored.
            return true;
        }

        /**
         * Get the readable aspect ratio.
         *
         * @return The aspect ratio.
         */
        @NonNull
        public static String getAspectRatioLabel() {
            return "1:1";
        }

        /**
         * Get the padlock visibility for the collection.
         *
         * @param collection
         *      Collection.
         * @param tier
         *      Content collection state.
         * @return Padlock visibility.
         */
        public static int getCollectionPadlockVisibility(
                @NonNull VideoCollection collection,
                @NonNull ContentCollection.ContentCollectionState tier
        ) {
            // true means the padlock is hidden. It becomes true when access is granted by the
            // state, when the artist id is missing, or when the user has a matching subscription.
            boolean ret = false;
            ContentCollection.ContentCollectionState access[] =
                    new ContentCollection.ContentCollectionState[]{
                            ContentCollection.ContentCollectionState.SOME,
                            ContentCollection.ContentCollectionState.ALL};

            // A state of SOME or ALL settles the answer, so no subscription lookup happens.
            if (ArraysKt.contains(access, tier)) {
                ret = true;
            }

            if (!ret) {
                if (collection.artistId == null) {

                    if (CategoryViewModelKt.getLogger().isSevereEnabled()) {
                        CategoryViewModelKt.getLogger().severe(
                                "getCollectionPadlockVisibility()",
                                "videoCollection has null artistId: " + collection,
                                new Throwable()
                        );
                    }
                    // A collection without an artist id cannot be checked, so after the error is
                    // logged it is treated as unlocked.
                    ret = true;

                } else {
                    // Otherwise the application decides, from the artist id and the collection's
                    // bundles, whether the user holds a matching subscription.
                    ret = LanlaRixPlayerApplication.getInstance().isSubscribedToAnyBundle(
                            collection.artistId,
                            collection.getAtLeastOneVideoOnBundles()
                    );
                }
            }

            // For example, state SOME gives GONE, while any other state with an artist id the user
            // is not subscribed to gives VISIBLE.
            return ret ? View.GONE : View.VISIBLE;
        }
    }
}
