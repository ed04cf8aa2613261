/*
 * Turns a browse media ID into the list of media items to show. The root ID lists artists. Any
 * other ID is parsed into an ordered type-to-value hierarchy, and its first entry picks which
 * MusicCatalog query runs. For artist IDs, the hierarchy depth and the second entry's type also
 * decide whether an album number is passed. Unknown types or depths are logged at severe level and
 * yield null rather than an empty list, so callers must handle a null result.
 */
package unnamed;

import android.support.v4.media.MediaBrowserCompat;

import java.util.List;
import java.util.Map;

public class BrowseCategoryResolver {
    private final static TaggedLogger logger = new TaggedLogger(BrowseCategoryResolver.class);

    /**
     * Type codes handed to MusicCatalog.getItemsPage.
     */
    public final static class BrowseCategoryType {
        public final static int FIRST_TYPE = 1;
        public final static int SECOND_TYPE = 2;
    }

    /**
     * Root IDs go straight to catalog.getArtists(). Every other ID is parsed and delegated, so the
     * result is whatever the chosen catalog call returns, or null from the delegate.
     */
    public static List<MediaBrowserCompat.MediaItem> getMediaItems(final String mediaId, final MusicCatalog catalog, final boolean includeUnavailable) {
        final List<MediaBrowserCompat.MediaItem> items;
        if (StringUtils.isRootMediaId(mediaId)) {
            if (logger.isFineEnabled()) {
                new StringBuilder("calling getArtists(), Thread: ").append(Thread.currentThread().getName());
            }
            items = catalog.getArtists();
        }
        else {
            final Map<String, String> hierarchy = StringUtils.parseHierarchy(mediaId);
            items = getMediaItemsForBrowseCategory(mediaId, hierarchy, catalog, includeUnavailable);
        }

        return items;
    }

    /**
     * Precondition: the hierarchy must hold at least one entry, or reading element 0 throws
     * ArrayIndexOutOfBoundsException. Only the first one or two entries are ever read, in the
     * map's iteration order.
     */
    private static List<MediaBrowserCompat.MediaItem> getMediaItemsForBrowseCategory(final String mediaId, final Map<String, String> hierarcy, final MusicCatalog catalog, final boolean includeUnavailable) {
        final Map.Entry [] browseGroupHierarchyCategoriesArray =  hierarcy.entrySet().toArray(new Map.Entry[0]);
        final String firstBrowseCategoryType = (String) browseGroupHierarchyCategoriesArray[0].getKey();
        final String firstBrowseCategoryValue = (String) browseGroupHierarchyCategoriesArray[0].getValue();
        List<MediaBrowserCompat.MediaItem> mediaItems = null;

        switch (firstBrowseCategoryType) {
            case "__PLAYLIST__": {
                // The playlist value must be a decimal integer. A value such as "12" becomes 12,
                // while a non-numeric value throws NumberFormatException out of this method.
                mediaItems = catalog.getFavouriteItems("favourites", Integer.parseInt(firstBrowseCategoryValue));
                break;
            }
            case "__ARTIST_BY_ALBUMS_TRACKS__": {
                mediaItems = catalog.getItemsByCategory(mediaId, firstBrowseCategoryValue, null, includeUnavailable) ;
                break;
            }
            case "__ARTIST_BY_AUDIO_CATEGORIES__": {
                // Audio-category browsing always passes FIRST_TYPE as the type code.
                mediaItems = catalog.getItemsPage(firstBrowseCategoryValue, BrowseCategoryType.FIRST_TYPE) ;
                break;
            }
            case "__ARTIST__": {
                // Depth decides the query. One level logs a severe message but still lists the
                // artist with no album filter. Two levels read the second entry. Any deeper
                // hierarchy returns null.
                switch (hierarcy.size()) {
                    case 1: {
                        if (logger.isSevereEnabled()) {
                            logger.severe ("determineListType()",
                                "unexpected hierarchy: '" + mediaId + "', " +
                                "defaulting to no categories.", new Throwable()
                            );
                        }
                        mediaItems = catalog.getItemsByCategory(mediaId, firstBrowseCategoryValue, null, includeUnavailable);
                        break;
                    }
                    case 2: {
                        final Map.Entry secondBrowseCategoryEntry = browseGroupHierarchyCategoriesArray[1];
                        final String secondBrowseCategoryType = (String) secondBrowseCategoryEntry.getKey();
                        final String secondBrowseCategoryValue = (String) secondBrowseCategoryEntry.getValue();
                        switch (secondBrowseCategoryType) {
                            case "__ALBUM__": {
                                // An artist ID followed by album "7" passes 7 as the album filter;
                                // a non-numeric album value throws NumberFormatException.
                                mediaItems = catalog.getItemsByCategory (mediaId, firstBrowseCategoryValue, Integer.parseInt(secondBrowseCategoryValue), includeUnavailable);
                                break;
                            }
                            case "__CATEGORY_AUDIO__": {
                                // The value must still parse as a number, but it is not passed on.
                                Integer.parseInt(secondBrowseCategoryValue);
                                mediaItems = catalog.getItemsByCategory(mediaId, firstBrowseCategoryValue, null, includeUnavailable);
                                break;
                            }
                            // An unknown second type leaves mediaItems null.
                            default: {
                                if (logger.isSevereEnabled()) {
                                    logger.severe ("getMediaItemsForBrowseCategory()",
                                        "unexpected second browse category type '" + secondBrowseCategoryType + "'", new Throwable()
                                    );
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        if (logger.isSevereEnabled()) {
                            logger.severe ("getMediaItemsForBrowseCategory()",
                                "unexpected navigation hierarchy depth encountered: " + hierarcy.size(), new Throwable()
                            );
                        }
                    }
                }
                break;
            }
            default: {
                if (logger.isSevereEnabled()) {
                    logger.severe ("getMediaItemsForBrowseCategory()",
                        "Unrecognized firstCategoryType: '" + firstBrowseCategoryType + "' with value '" + firstBrowseCategoryValue + "'.", new Throwable()
                    );
                }
            }
        }
        // Null here means no branch matched the hierarchy.
        return mediaItems;
    }
}
