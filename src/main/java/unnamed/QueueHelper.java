/*
 * Turns the catalog's browse lists into media session play queues and finds positions in them.
 * Every queue is built by toQueue, which keeps only playable items and numbers them 0, 1, 2… in
 * order, so an item's queue id is its index in that queue. The default queue walks the channels in
 * catalog order. A contextual queue rebuilds the list that a media id's path names. A search queue
 * matches track titles in the database and resolves each hit through a new catalog.
 */
package unnamed;

import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;
import com.lanlarix.kit.database.model.ContentInCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds and searches the media session's play queue. A queue holds the playable items of one
 * browse list, their queue ids being their positions.
 */
public final class QueueHelper {
    private static final TaggedLogger logger = new TaggedLogger(QueueHelper.class.getSimpleName());

    private QueueHelper() {
    }

    /** The queue a bare "play" starts: the tracks of the first channel that has any. */
    public static List<MediaSessionCompat.QueueItem> getDefaultQueue() {
        // A new catalog object is created on every call through newCatalog.
        MusicCatalog catalog = newCatalog();
        List<MediaBrowserCompat.MediaItem> artists = catalog.getArtists();
        if (artists != null) {
            for (MediaBrowserCompat.MediaItem artist : artists) {
                // Channel items have ids such as "__ARTIST__/1", where the value after the key is
                // the channel id. Items without that value are passed over.
                String artistId = StringUtils.extractValue(artist.getMediaId(), "__ARTIST__");
                if (artistId == null) continue;
                // Asks for the channel's tracks grouped by album, e.g.
                // "__ARTIST_BY_ALBUMS_TRACKS__/1". The first channel that yields at least one
                // playable item wins; if none does, the result is an empty list.
                List<MediaSessionCompat.QueueItem> queue = toQueue(BrowseCategoryResolver.getMediaItems(
                        StringUtils.createMediaId("__ARTIST_BY_ALBUMS_TRACKS__", artistId), catalog, true));
                if (!queue.isEmpty()) return queue;
            }
        }
        return new ArrayList<>();
    }

    /** The playable items of the list the contextual media id was picked from. */
    public static List<MediaSessionCompat.QueueItem> getPlayingQueue(String contextualMediaId, MusicCatalog catalog) {
        // Drops the leaf, so "__ARTIST__/1/__ALBUM__/11|101" becomes "__ARTIST__/1/__ALBUM__/11",
        // the list the track was picked from.
        String listMediaId = StringUtils.extractContextualPrefix(contextualMediaId);
        // A null id or an empty path names no list, so the queue is empty.
        if (listMediaId == null || StringUtils.getHierarchyMap(listMediaId).isEmpty()) {
            return new ArrayList<>();
        }
        return toQueue(BrowseCategoryResolver.getMediaItems(listMediaId, catalog, true));
    }

    /**
     * The tracks whose title holds the spoken title (the voice search's title extra, else the
     * whole query), ignoring case; each in its album, so that its stream can be asked for.
     */
    public static List<MediaSessionCompat.QueueItem> getPlayingQueueFromSearch(String query, Bundle extras) {
        String title = extras != null ? extras.getString(MediaStore.EXTRA_MEDIA_TITLE) : null;
        // A blank title extra falls back to the raw query. If both are blank, an empty queue is
        // returned without reading the database.
        if (title == null || title.trim().isEmpty()) title = query;
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        if (title == null || title.trim().isEmpty()) return toQueue(items);
        // Locale.ROOT keeps the lowercase match independent of the device language.
        String wanted = title.trim().toLowerCase(Locale.ROOT);
        LanlaRixPlayerApplication app = LanlaRixPlayerApplication.getInstance();
        MusicCatalog catalog = newCatalog();
        try {
            for (Content track : Content.getAllContentsOfContentType(app.getDaoProvider(), Content.MediaType.AUDIO)) {
                // Tracks without a title or channel can't be matched or given a path, so they are
                // skipped.
                if (track.getTitle() == null || track.getArtistId() == null
                        || !track.getTitle().toLowerCase(Locale.ROOT).contains(wanted)) continue;
                // Uses the most recent album that features the track; a track in no album is
                // skipped.
                ContentCollection album = ContentInCollection.getMostRecentContentCollectionThatFeaturesContentId(app.getDaoProvider(), track.getId());
                if (album == null || album.getId() == null) continue;
                // For channel 1, album 11 and track 101 this gives
                // "__ARTIST__/1/__ALBUM__/11|101", the same shape as a browsed track's id, so the
                // catalog resolves it the same way.
                String mediaId = StringUtils.createMediaIdWithParent(null, "__ARTIST__", track.getArtistId().toString(),
                        "__ALBUM__", album.getId().toString()) + StringUtils.getSeparator() + track.getId();
                MediaBrowserCompat.MediaItem item = catalog.getMediaItem(mediaId);
                if (item != null) items.add(item);
            }
        } catch (Exception e) {
            // Any exception stops the scan, but tracks matched before it are still queued.
            logger.severe("getPlayingQueueFromSearch()", "searching tracks for '" + query + "' failed", e);
        }
        return toQueue(items);
    }

    /**
     * Returns the index of the first item with this media id, or -1. A null id never matches.
     */
    public static int getIndexByMediaId(List<MediaSessionCompat.QueueItem> queue, String mediaId) {
        for (int i = 0; i < queue.size(); i++) {
            if (mediaId != null && mediaId.equals(queue.get(i).getDescription().getMediaId())) return i;
        }
        return -1;
    }

    /**
     * Searches linearly instead of using the id as an index, so it also works for queues whose ids
     * are not their positions.
     */
    public static int getIndexByQueueId(List<MediaSessionCompat.QueueItem> queue, long queueId) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getQueueId() == queueId) return i;
        }
        return -1;
    }

    /**
     * A null queue, or an index outside 0..size-1, counts as not playable.
     */
    public static boolean isIndexPlayable(int index, List<MediaSessionCompat.QueueItem> queue) {
        return queue != null && index >= 0 && index < queue.size();
    }

    private static MusicCatalog newCatalog() {
        LanlaRixPlayerApplication app = LanlaRixPlayerApplication.getInstance();
        return new LanlaRixDBMusicProvider(app, app.getDaoProvider());
    }

    private static List<MediaSessionCompat.QueueItem> toQueue(List<MediaBrowserCompat.MediaItem> items) {
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        if (items == null) return queue;
        for (MediaBrowserCompat.MediaItem item : items) {
            // The queue id is the size before adding, so ids stay contiguous when non-playable
            // items are dropped: items A, non-playable, B give ids 0 and 1.
            if (item.isPlayable()) queue.add(new MediaSessionCompat.QueueItem(item.getDescription(), queue.size()));
        }
        return queue;
    }
}
