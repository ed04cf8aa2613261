package unnamed;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds and reads the media ids of the browse tree. A media id is a path of segments joined by
 * '/', optionally followed by '|' and a leaf (a track id, or "ALBUM_"/"CATEGORY_" plus an id):
 * "__ARTIST__/1/__ALBUM__/11|101". Path segments are key/value pairs; a key is a segment that
 * starts with "__", and its value is the last plain segment before the next key, so
 * "__PLAYLIST__/favourites/1" reads as __PLAYLIST__ = 1. The first value is the channel id.
 * Also formats metadata and descriptions for the logs.
 */
public final class StringUtils {
    private static final String CATEGORY_SEPARATOR = "/";
    private static final String LEAF_SEPARATOR = "|";
    private static final String ROOT_MEDIA_ID = "__ROOT__";
    private static final String ALBUM_KEY = "__ALBUM__";
    private static final String ALBUM_LEAF_PREFIX = "ALBUM_";

    private StringUtils() {
    }

    /** Joins the non-null parts with '/'. */
    public static String joinIdParts(String first, String... rest) {
        StringBuilder sb = new StringBuilder();
        if (first != null) sb.append(first);
        if (rest != null) {
            for (String part : rest) {
                if (part == null) continue;
                // The separator goes only after content. A null part is skipped whole, but an
                // empty one still adds '/': ("a", "", "b") gives "a//b", and (null, "a", null,
                // "b") gives "a/b".
                if (sb.length() > 0) sb.append(CATEGORY_SEPARATOR);
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static String createMediaId(String first, String... rest) {
        return joinIdParts(first, rest);
    }

    public static String createMediaIdWithParent(String parent, String... parts) {
        return joinIdParts(parent, parts);
    }

    public static String buildMediaId(String key, String value) {
        return joinIdParts(key, value);
    }

    public static String applyPlaceholder(String key, String value) {
        return joinIdParts(key, value);
    }

    public static String join(String first, String... rest) {
        return joinIdParts(first, rest);
    }

    public static String getSeparator() {
        return LEAF_SEPARATOR;
    }

    /** Adds a key/value pair to the path of a media id. */
    public static String appendToMediaId(String mediaId, String key, String value) {
        // A null key or value is skipped, so (id, "__ALBUM__", null) appends just the key.
        return joinIdParts(mediaId, key, value);
    }

    public static String appendValue(String mediaId, String key, String value) {
        return appendToMediaId(mediaId, key, value);
    }

    public static String appendPathSegment(String mediaId, String key, String value) {
        return appendToMediaId(mediaId, key, value);
    }

    public static boolean isRootMediaId(String mediaId) {
        return ROOT_MEDIA_ID.equals(mediaId);
    }

    /** The path of a media id, without its leaf. */
    public static String extractContextualPrefix(String mediaId) {
        if (mediaId == null) return null;
        // Splits at the first '|', so a leaf may itself contain '|'.
        int leaf = mediaId.indexOf(LEAF_SEPARATOR);
        return leaf < 0 ? mediaId : mediaId.substring(0, leaf);
    }

    /** The leaf of a media id, or null when it has none. */
    public static String trackIdPart(String mediaId) {
        if (mediaId == null) return null;
        int leaf = mediaId.indexOf(LEAF_SEPARATOR);
        // "x|" gives an empty leaf, not null. parseId then returns null for it.
        return leaf < 0 ? null : mediaId.substring(leaf + 1);
    }

    /** The number a string holds, or null. */
    public static Integer parseId(String value) {
        if (value == null) return null;
        try {
            // Surrounding spaces are trimmed. A value outside the int range fails to parse and
            // gives null.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The key/value pairs of the path of a media id, in order. */
    public static Map<String, String> getHierarchyMap(String mediaId) {
        Map<String, String> hierarchy = new LinkedHashMap<>();
        String path = extractContextualPrefix(mediaId);
        // A null id, or one that is only a leaf, gives an empty map.
        if (path == null || path.isEmpty()) return hierarchy;
        String key = null;
        // split drops trailing empty strings, but an inner one ("a//b") becomes a value of "".
        for (String segment : path.split(CATEGORY_SEPARATOR)) {
            // The first segment becomes a key even without "__". A key with no later value maps to
            // null. A repeated key is reset but keeps its first position in the map.
            if (segment.startsWith("__") || key == null) {
                key = segment;
                hierarchy.put(key, null);
            } else {
                hierarchy.put(key, segment);
            }
        }
        return hierarchy;
    }

    public static Map<String, String> parseHierarchy(String mediaId) {
        return getHierarchyMap(mediaId);
    }

    public static String extractValue(String mediaId, String key) {
        return getHierarchyMap(mediaId).get(key);
    }

    public static String getPathSegmentValue(String mediaId, String key) {
        return extractValue(mediaId, key);
    }

    /** The value of the key, or the key itself when there is no media id. */
    public static String valueOrDefault(String mediaId, String key) {
        // A null id gives the key back, but an id without that key gives null.
        return mediaId == null ? key : extractValue(mediaId, key);
    }

    /** The first key of the path: the kind of list the media id opens. */
    public static String normalize(String mediaId) {
        Map<String, String> hierarchy = getHierarchyMap(mediaId);
        // An id with no path is returned as it is, so null gives null and "" gives "".
        return hierarchy.isEmpty() ? mediaId : hierarchy.keySet().iterator().next();
    }

    /** The last value of the path, for titles. */
    public static String extractDisplayName(String mediaId) {
        String name = null;
        for (Map.Entry<String, String> entry : getHierarchyMap(mediaId).entrySet()) {
            // The last entry wins. A trailing key with no value yields the key itself:
            // "__ARTIST__/1/__ALBUM__/11" gives "11".
            name = entry.getValue() != null ? entry.getValue() : entry.getKey();
        }
        return name;
    }

    public static Integer extractTrackId(String mediaId) {
        return parseId(trackIdPart(mediaId));
    }

    public static Integer getTrackId(String mediaId) {
        return extractTrackId(mediaId);
    }

    public static Integer parseContextualIntId(String mediaId) {
        return extractTrackId(mediaId);
    }

    /** The album of an album item ("…|ALBUM_11"), else the __ALBUM__ value of the path. */
    public static Integer extractAlbumId(String mediaId) {
        String leaf = trackIdPart(mediaId);
        if (leaf != null && leaf.startsWith(ALBUM_LEAF_PREFIX)) {
            // A non-numeric "ALBUM_" leaf gives null. It does not fall back to the path.
            return parseId(leaf.substring(ALBUM_LEAF_PREFIX.length()));
        }
        return parseId(extractValue(mediaId, ALBUM_KEY));
    }

    public static Integer getAlbumId(String mediaId) {
        return extractAlbumId(mediaId);
    }

    /** The channel (artist) id: the first value of the path. */
    public static Integer parseChannelId(String mediaId) {
        Map<String, String> hierarchy = getHierarchyMap(mediaId);
        // The first value may be null, for example when the path is a lone key. That also gives
        // null.
        return hierarchy.isEmpty() ? null : parseId(hierarchy.values().iterator().next());
    }

    public static Integer extractArtistId(String mediaId) {
        return parseChannelId(mediaId);
    }

    public static Integer extractNumericId(String mediaId) {
        return parseChannelId(mediaId);
    }

    public static Integer getChannelId(MediaMetadataCompat metadata) {
        if (metadata == null) return null;
        if (metadata.containsKey("MEDIADESCRIPTION_EXTRA_ARTIST_ID")) {
            // The cast to int keeps only the low 32 bits of the stored long.
            return (int) metadata.getLong("MEDIADESCRIPTION_EXTRA_ARTIST_ID");
        }
        return parseChannelId(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
    }

    /** False for a track played from its offline file, null when the metadata does not say. */
    public static Boolean isOnline(MediaMetadataCompat metadata) {
        if (metadata == null || !metadata.containsKey("__OFFLINE_STATUS__")) return null;
        // Only "true", in any case, counts as offline. Every other stored string reads as online.
        return !Boolean.parseBoolean(metadata.getString("__OFFLINE_STATUS__"));
    }

    public static String describe(MediaDescriptionCompat description) {
        if (description == null) return "null";
        return "MediaDescription(mediaId=" + description.getMediaId() + ", title=" + description.getTitle()
                + ", subtitle=" + description.getSubtitle() + ", iconUri=" + description.getIconUri()
                + ", extras=" + description.getExtras() + ")";
    }

    public static String describeMediaDescription(MediaDescriptionCompat description) {
        return describe(description);
    }

    public static String descriptionToString(MediaDescriptionCompat description) {
        return describe(description);
    }

    public static String toShortString(MediaMetadataCompat metadata) {
        if (metadata == null) return "null";
        return "Metadata(mediaId=" + metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                + ", title=" + metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) + ")";
    }

    public static String describeMetadata(MediaMetadataCompat metadata) {
        if (metadata == null) return "null";
        StringBuilder sb = new StringBuilder("Metadata(");
        boolean first = true;
        for (String key : metadata.keySet()) {
            if (!first) sb.append(", ");
            first = false;
            // Values are read from the backing Bundle, so entries of every type show.
            sb.append(key).append('=').append(metadata.getBundle().get(key));
        }
        return sb.append(')').toString();
    }

    public static String describeDetails(MediaMetadataCompat metadata) {
        return describeMetadata(metadata);
    }

    public static String metadataToString(MediaMetadataCompat metadata) {
        return describeMetadata(metadata);
    }

    public static String toDebugString(MediaMetadataCompat metadata) {
        return describeMetadata(metadata);
    }
}
