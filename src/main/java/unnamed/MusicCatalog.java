/*
 * Declares the catalog queries that browsing uses, each returning media items for an ID or
 * category. It also declares an asynchronous retrieval that reports through CatalogReadyCallback,
 * and setters for favourite and offline state.
 */
package unnamed;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.List;

public interface MusicCatalog {
    MediaBrowserCompat.MediaItem getMediaItem(String mediaId);

    MediaMetadataCompat populateMetadataSource(MediaMetadataCompat bestMatch, String mediaId);

    List<MediaBrowserCompat.MediaItem> getArtists();

    /**
     * BrowseCategoryResolver passes a BrowseCategoryType code as typeCode.
     */
    List<MediaBrowserCompat.MediaItem> getItemsPage(String category, int typeCode);

    List<MediaBrowserCompat.MediaItem> getFavouriteItems(String mediaId, Integer typeValue);

    /**
     * The resolver passes null for the Integer when no album applies.
     */
    List<MediaBrowserCompat.MediaItem> getItemsByCategory(String mediaId, String typeValue, Integer integer, boolean includeUnavailable);

    public static interface CatalogReadyCallback {
        void onMusicCatalogReady(boolean success, List<MediaBrowserCompat.MediaItem> list);
    }

    void retrieveMediaItems(String mediaId, String typeValue, CatalogReadyCallback callback);

    void setFavourite(String mediaId, boolean includeUnavailable);

    boolean setOfflineRequested(String mediaId, String typeValue, boolean includeUnavailable);
}
