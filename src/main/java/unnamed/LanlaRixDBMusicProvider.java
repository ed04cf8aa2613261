/*
 * Builds a media-browser tree for a music player from a local ORM database: artist lists,
 * per-artist category lists, album and track items, favourites, and single items looked up by
 * media id. Track items carry their data in description extras, and buildMetadataFromQueueItem
 * later copies those extras into playback metadata. populateMetadataSource then adds a playable
 * source to that metadata, either a stored offline file or a stream URL from the REST API,
 * together with a user error message resource id. Media ids are built by joining path parts with
 * "|" and are parsed back by StringUtils helpers to recover track and album ids, so the formats
 * built here and those parsers must agree. Browsing runs on a background task that dispatches
 * through BrowseCategoryResolver back into this class's getters.
 */
package unnamed;

import com.lanlarix.android.player.R;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.gson.JsonParser;
import com.j256.ormlite.dao.Dao;
import com.lanlarix.android.player.LanlaRixPlayerApplication;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.Category;
import com.lanlarix.kit.database.model.Content;
import com.lanlarix.kit.database.model.ContentCollection;
import com.lanlarix.kit.database.model.ContentInCollection;
import com.lanlarix.kit.database.model.Playlist;
import com.lanlarix.kit.networking.RESTException;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Music catalog backed by the LanlaRix database.
 */
public class LanlaRixDBMusicProvider implements MusicCatalog {

    /**
     * Static logger used by the static item builders, which cannot reach the instance logger.
     */
    private static final TaggedLogger logger = new TaggedLogger(LanlaRixDBMusicProvider.class.getSimpleName());
    /**
     * Wraps the static logger so that failures passed to report() go through one reporting
     * channel.
     */
    private static final ReportingLogger errorLogger = new ReportingLogger(LanlaRixDBMusicProvider.class.getSimpleName(), logger);
    private final TaggedLogger instanceLogger = new TaggedLogger(this);

    /**
     * The application supplies connectivity state, the download helper, the sync manager,
     * analytics logging and the user id used in error reports.
     */
    private final LanlaRixPlayerApplication application;
    /**
     * Source of the ORM DAOs used by the instance methods. The static builders instead reach the
     * database through the application singleton's helper.
     */
    private final DaoProvider databaseHelper;

    /**
     * Only stores the two collaborators; no database work happens until a getter is called.
     */
    public LanlaRixDBMusicProvider(final LanlaRixPlayerApplication application, final DaoProvider databaseHelper) {
        this.application = application;
        this.databaseHelper = databaseHelper;
        if ( instanceLogger.isFineEnabled()) {
            new StringBuilder("instance constructed. Thread: ").append(Thread.currentThread().getName());
        }
    }

    /**
     * Builds a browsable album entry whose media id is exactly contextualMediaId, with no suffix
     * added. The subtitle is the album's release year when one can be derived, and the icon is set
     * only for a non-empty image URL. Extras flags are written only when true, so readers must
     * treat a missing key as false. For example, an album with offline sync requested and isNews
     * null gets extras {MEDIADESCRIPTION_EXTRA_ALBUM_OFFLINE_REQUESTED: true} and nothing else.
     */
    private static MediaBrowserCompat.MediaItem buildAlbumItem(final ContentCollection album, final String contextualMediaId) {

        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        builder.setMediaId(contextualMediaId);
        builder.setTitle(album.getTitle());
        // The year comes from the release time in seconds; a null result leaves the subtitle
        // unset.
        final Integer albumYear = ContentCollection.getYearFromOriginalReleaseDate(album.getOriginalReleaseDateSeconds());
        if (albumYear != null) {
            builder.setSubtitle(albumYear.toString());
        }
        if ( album.getImageUrl() != null && album.getImageUrl().length() > 0) {
            builder.setIconUri(Uri.parse(album.getImageUrl()));
        }
        final Bundle extras = new Bundle();
        // Boolean.TRUE.equals treats a null flag as false, so an unset database column never
        // reaches the unboxing in putBoolean.
        if ( Boolean.TRUE.equals(album.getOfflineSyncRequested())) {
            extras.putBoolean("MEDIADESCRIPTION_EXTRA_ALBUM_OFFLINE_REQUESTED", album.getOfflineSyncRequested());
        }
        if ( Boolean.TRUE.equals(album.isNews())) {
            extras.putBoolean("MEDIADESCRIPTION_EXTRA_IS_NEWS", true);
        }
        builder.setExtras(extras);
        MediaDescriptionCompat description = builder.build();
        if (logger.isFineEnabled()) {
            new StringBuilder("Description built:  ").append(StringUtils.describe(description));
        }

        // FLAG_BROWSABLE lets a browser client open the album's media id as a parent and list its
        // children.
        MediaBrowserCompat.MediaItem albumBrowseItem =
                new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
        if ( logger.isFineEnabled()) {
            new StringBuilder("created albumBrowseItem from album.offlineSyncRequested '")
                    .append(album.getOfflineSyncRequested()).append("': '")
                    .append(DebugUtils.identityString(albumBrowseItem)).append("' '").append(albumBrowseItem)
                    .append("', extras: ").append(albumBrowseItem.getDescription().getExtras())
                    .append(", Thread: ").append(Thread.currentThread().getName());
        }
        return albumBrowseItem;
    }

    /**
     * Builds a playable track entry, deriving its media id from the contextual path plus the track
     * id. All descriptive data is packed into extras: artist id, free-tier flag, bundle names,
     * artist colour, favourite flag and album title, plus news body and details for news albums.
     * It throws SQLException from the track-number and artist lookups, so every caller must handle
     * or propagate it.
     */
    private static MediaBrowserCompat.MediaItem buildTrackItem(final Content track, final ContentCollection album, final boolean isFavourite, final String pathFromAndIncludingCategory) throws SQLException {

        if ( logger.isFineEnabled()) {
            new StringBuilder("Parameters:  contextualMediaIdPrefix: '").append(pathFromAndIncludingCategory)
                    .append("', track: ").append(track);
            new Throwable();
        }
        MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        Bundle extras = new Bundle();
        // Full media id: the contextual prefix followed by the track id.
        String trackFullMediaId;
        // The separator is added only when the prefix lacks one. Both "cat" and "cat|" with track
        // id 42 give "cat|42", so prefixes built with a trailing "|", as getFavouriteItems does,
        // do not produce a doubled separator.
        if ( pathFromAndIncludingCategory.endsWith("|")) {
            trackFullMediaId = pathFromAndIncludingCategory +
                    track.getId();
        } else {
            trackFullMediaId = pathFromAndIncludingCategory +
            "|" + track.getId();
        }
        // The track's number within this album is looked up from the collection link and shown as
        // the description text. The lookup is skipped entirely when either id is missing.
        if ( track.getId() != null && album.getId() != null) {
            Integer trackNumber = Content.getTrackNumberFromContentInCollection(LanlaRixPlayerApplication.getInstance().getDatabaseHelper(), track.getId(), album.getId());
            builder.setDescription(String.valueOf(trackNumber));
        }
        // Unlike buildAlbumItem, the news flag is written for every track, true or false, so the
        // key is always present on track items.
        extras.putBoolean("MEDIADESCRIPTION_EXTRA_IS_NEWS", Boolean.TRUE.equals(album.isNews()));
        // News tracks also carry their HTML body and a "date • duration" details string, and each
        // is added only when it has content.
        if ( Boolean.TRUE.equals(album.isNews())) {
            if ( track.getBodyHtml() != null && !track.getBodyHtml().isEmpty()) {
                extras.putString("MEDIADESCRIPTION_EXTRA_DESCRIPTION", track.getBodyHtml());
            }
            String formattedDetails = formatTrackDetails(track.getReleasedAt(), track.getDuration());
            if ( formattedDetails != null) {
                extras.putString("MEDIADESCRIPTION_EXTRA_DISPLAY_DETAILS", formattedDetails);
            }
        }
        builder.setMediaId(trackFullMediaId);
        builder.setTitle(track.getTitle());
        builder.setSubtitle(track.getPerformerNamesString());

        // Prefer the track's cover image, falling back to the album image:
        if ( track.getCoverImageUrl() != null && !track.getCoverImageUrl().isEmpty()) {
            builder.setIconUri(Uri.parse(track.getCoverImageUrl()));
        } else {
            if ( album.getImageUrl() != null && album.getImageUrl().length() > 0) {
                builder.setIconUri(Uri.parse(album.getImageUrl()));
            }
        }

        if ( logger.isFineEnabled()) {
            new StringBuilder("Track name: ").append(track.getTitle()).append(", Performer names: ")
                    .append(track.getPerformerNamesString()).append(", Artist ID: ").append(track.getArtistId())
                    .append(", Bundle Unique Names: ").append(track.getBundleUniqueNames().toString());
        }
        // The artist id is stored as a long extra and later copied by buildMetadataFromQueueItem
        // into both the metadata and its description extras.
        if ( track.getArtistId() != null) {
            extras.putLong("MEDIADESCRIPTION_EXTRA_ARTIST_ID", track.getArtistId());
        }
        // The free-tier flag needs both an artist id and at least one bundle name. Otherwise the
        // key is absent, and buildMetadataFromQueueItem then omits it too.
        if ( track.getArtistId() != null && !track.getBundleUniqueNames().isEmpty()) {
            extras.putBoolean("MEDIADESCRIPTION_EXTRA_FREE_TIER", LanlaRixPlayerApplication.isPlayAllowed(track.getArtistId(), track.getBundleUniqueNames()));
        }
        // Bundle names are copied into a new ArrayList because Bundle.putStringArrayList takes an
        // ArrayList. Tracks from getAlbumAndTrackItems have these names filled in just before this
        // call.
        if ( !track.getBundleUniqueNames().isEmpty()) {
            extras.putStringArrayList("MEDIADESCRIPTION_EXTRA_BUNDLE_NAMES", new ArrayList<>(track.getBundleUniqueNames()));
        }
        // The artist colour is stored both as the original string and as a parsed int.
        // Color.parseColor accepts forms such as #RRGGBB; a code it cannot parse throws
        // IllegalArgumentException out of this method.
        Artist artist = Artist.getArtistForContent(LanlaRixPlayerApplication.getInstance().getDatabaseHelper(), track);
        if ( artist != null && artist.themeColorHEXCode != null &&
                artist.themeColorHEXCode.length() > 0) {
            extras.putString("MEDIADESCRIPTION_EXTRA_TRACK_ARTIST_COLOUR_STRING", artist.themeColorHEXCode);
            extras.putInt("MEDIADESCRIPTION_EXTRA_TRACK_ARTIST_COLOUR_INT", Color.parseColor(artist.themeColorHEXCode));
        } else {
            // A missing artist or empty colour code is reported through the error logger, and the
            // item is still built without colour extras.
            errorLogger.report("buildMediaItemFromDBTrackContent()", "Album '" + album.getTitle() + "' does not have an associated artistId...");
        }

        // Always written, so buildMetadataFromQueueItem can turn it into a heart rating for every
        // track built here.
        extras.putBoolean("MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE", isFavourite);
        // A blank album title is left out, and buildMetadataFromQueueItem then sets no album name
        // on the metadata.
        if ( album.getTitle() != null && album.getTitle().trim().length() > 0) {
            extras.putString("MEDIADESCRIPTION_EXTRA_ALBUM_TITLE", album.getTitle());
        }
        builder.setExtras(extras);
        MediaDescriptionCompat trackDescription = builder.build();

        return new MediaBrowserCompat.MediaItem(trackDescription,
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Formats a release date (seconds since epoch) for display in lists:
     * the weekday name within five days, day and month within 250 days, otherwise "dd/MM/yy".
     */
    private static String formatReleaseDate(final Long releasedAt) {
        // A missing release time yields null, which formatTrackDetails treats as "no date part".
        if ( releasedAt == null) {
            return null;
        }
        final String pattern;

        final Date dateNow = new Date();
        final long timeNowSeconds = dateNow.getTime()/1000;
        // Both values are in seconds since the epoch, so the difference is the release's age in
        // seconds. A release time in the future gives a negative age and so falls into the weekday
        // branch.
        final long timeDiff = timeNowSeconds - releasedAt;
        // 5 * 60 * 60 * 24 = 432,000 seconds, which is five days. A track released three days ago
        // (259,200 s) formats as its weekday name, such as "Tuesday".
        if ( timeDiff < 5 * 60 * 60 * 24) {
            pattern = "EEEE";   // Weekday name.
        } else
        if ( timeDiff < 60 * 60 * 6000) {
            // Full month name and day of the month, e.g. "25 December":
            pattern = "dd MMMM";
        } else {
            pattern = "dd/MM/yy";
        }
        // Uses the device's default locale, so weekday and month names appear in the user's
        // language.
        final SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        // Converts seconds back to milliseconds for Date.
        return formatter.format(new Date(releasedAt * 1000));
    }

    /**
     * Formats a duration (milliseconds) for display in lists.
     * Returns in the form '1h 3m'
     */
    private static String formatDuration(final Integer durationMillis) {
        // Integer division drops leftover seconds. For example, 3,780,000 ms becomes 63 minutes,
        // and so 1 hour with 3 minutes remaining.
        if ( durationMillis != null) {
            final int durationMinutes = durationMillis/1000/60;
            final int hours = durationMinutes/60;
            String ret;
            // With one or more hours, the minutes are appended only when non-zero. So 7,200,000 ms
            // gives "2h" and 3,780,000 ms gives "1h 3m".
            if ( hours > 0) {
                ret = String.valueOf(hours) + "h";
                final int remainderMinutes = durationMinutes % 60;
                if ( remainderMinutes > 0) {
                    ret += " " + String.valueOf(remainderMinutes) + "m";
                }
                return ret;
            } else {
                // Under an hour gives minutes only, so 45,000 ms truncates to "0m".
                return String.valueOf(durationMinutes) + "m";
            }
        } else {
            return null;
        }
    }

    /**
     * Combines the release date and duration into one display string for news tracks. Empty parts
     * are treated like missing ones, and null is returned only when both are absent.
     */
    private static String formatTrackDetails(final Long releasedAt, final Integer durationMillis) {
        String ret = formatReleaseDate(releasedAt);
        if ( ret != null && ret.isEmpty()) {
            ret = null;
        }
        String durationString = formatDuration(durationMillis);
        if ( durationString != null && durationString.isEmpty()) {
            durationString = null;
        }
        if ( durationString != null && ret != null ) {
            // The HTML entities separate the parts with non-breaking spaces around a bullet,
            // giving for example "Tuesday&nbsp;&bullet;&nbsp;1h 3m", so the text must be rendered
            // as HTML.
            return ret + "&nbsp;&bullet;&nbsp;" + durationString;
        } else if ( durationString != null) {
            return durationString;
        } else {
            return ret; // may be null, which is OK.
        }
    }

    /**
     * Turns a queue item's description back into playback metadata. The subtitle becomes artist
     * and display subtitle, the title becomes title and display title, and the icon URI becomes
     * album art URI. The track extras written by buildTrackItem are mapped to metadata keys, and a
     * unique start marker and start time are stamped on. Each call produces a fresh marker, so
     * building metadata twice for the same item gives two different markers.
     */
    public static MediaMetadataCompat buildMetadataFromQueueItem(MediaSessionCompat.QueueItem qi) {
        // A null queue item is only logged at severe level with a stack trace.
        if ( qi == null) {
            if ( logger.isSevereEnabled()) {
                logger.severe("buildMediaMetadataCompatFromQueueItem()", "called with null queueItem", new Throwable());
            }
        }
        MediaMetadataCompat.Builder mmcBuilder = new MediaMetadataCompat.Builder();

        MediaDescriptionCompat description = qi.getDescription();
        Bundle extras = description.getExtras();
        mmcBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                description.getMediaId());
        if ( description.getSubtitle() != null) {
            mmcBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                    description.getSubtitle().toString());
        }
        if ( description.getTitle() != null) {
            mmcBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE,
                    description.getTitle().toString());
            mmcBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                    description.getTitle().toString());
        }
        if ( description.getSubtitle() != null) {
            mmcBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                    description.getSubtitle().toString());
        }
        // Tags the metadata as coming from this database-backed catalog.
        mmcBuilder.putString("__MUSIC_PROVIDER__", "LANLARIX_DB");
        if ( description.getIconUri() != null) {
            mmcBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                    description.getIconUri().toString());
        }
        ArrayList<String> bundleNames = null;
        // Extras may be null for items not built by buildTrackItem. In that case none of the
        // extras-derived keys are set and bundleNames stays null.
        if ( extras != null) {
            final String albumName = extras.getString("MEDIADESCRIPTION_EXTRA_ALBUM_TITLE");
            if ( albumName != null && albumName.trim().length() > 0) {
                mmcBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, albumName);
            }
            // The favourite flag becomes a heart rating only when the key exists. A present key
            // with false still gives an unhearted rating rather than no rating.
            if ( extras.containsKey("MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE")) {
                mmcBuilder.putRating(MediaMetadataCompat.METADATA_KEY_RATING, RatingCompat.newHeartRating(extras.getBoolean("MEDIADESCRIPTION_EXTRA_TRACK_IS_FAVOURITE")));
            }
            if ( extras.containsKey("MEDIADESCRIPTION_EXTRA_ARTIST_ID")) {
                // The artist id keeps the same key name, but on the metadata rather than in a
                // bundle.
                mmcBuilder.putLong("MEDIADESCRIPTION_EXTRA_ARTIST_ID",
                        Long.valueOf(extras.getLong("MEDIADESCRIPTION_EXTRA_ARTIST_ID")));
            }
            if ( extras.containsKey("MEDIADESCRIPTION_EXTRA_FREE_TIER")) {
                // The free-tier flag is stored as the string "true" or "false", not as a long or a
                // rating.
                mmcBuilder.putString("MEDIADESCRIPTION_EXTRA_FREE_TIER", String.valueOf(extras.getBoolean("MEDIADESCRIPTION_EXTRA_FREE_TIER")));
            }
            if ( extras.containsKey("MEDIADESCRIPTION_EXTRA_TRACK_ARTIST_COLOUR_STRING")) {
                mmcBuilder.putString("MEDIADESCRIPTION_EXTRA_TRACK_ARTIST_COLOUR_STRING", extras.getString("MEDIADESCRIPTION_EXTRA_TRACK_ARTIST_COLOUR_STRING"));
            }
            if ( extras.containsKey("MEDIADESCRIPTION_EXTRA_BUNDLE_NAMES")) {
                bundleNames = extras.getStringArrayList("MEDIADESCRIPTION_EXTRA_BUNDLE_NAMES");
            }
        }
        // Missing bundle names are logged at severe level; the metadata is still built without
        // them.
        if ( bundleNames == null && logger.isSevereEnabled()) {
            logger.severe("buildMediaMetadataCompatFromQueueItem()",
                    "could not get bundleNames, either queueItemDescription.getExtras() returned null or extras did not contain MEDIADESCRIPTION_EXTRA_BUNDLE_NAMES.",
                    new Throwable());
        }

         // Unique marker and start time for each metadata built from a queue item:
         final String itemJustSelected = UUID.randomUUID().toString();
         mmcBuilder.putString("__TRACK_STARTED_UNIQ__", itemJustSelected);
         // Wall-clock time in milliseconds at which this metadata was built, stored alongside the
         // unique marker.
         final Long timeStarted = System.currentTimeMillis();
         mmcBuilder.putLong("__TRACK_STARTED_MILLIS__", timeStarted);

        // Also set the bundle names as a comma-separated list on the MediaMetadataCompat:
        if (bundleNames != null) {
            // For example, ["a", "b"] is stored as "a,b", so readers of the CSV key must split on
            // commas.
            mmcBuilder.putString("METADATA_KEY_BUNDLE_NAMES_CSV", DebugUtils.join(bundleNames, ","));
        }
        MediaMetadataCompat newMediaMetadataCompat = mmcBuilder.build();
        if ( logger.isFineEnabled()) {
            new StringBuilder("Created MediaDescriptionCompat from QueueItem, mediaMetadataCompat: '")
                    .append(StringUtils.describeMetadata(newMediaMetadataCompat));
        }
        if ( logger.isFineEnabled()) {
            new StringBuilder("Created MediaDescriptionCompat from QueueItem, mediaMetadataCompat.getDescription(): '")
                    .append(StringUtils.describe(newMediaMetadataCompat.getDescription()));
        }
        // getDescription builds a description from the metadata. Its extras bundle, when present,
        // is given the bundle names list, artist id and colour string copied from the queue item's
        // extras.
        Bundle bundle = newMediaMetadataCompat.getDescription().getExtras();
        if ( bundle != null) {
            if ( bundleNames != null) {
                bundle.putStringArrayList("MEDIADESCRIPTION_EXTRA_BUNDLE_NAMES", bundleNames);
                if (logger.isFineEnabled()) {
                    new StringBuilder("set MEDIADESCRIPTION_EXTRA_BUNDLE_NAMES: ").append(bundleNames);
                }
            }
            // Only keys present on the source extras are copied, so absent artist id or colour
            // stays absent.
            if ( extras != null) {
                if ( extras.containsKey("MEDIADESCRIPTION_EXTRA_ARTIST_ID")) {
                    bundle.putLong("MEDIADESCRIPTION_EXTRA_ARTIST_ID", extras.getLong("MEDIADESCRIPTION_EXTRA_ARTIST_ID"));
                }
                if ( extras.containsKey("MEDIADESCRIPTION_EXTRA_TRACK_ARTIST_COLOUR_STRING")) {
                    bundle.putString("MEDIADESCRIPTION_EXTRA_TRACK_ARTIST_COLOUR_STRING", extras.getString("MEDIADESCRIPTION_EXTRA_TRACK_ARTIST_COLOUR_STRING"));
                }
            }
        } else {
            // When the description has no extras bundle, nothing is copied and only the
            // warning-level branch runs.
            if ( logger.isWarningEnabled()) {
                new Throwable();
            }
        }

        return newMediaMetadataCompat;
    }

    /**
     * The list is ordered as follows: an optional "my apps" header with free-playable artists,
     * then a "my signups" header with the remaining artists, then a footer item. Artists are
     * sorted by name case-insensitively via SQLite's COLLATE NOCASE. A database error returns null
     * rather than an empty list, so callers must check for null.
     */
    @Override
    public final List<MediaBrowserCompat.MediaItem> getArtists() {
        if (instanceLogger.isFineEnabled()) {
            new Throwable();
        }

        List<MediaBrowserCompat.MediaItem> artists = new ArrayList<>();
        try {
            Dao<Artist, Integer> artistDao = databaseHelper.getDao(Artist.class);

            // True only when the application's set of free-playable artist ids is non-null and
            // non-empty. This decides whether the first group exists and whether the second query
            // excludes those ids.
            boolean hasFreePlayableArtist = LanlaRixPlayerApplication.getInstance().getFreePlayableArtistIds() != null &&
                    !LanlaRixPlayerApplication.getInstance().getFreePlayableArtistIds().isEmpty();

            if ( hasFreePlayableArtist) {
                String titleHeader = LanlaRixPlayerApplication.getInstance().getResources().getString(R.string.portal_header_my_apps);
                // Selects only artists whose id is in the free-playable set.
                List<Artist> freePlayableArtists = artistDao.query(artistDao.queryBuilder().orderByRaw("name COLLATE NOCASE").where().in("id", LanlaRixPlayerApplication.getInstance().getFreePlayableArtistIds()).prepare());
                List<MediaBrowserCompat.MediaItem> freePlayableArtistsItems = buildArtistItems(freePlayableArtists, titleHeader);
                artists.addAll(freePlayableArtistsItems);
            }

            String titleHeader = LanlaRixPlayerApplication.getInstance().getResources().getString(R.string.portal_header_my_signups);
            // With a free-playable group, notIn on the same id set keeps every artist in exactly
            // one group. Without one, all artists are listed under the second header.
            List<Artist> otherArtists = hasFreePlayableArtist
                    ? artistDao.query(artistDao.queryBuilder().orderByRaw("name COLLATE NOCASE").where().notIn("id", LanlaRixPlayerApplication.getInstance().getFreePlayableArtistIds()).prepare())
                    : artistDao.query(artistDao.queryBuilder().orderByRaw("name COLLATE NOCASE").prepare());

            List<MediaBrowserCompat.MediaItem> otherArtistsItems = buildArtistItems(otherArtists, titleHeader);
            artists.addAll(otherArtistsItems);

            // The footer has only the media id "ARTISTS_FOOTER" and no title, so clients recognise
            // it by id.
            MediaDescriptionCompat footerItemDescription = new MediaDescriptionCompat.Builder()
                    .setMediaId("ARTISTS_FOOTER")
                    .build();
            MediaBrowserCompat.MediaItem footerBrowserItem = new MediaBrowserCompat.MediaItem(footerItemDescription,
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
            artists.add(footerBrowserItem);

        } catch (SQLException e) {
            errorLogger.report("Error building artists list from db", e);
            return null;
        }
        return artists;
    }

    /**
     * Returns a header item with media id "HEADER" and the given title, followed by one browsable
     * item per artist in the given order. The header is added even when the artist list is empty.
     */
    private List<MediaBrowserCompat.MediaItem> buildArtistItems(final List<Artist> artists, final String titleHeader) {
        List<MediaBrowserCompat.MediaItem> artistList = new ArrayList<>();
        MediaDescriptionCompat artistGroupHeaderItemDescription = new MediaDescriptionCompat.Builder()
                .setMediaId("HEADER")
                .setTitle(titleHeader)
                .build();
        MediaBrowserCompat.MediaItem artistGroupHeaderBrowseItem = new MediaBrowserCompat.MediaItem(artistGroupHeaderItemDescription,
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
        artistList.add(artistGroupHeaderBrowseItem);
        for (Artist artist : artists) {

            Uri iconUri = null;
            // Only a null URL is skipped here; any non-null string, empty included, is parsed into
            // the icon URI.
            if ( artist.imageURLString != null) {
                iconUri = Uri.parse(artist.imageURLString);
            }
            Bundle extras = new Bundle();

            // The whole artist is serialised into an extra as JSON, so clients can rebuild artist
            // details without another database query.
            extras.putString("MEDIADESCRIPTION_EXTRA_ARTIST_JSON", artist.getJSONString());
            // The numeric id is turned into text and joined after the "__ARTIST__" marker.
            String mediaId = StringUtils.joinIdParts("__ARTIST__", artist.id + "");

            MediaDescriptionCompat.Builder descBuilder = new MediaDescriptionCompat.Builder()
                    .setMediaId(mediaId)
                    .setTitle(artist.name)
                    .setSubtitle(artist.cleanName)
                    .setIconUri(iconUri)
                    .setExtras(extras);
            MediaDescriptionCompat artistItemDescription = descBuilder.build();
            MediaBrowserCompat.MediaItem artistBrowseItem = new MediaBrowserCompat.MediaItem(artistItemDescription,
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
            if (instanceLogger.isFineEnabled()) {
                new StringBuilder("Added artist with iconUri: ").append(iconUri);
            }
            // And add item to list:
            artistList.add(artistBrowseItem);
        }
        return artistList;
    }

    /**
     * Parses the id string and loads the artist. Null input returns null without a query. A
     * non-numeric string is reported, and the lookup still runs with a null id. SQLException from
     * the lookup propagates to the caller.
     */
    private Artist lookupArtistById(String artistIdString) throws SQLException {
        if (artistIdString == null) {
            return null;
        }
        Integer artistIdNumber = null;
        try {
            artistIdNumber = Integer.parseInt(artistIdString);
        } catch (Throwable t) {
            errorLogger.report("getMusicsByArtistIdOrderedByAlbumWithContextualId()", "called with non-number: "+artistIdString, t);
        }
        return Artist.getArtistById(databaseHelper, artistIdNumber);
    }

    /**
     * Items for the artist's albums, each album (if includeAlbums) followed by its tracks;
     * limited to the given albumId if one is supplied.
     */
    @Override
    public final List<MediaBrowserCompat.MediaItem> getItemsByCategory(String pathFromAndIncludingCategory, String artistIdString, Integer albumId, boolean includeAlbums) {

        // A null artist id or an unknown artist gives an empty list, while a database error gives
        // null.
        if (artistIdString == null) {
            return Collections.emptyList();
        }
        try {
            Artist artist = lookupArtistById(artistIdString);
            if (artist == null) {
                return Collections.emptyList();
            }
            // The string is parsed again here to pass the numeric id to getAlbumAndTrackItems.
            Integer artistId = Integer.parseInt(artistIdString);
            return this.getAlbumAndTrackItems(pathFromAndIncludingCategory, artistId, albumId, includeAlbums);
        } catch (SQLException e) {
            errorLogger.report("getMusicByArtistIdOrderedByAlbum()", "Error building tracks-by-artist list from db", new Throwable());
            return null;
        }
    }

    @Override
    public final MediaBrowserCompat.MediaItem getMediaItem(final String mediaId) {
        // Splits the media id into the track id, the album id and the path before the track. Both
        // ids must parse for any lookup to happen.
        String item = StringUtils.trackIdPart(mediaId);
        Integer trackId = StringUtils.parseId(item);
        Integer albumId = StringUtils.extractAlbumId(mediaId);
        String contextualPrefix = StringUtils.extractContextualPrefix(mediaId);
        if ( trackId != null && albumId != null) {
            Content track = null;
            try {
                // Each lookup catches its own SQLException, so a failed track lookup still lets
                // the album lookup run, and either failure leaves null.
                track = Content.getContentById(databaseHelper, trackId);
            } catch (SQLException e) {
                errorLogger.report("getMediaItemForMusicId", "Error getting content (track) with id:  "+String.valueOf(trackId), e);
            }
            ContentCollection album = null;
            try {
                album = ContentCollection.getContentCollectionById(databaseHelper, albumId);
            } catch (SQLException e) {
                errorLogger.report("getMediaItemForMusicId", "Error getting content collection (album) with id:  "+String.valueOf(albumId), e);
            }
            if ( track != null && album != null) {
                try {
                    // The favourite flag is always false on this path. The contextual prefix is
                    // passed back so the rebuilt item's media id follows the same
                    // prefix-plus-track-id format.
                    MediaBrowserCompat.MediaItem mediaItem = buildTrackItem(track, album, false, contextualPrefix);
                    return mediaItem;
                } catch (SQLException e) {
                    errorLogger.report("getMediaItemForMusicId", "Error building MediaItem from given parameters", e);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Without onlyAlbumId, returns every audio collection for the artist. With it, returns the
     * collection with that id, and the artist id is not part of that query; it only appears in the
     * log text.
     */
    private List<ContentCollection> getAlbumsForArtist(final int artistId, Integer onlyAlbumId) throws SQLException {

        List<ContentCollection> albumList;

        Dao<ContentCollection, Integer> contentCollectionDao;
        contentCollectionDao = databaseHelper.getDao(ContentCollection.class);

        if (onlyAlbumId == null) {
            albumList = ContentCollection.Companion.getContentCollectionsForArtistWithContentType(databaseHelper, artistId, Content.MediaType.AUDIO);
        } else {
            if (instanceLogger.isFineEnabled()) {
                new StringBuilder("Requesting album with contentCollection.id:  ").append(onlyAlbumId)
                        .append(", for artistId:  ").append(artistId);
            }
            albumList = ContentCollection.Companion.getContentCollectionForCollectionId(contentCollectionDao, onlyAlbumId);
        }
        if (instanceLogger.isFineEnabled()) {
            new StringBuilder("Found ").append(albumList.size()).append(" albums for artistId:  ").append(artistId);
        }
        return albumList;
    }

    /**
     * @return Album items (if includeAlbums), each followed by the album's tracks; null if artistId is null.
     */
    private List<MediaBrowserCompat.MediaItem> getAlbumAndTrackItems(final String pathFromAndIncludingCategory, final Integer artistId, final Integer albumId, final boolean includeAlbums) throws SQLException {

        if (artistId == null) {
            instanceLogger.severe2("getAlbumsAndTracksForArtistId" + "Called with null artistId...", new Throwable());
            return null;
        }

        Dao<Playlist, Integer> playlistDao;
        playlistDao = databaseHelper.getDao(Playlist.class);

        // The playlist code "favourites" is fixed here; each track is marked favourite when its id
        // appears in this list.
        List<Integer> favourites = Playlist.getTrackIdsInPlaylist(playlistDao, "favourites");
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        List<ContentCollection> contentCollections = getAlbumsForArtist(artistId, albumId);

        // For each album, add it (if includeAlbums) then also add all tracks in album:
        for (ContentCollection contentCollection : contentCollections) {
            // With an albumId, only the collection with that exact id passes; a collection with a
            // null id is skipped.
            if ( albumId == null || ( contentCollection.getId() != null && contentCollection.getId().equals(albumId))) {
                if (includeAlbums) {
                    // The album item's id is the path plus "|ALBUM_" and the collection id. For
                    // example, path "cat" and album 12 give "cat|ALBUM_12".
                    mediaItems.add(buildAlbumItem(contentCollection, pathFromAndIncludingCategory + "|" + "ALBUM_" + contentCollection.getId()));
                }
                if (contentCollection.getId() != null) {
                    // The collection's news flag is passed to the content query alongside its id.
                    List<Content> contentItems = ContentInCollection.getAllContentWithinCollectionForCollectionId(databaseHelper, contentCollection.getId(), contentCollection.isNews());
                    for (Content content : contentItems) {
                        boolean isFavourite = false;
                        if (favourites != null) {
                            if (content.getId() != null && favourites.contains(content.getId())) {
                                isFavourite = true;
                            }
                        }
                        // The bundle names must be filled before buildTrackItem, which reads them
                        // for the free-tier flag and the bundle-names extra.
                        content.setBundleUniqueNames(databaseHelper);
                        if (instanceLogger.isFineEnabled()) {
                            new StringBuilder("track.setBundleUniqueNames() set:  ").append(content.getBundleUniqueNames());
                        }
                        // Track ids are appended to the bare path, not to the album item's id.
                        // Track 42 in album 12 under "cat" becomes "cat|42".
                        mediaItems.add(buildTrackItem(content, contentCollection, isFavourite, pathFromAndIncludingCategory));
                    }
                }
            }
        }
        return mediaItems;
    }

    /**
     * Lists tracks from the playlist named by listCode that belong to the given artist, each
     * marked as favourite. Tracks are placed under the album that most recently features them.
     * artistId must be non-null, because toString is called on it. On SQLException, the error is
     * reported and the tracks built so far are returned.
     */
    @Override
    public final List<MediaBrowserCompat.MediaItem> getFavouriteItems(final String listCode, final Integer artistId) {
        List<MediaBrowserCompat.MediaItem> tracks = new ArrayList<>();
        try {
            Dao<Playlist, Integer> playlistDao;
            playlistDao = databaseHelper.getDao(Playlist.class);

            List<Integer> playlistTrackIds = Playlist.getTrackIdsInPlaylist(playlistDao, listCode);
            if ( playlistTrackIds != null) {
                // The prefix joins "__PLAYLIST__", "favourites" and the artist id. The trailing
                // "|" is added here so that buildTrackItem appends the track id directly.
                String favouritePrefix = StringUtils.joinIdParts("__PLAYLIST__", "favourites", artistId.toString());
                favouritePrefix += "|";

                for (Integer trackId : playlistTrackIds) {
                    Content track = null;
                    try {
                        // A failed lookup leaves the track null. It is logged in the next step and
                        // the loop moves on to the remaining ids.
                        track = Content.getContentById(databaseHelper, trackId);
                    } catch (SQLException notInContentTable) {
                        // reported below, and the other tracks are still listed
                    }
                    if ( track == null || track.getId() == null) {
                        instanceLogger.severe2("Playlist '" + listCode + "' contains " + playlistTrackIds.size() + " tracks including ID " + trackId + " which is not in the Content table", new Throwable());
                    } else {
                        // Only tracks whose artist id equals the requested artist are listed. A
                        // track with no artist id is skipped.
                        if ( track.getArtistId() != null && track.getArtistId().equals(artistId)) {
                            ContentCollection album = ContentInCollection.getMostRecentContentCollectionThatFeaturesContentId(databaseHelper, track.getId());
                            // Every listed track is built with isFavourite true, since it came
                            // from the playlist.
                            MediaBrowserCompat.MediaItem playableCollectionOfTracks = buildTrackItem(track, album, true, favouritePrefix);
                            tracks.add(playableCollectionOfTracks);
                        } else {
                            // Favourite tracks by other artists are skipped.
                            instanceLogger.isFineEnabled();
                        }
                    }
                }
            }
        } catch (SQLException e) {
            errorLogger.report("getMusicsByPlaylist()", "Error building tracks by playlist from db for playlist '" + listCode + "'" , e);
        }
        return tracks;
    }

    /**
     * Builds a browsable item for the category, its media id being the given prefix (if any) followed by the category id.
     */
    private static MediaBrowserCompat.MediaItem buildCategoryItem(final Category category, final String pathFromAndIncludingCategory) {

        final MediaDescriptionCompat.Builder builder = new MediaDescriptionCompat.Builder();
        final String mediaIdSynonymNonCulture;
        if ( pathFromAndIncludingCategory != null) {
            mediaIdSynonymNonCulture = pathFromAndIncludingCategory + category.id.toString();
        } else {
            mediaIdSynonymNonCulture = category.id.toString();
        }
        builder.setMediaId(mediaIdSynonymNonCulture);
        builder.setTitle(category.title);
        builder.setExtras(new Bundle());

        MediaDescriptionCompat categoryItemDescription = builder.build();
        return new MediaBrowserCompat.MediaItem(categoryItemDescription,
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    /**
     * The category path is used as an artist id string. An unknown artist or a lookup error yields
     * an empty list, and the error is logged at severe level.
     */
    @Override
    public final List<MediaBrowserCompat.MediaItem> getItemsPage(final String categoryPath, final int browseCategoryType) {

        Artist artist = null;
        try {
            artist = lookupArtistById(categoryPath);
        } catch (SQLException e) {
            instanceLogger.severe2("lookupArtistByIdString() errored for '" + categoryPath + "'", e);
        }
        if ( artist == null) {
            return Collections.emptyList();
        }
        return buildCategoryItems(artist, browseCategoryType);
    }

    /**
     * Lists one browsable item per category linked to the artist, in the order the DAO returns
     * them. A null artist or a query error returns null.
     */
    private List<MediaBrowserCompat.MediaItem> buildCategoryItems(final Artist artist, final int browseCategoryType) {

        if ( artist == null) {
            instanceLogger.severe2("getCategoriesForArtist() called with null artist", new Throwable());
            return null;
        }
        try {
            Dao<Category, Integer> categoryDao;
            categoryDao = databaseHelper.getDao(Category.class);

            String categoryTypeString;
            // Only FIRST_TYPE contributes a leading marker to the id; SECOND_TYPE and any other
            // value leave that part null.
            if (browseCategoryType == BrowseCategoryResolver.BrowseCategoryType.FIRST_TYPE) {
                categoryTypeString = "__ARTIST_BY_AUDIO_CATEGORIES__";
            } else if (browseCategoryType == BrowseCategoryResolver.BrowseCategoryType.SECOND_TYPE) {
                categoryTypeString = null;

            } else {
                categoryTypeString = null;
            }
            // The contextual id is the optional type marker joined with the artist id followed by
            // "|"; buildCategoryItem then appends "CATEGORY_" and the category id.
            final String contextualCategoryId = StringUtils.joinIdParts(null, new String[]{categoryTypeString, artist.id + "|"});
            // Categories are matched on the artistId column equalling the artist's id.
            final List<Category> categories = categoryDao.queryForEq("artistId", artist.id);

            final List<MediaBrowserCompat.MediaItem> categoryItems = new ArrayList<>();
            for (Category category : categories) {
                final MediaBrowserCompat.MediaItem categoryItem = buildCategoryItem(category, contextualCategoryId + "CATEGORY_");
                categoryItems.add(categoryItem);
            }
            return categoryItems;

        } catch (SQLException e) {

            instanceLogger.severe2("getCategoriesForArtist() could not query categories", e);
            return null;
        }
    }

    /**
     * Extracts the track id from the media id and hands the change to the sync manager. Nothing is
     * written to the database here. Without a sync manager, the request is only logged at severe
     * level.
     */
    @Override
    public final void setFavourite(final String contextualMediaIdFromFavouriteArtists, boolean favourite) {
        if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
            new StringBuilder("called with favourite: ").append(favourite).append(" for contextualMediaId: ")
                    .append(contextualMediaIdFromFavouriteArtists).append(". Thread: ")
                    .append(Thread.currentThread().getName()).append(", isMainThread: ")
                    .append(UiUtils.isOnMainThread());
        }

        final SyncManager syncManager = LanlaRixPlayerApplication.getInstance().getSyncManager();
        if (syncManager != null) {
            final Integer trackId = StringUtils.extractTrackId(contextualMediaIdFromFavouriteArtists);
            if (LanlaRixPlayerApplication.favouriteLogger.isFineEnabled()) {
                new StringBuilder("calling syncManager.setFavourite(trackId: ").append(trackId)
                        .append(", favourite: ").append(favourite).append(")...");
            }
            // The extracted id is passed as is, even when extraction gave null.
            syncManager.setFavourite2(trackId, favourite);
        } else {
            if (LanlaRixPlayerApplication.favouriteLogger.isSevereEnabled()) {
                LanlaRixPlayerApplication.favouriteLogger.severe("LanlaRixDBMusicProvider.setFavourite()", "application.getSyncManager() returned null!", new Throwable());
            }
        }
    }

    /**
     * Marks an album for offline download or removal through the sync manager and returns that
     * call's result. It returns false when there is no sync manager or no album id can be
     * extracted from the media id.
     */
    @Override
    public final boolean setOfflineRequested(final String contextualMediaId, final String itemName, boolean offline) {

        final SyncManager syncManager = LanlaRixPlayerApplication.getInstance().getSyncManager();
        if (DownloadHelper.downloadTrace.isFineEnabled()) {
            new StringBuilder("called with contextualMediaId: ").append(contextualMediaId).append(", offline: ")
                    .append(offline).append(")...");
        }
        if (syncManager != null) {
            final Integer albumId = StringUtils.extractAlbumId(contextualMediaId);
            if (albumId != null) {
                // The analytics event is logged before the sync call, so it is recorded even if
                // the sync call then returns false.
                if ( offline) {
                    application.logItemEvent(Analytics.AnalyticsEvent.download_audio_album, albumId, itemName);
                } else {
                    application.logItemEvent(Analytics.AnalyticsEvent.remove_download_audio_album, albumId, itemName);
                }
                if (DownloadHelper.downloadTrace.isFineEnabled()) {
                    new StringBuilder("calling syncManager.setAlbumOffline(albumId: ").append(albumId)
                            .append(", offline: ").append(offline).append(")...");
                }
                // The download helper comes from the application; the last two arguments are
                // passed as null.
                return syncManager.setAlbumOffline2(albumId, offline, application.getDownloadHelper2(), null, null);
            } else {
                if (DownloadHelper.downloadTrace.isSevereEnabled()) {
                    DownloadHelper.downloadTrace.severe("LanlaRixDBMusicProvider.setAlbumOfflineRequest()", "could not extract albumId from '" + contextualMediaId + "'", new Throwable());
                }
            }
        } else {
            if (DownloadHelper.downloadTrace.isSevereEnabled()) {
                DownloadHelper.downloadTrace.severe("LanlaRixDBMusicProvider.setAlbumOfflineRequest()", "application.getSyncManager() returned null!", new Throwable());
            }
        }
        return false;
    }

    /**
     * Intended to be called on the main thread; a call from another thread is logged at severe
     * level but still proceeds. The list is built on a background task, and the callback is
     * invoked from onPostExecute with true as the first argument.
     */
    @Override
    public final void retrieveMediaItems(final String parentMediaId, final String search, final CatalogReadyCallback callback) {
        if ( instanceLogger.isFineEnabled()) {
            new StringBuilder("called. Thread: ").append(Thread.currentThread().getName());
        }
        if ( UiUtils.isOnMainThread() == false) {
            if ( instanceLogger.isSevereEnabled()) {
                instanceLogger.severe("retrieveMediaAsync()", "called on non-main thread: " + Thread.currentThread().getName(), new Throwable());
            }
        }
        new BackgroundTask() {
            @Override
            protected final Object doInBackground(Object[] params) {

                List<MediaBrowserCompat.MediaItem> mediaItems;
                // A non-null search string is not supported: it is reported and no list is built.
                if (search != null) {
                    // Search is not implemented.
                    errorLogger.report("retrieveMediaAsync.doInBackground()", "search not implemented", new Throwable());
                    mediaItems = null;
                } else {
                    // The resolver decides from the parent id which getter of this catalog to
                    // call, passing this instance.
                    mediaItems = BrowseCategoryResolver.getMediaItems(parentMediaId, LanlaRixDBMusicProvider.this, true);
                    if ( mediaItems == null) {
                        if ( instanceLogger.isSevereEnabled()) {
                            instanceLogger.severe("retrieveMediaAsync()", "getMediaItemsForBrowseCategory(parentMediaId: '" + parentMediaId + "') returned null", new Throwable());
                        }
                        // A null result from the resolver is replaced by an empty list, so the
                        // callback gets a list for any browse request.
                        mediaItems = new ArrayList<>();
                    }
                }
                if ( instanceLogger.isFineEnabled()) {
                    new StringBuilder("returning mediaItems List size ").append(mediaItems.size())
                            .append(". Thread: ").append(Thread.currentThread().getName());
                }
                return mediaItems;
            }

            @Override
            protected final void onPostExecute(Object result) {
                // The background result is cast back to the list type; the task's Object signature
                // loses the generic type.
                List<MediaBrowserCompat.MediaItem> mediaItems = (List<MediaBrowserCompat.MediaItem>) result;
                if ( callback != null) {
                    if ( instanceLogger.isFineEnabled()) {
                        new StringBuilder("doInBackground() returned, calling callback. Thread: ")
                                .append(Thread.currentThread().getName());
                    }
                    callback.onMusicCatalogReady(true, mediaItems);
                }
            }
        }.start(new Void[0]);
    }

    /**
     * Adds the playback source (an offline file or a stream URL), its streaming protocol and any
     * user error message resource id to a copy of the given metadata.
     */
    @Override
    public final MediaMetadataCompat populateMetadataSource(MediaMetadataCompat mediaMetadataCompat, String pathFromAndIncludingCategory) {
        final String tempId = mediaMetadataCompat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);

        // The track part of the media id must be numeric; Integer.valueOf throws
        // NumberFormatException otherwise, and this line is outside any try block.
        Integer trackIdToLookUp = Integer.valueOf(StringUtils.trackIdPart(tempId));
        final Boolean networkAvailable = application.getConnectivityMonitor().isInternetAvailable3();

        String sourceUrl = null;
        PlaybackController.StreamType protocol = null;
        boolean isOfflineTrack = false;
        Boolean log_playback_for_offline_stream_request = null;
        Integer errorMessageResourceId = null;
        Long sourceObtainedMillis = null;

        // First, try to find a local offline file:
        try {
            // Only the first existing offline file is used. Any exception in this block falls to
            // the catch below, which clears the offline result so the stream path runs.
            List<DownloadHelper.OfflineFile> offlineFiles = application.getDownloadHelper2().getExistingOfflineFiles(trackIdToLookUp);
            if ( offlineFiles != null && offlineFiles.size() > 0) {
                // An expired sync blocks offline playback even when the file exists. When offline,
                // the user sees the "expired, offline" message; when online, a sync is started
                // asynchronously and the "syncing" message is shown.
                if ( application.isSyncExpired()) {
                    if ( !networkAvailable) {
                        errorMessageResourceId = R.string.error_offline_access_expired_offline;
                    } else {
                        errorMessageResourceId = R.string.error_offline_access_expired_syncing;
                        application.getSyncManager().startSyncAsync(true, application.getDownloadHelper2(), application.getSubdomain());
                    }
                } else {
                    protocol = PlaybackController.StreamType.LOCAL_FILE;
                    isOfflineTrack = true;
                    sourceUrl = offlineFiles.get(0).file.getAbsolutePath();
                }
            }
        } catch (Throwable t) {
            if ( instanceLogger.isSevereEnabled()) {
                instanceLogger.severe("populateMetadataSource()", "error finding file for dbTrackId: '" + trackIdToLookUp + "'", t);
            }
            isOfflineTrack = false;
            sourceUrl = null;
        }

        // If we have no sourceUrl - get one from the API server:
        if ( !isOfflineTrack && errorMessageResourceId == null) {
            // Only an explicit false blocks streaming; a null connectivity state is treated as
            // available.
            if ( networkAvailable != null && !networkAvailable) {
                errorMessageResourceId = R.string.error_no_connection_playback;
            } else {
                try {
                    final RestApiClient apiClient = application.getApiClientManager();
                    // The time is taken before the API call, so it marks the start of the request
                    // that produced the source.
                    sourceObtainedMillis = System.currentTimeMillis();
                    Content track = Content.getContentById(databaseHelper, trackIdToLookUp);
                    // Tracks with source "external" use their stored URL when non-empty, otherwise
                    // an "http" stream from the API, and are always played as HTTP.
                    if ( track.getSource() != null && track.getSource().equals("external")) {
                        if ( track.getUrl() != null && track.getUrl().length() > 0) {
                            sourceUrl = track.getUrl();
                        } else {
                            StreamInfo streamInfo = apiClient.getTrackStream(trackIdToLookUp, pathFromAndIncludingCategory, "http");
                            sourceUrl = streamInfo.url;
                            log_playback_for_offline_stream_request = streamInfo.reportPlayLogs;
                        }
                        protocol = PlaybackController.StreamType.HTTP;
                    } else {
                        // Other tracks ask for a "dash" stream, and the protocol is detected from
                        // the returned URL.
                        StreamInfo streamInfo = apiClient.getTrackStream(trackIdToLookUp, pathFromAndIncludingCategory, "dash");
                        sourceUrl = streamInfo.url;
                        log_playback_for_offline_stream_request = streamInfo.reportPlayLogs;
                        protocol = ExoPlayerLocalPlayback.detectStreamingProtocol(sourceUrl);
                    }
                    if (instanceLogger.isFineEnabled()) {
                        new StringBuilder("got source URL to track ").append(trackIdToLookUp)
                                .append(" and extracted protocol '").append(protocol).append("': '")
                                .append(sourceUrl).append("'");
                    }
                } catch (RESTException e) {
                    // Status 451 starts with the generic "track unavailable" message, then refines
                    // it from the "error" field of the JSON body. For example, {"error":"No valid
                    // subscription."} gives error_no_subscription, and an unknown text keeps
                    // error_track_unavailable.
                    if (Integer.valueOf(451).equals(e.getStatusCode())) {

                        errorLogger.report("451 returned when getting stream url for trackId " + trackIdToLookUp + " for user " + LanlaRixPlayerApplication.getInstance().getUserId());
                        errorMessageResourceId = R.string.error_track_unavailable;

                        String strResponseBody = e.getDetail();
                        if (strResponseBody != null) {
                            try {
                                String message = new JsonParser().parse(strResponseBody).getAsJsonObject().get("error").getAsString();
                                if (instanceLogger.isFineEnabled()) {
                                    new StringBuilder("extracted error message from response body JSON: '")
                                            .append(message).append("'");
                                }
                                if (message != null) {
                                    switch (message) {
                                        case "Account in use on another device.":
                                            errorMessageResourceId = R.string.error_account_in_use;
                                            break;
                                        case "Track unavailable due to licensing restrictions.":
                                            errorMessageResourceId = R.string.error_track_unlicensed;
                                            break;
                                        case "No valid subscription.":
                                            errorMessageResourceId = R.string.error_no_subscription;
                                            break;
                                        default:
                                            errorMessageResourceId = R.string.error_track_unavailable;
                                            break;
                                    }
                                }
                            } catch (Throwable jsonParseError) {
                                if (instanceLogger.isSevereEnabled()) {
                                    instanceLogger.severe("populateMetadataSource()", "could not parse server 451 response body as JSON: '" + strResponseBody + "'", jsonParseError);
                                }
                            }
                        }
                    } else {
                        // Any other REST status is reported and shown as the generic playback
                        // error.
                        errorLogger.report("RESTException getting stream url for trackId " + trackIdToLookUp + " for user " + LanlaRixPlayerApplication.getInstance().getUserId(), e);
                        errorMessageResourceId = R.string.error_playback_generic;
                    }
                } catch (Throwable t) {
                    errorLogger.report("populateMetadataSource", "Error getting stream url for trackId " + trackIdToLookUp + ", userId: " + application.getUserId(), t);
                    errorMessageResourceId = R.string.error_playback_generic;
                }
            }
        }

        // Add the values to a builder of a new instance metadata, and return new instance:
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(mediaMetadataCompat)
        .putString("__OFFLINE_STATUS__", Boolean.toString(isOfflineTrack));
        if ( log_playback_for_offline_stream_request != null) {
            builder.putString("__LOG_PLAYBACK_FOR_OFFLINE_STREAM__", log_playback_for_offline_stream_request.toString());
        }
        if ( sourceUrl != null) {
            builder.putString("__SOURCE__", sourceUrl);
        } else {
            // Writing null explicitly replaces any source carried over from the input metadata, so
            // a stale value cannot survive a failed lookup.
            builder.putString("__SOURCE__", null);
        }
        if ( protocol != null) {
            builder.putString("__STREAMING_PROTOCOL__",
                    protocol.toString());
        } else {
            builder.putString("__STREAMING_PROTOCOL__", null);
        }
        // Present only when the API path was attempted; offline and error-before-request cases
        // leave the key unset.
        if ( sourceObtainedMillis != null) {
            builder.putLong("__SOURCE_OBTAINED_MILLIS__", sourceObtainedMillis);
        }

        // Error message resource id, 0 when there is none:
        if ( errorMessageResourceId != null) {
            builder.putLong("__USER_ERROR_MESSAGE_RESID__", errorMessageResourceId);
        } else {
            builder.putLong("__USER_ERROR_MESSAGE_RESID__", 0);
        }
        MediaMetadataCompat metadataWithSource = builder.build();
        if ( instanceLogger.isFineEnabled()) {
            Bitmap oldIconBitmap = mediaMetadataCompat.getDescription().getIconBitmap();
            Bitmap oldFullBitmap = mediaMetadataCompat.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
            Bitmap newIconBitmap = metadataWithSource.getDescription().getIconBitmap();
            Bitmap newFullBitmap = metadataWithSource.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
            new StringBuilder("oldMetadata's icon ").append(oldIconBitmap).append(", oldFullBitmap: ").append(oldFullBitmap)
                    .append("; newIconBitmap: ").append(newIconBitmap).append(", newFullBitmap: ").append(newFullBitmap);
            new StringBuilder("oldMetadata: ").append(StringUtils.describeMetadata(mediaMetadataCompat));
        }
        return metadataWithSource;
    }

    /**
     * Returns the stored source URL of the metadata, or null when there is none or it is judged stale
     * against the given service call time and clock offset.
     */
    public final static String isSourceUrlFresh(final MediaMetadataCompat metadata, final int clockOffsetMillis, final Long serviceCallTimeMillis) {
        if ( serviceCallTimeMillis == null) {
            return null;
        }
        final String source = metadata.getString("__SOURCE__");
        if ( source == null || source.length() <= 0) {
            return null;
        }
        final Long sourceObtainedMillis = metadata.getLong("__SOURCE_OBTAINED_MILLIS__");
        if ( sourceObtainedMillis == null) {
            return null;
        }
        // The service call time shifted by the clock offset; it is added to the device clock on
        // the next step.
        final long serviceClientTimeMillis = serviceCallTimeMillis - clockOffsetMillis;
        // A five-second margin added to the left side of the comparison.
        final int tokenExpiryBufferMillis = 5 * 1000;

        final long now = System.currentTimeMillis() + serviceClientTimeMillis;

        if (sourceObtainedMillis + serviceCallTimeMillis + tokenExpiryBufferMillis < now) {
            return null;
        } else {
            return source;
        }
    }
}
