/*
 * Maps the Artist table through ORMLite, adds flags for the audio, video and article content an
 * artist has, and offers lookups by id, id list, name, clean name and content. The blocking
 * lookups take a DaoProvider or Dao and throw SQLException. The Rx wrappers defer the same lookups
 * until subscription; those given a ConnectionSourceProvider fetch the DaoProvider at that moment,
 * and only getArtistByIdRx moves the work to the io scheduler. Description getters pass the
 * inherited text through replaceEmptyOrDashWithNull so placeholder values read as absent.
 * onReceivedFromApi chooses the EULA and FAQ links from their external and internal pairs.
 */
package com.lanlarix.kit.database.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import unnamed.ArtistEntity;
import unnamed.DaoProvider;
import unnamed.ConnectionSourceProvider;
import unnamed.DatabaseModel;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;
import unnamed.SyncManager;
import unnamed.TaggedLogger;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
@DatabaseTable(tableName = "Artist")
public class Artist extends ArtistEntity
{
    private static final TaggedLogger logger = new TaggedLogger(Artist.class.getSimpleName());

    @Override
    public String toString()
    {
        return "{" +
                "name: '" + name + '\'' +
                ", imageURLString: '" + imageURLString + '\'' +
                ", welcomeVideoURLString: '" + welcomeVideoURLString + '\'' +
                ", hasAudioCategories: " + hasAudioCategories +
                ", hasVideoCategories: " + hasVideoCategories +
                ", hasArticleCollections: " + hasArticleCollections +
                ", hasArticleCategories: " + hasArticleCategories +
                ", info: '" + information + '\'' +
                '}';
    }

    // The flag columns are Boolean objects and may be null, so callers must check before unboxing.
    public static final String COLUMN_NAME_hasVideoCategories = "hasVideoCategories";
    @Expose
    @DatabaseField(canBeNull = true, columnName = COLUMN_NAME_hasVideoCategories)
    public Boolean hasVideoCategories;

    static public final String COLUMN_NAME_hasAudioCategories = "hasAudioCategories";
    @Expose
    @DatabaseField(canBeNull = true, columnName = COLUMN_NAME_hasAudioCategories)
    public Boolean hasAudioCategories;

    static public final String COLUMN_NAME_hasVideoCollections = "hasVideoCollections";
    @Expose
    @DatabaseField(canBeNull = true, columnName = COLUMN_NAME_hasVideoCollections)
    public Boolean hasVideoCollections;

    static public final String COLUMN_NAME_hasVideos = "hasVideos";
    @Expose
    @DatabaseField(canBeNull = true, columnName = COLUMN_NAME_hasVideos)
    public Boolean hasVideos;

    static public final String COLUMN_NAME_hasArticleCollections = "hasArticleCollections";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_hasArticleCollections)
    public Boolean hasArticleCollections;

    static public final String COLUMN_NAME_hasArticle = "hasArticle";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_hasArticle)
    public Boolean hasArticle;

    static public final String COLUMN_NAME_hasArticleCategories = "hasArticleCategories";
    @Expose
    @DatabaseField(columnName = COLUMN_NAME_hasArticleCategories)
    public Boolean hasArticleCategories;

    // These four fields have no @DatabaseField, so ORMLite does not store them; onReceivedFromApi
    // reduces each pair to eulaUrl and faqUrl.
    public String faqInternalUrl;
    public String faqExternalUrl;
    public String eulaInternalUrl;
    public String eulaExternalUrl;

    public static List<Artist> getAll(DaoProvider ormLiteWrapper) throws SQLException {
        return DatabaseModel.getAll(ormLiteWrapper, Artist.class);
    }

    public static Dao<Artist, Integer> getDao(DaoProvider ormLiteWrapper) throws SQLException {
        return ormLiteWrapper.getDao(Artist.class);
    }

    /**
     * @param ormLiteWrapper wrapper to access
     * @return observable emitting the Artists with the given ids
     */
    public static Observable<List<Artist>> getArtistsByIdsRx(
            final DaoProvider ormLiteWrapper,
            final List<Integer> channelArtistIds
    ) {
        // Runs getArtistsByIds on the subscribing thread each time it is subscribed; an
        // SQLException goes to onError.
        return Observable.create((Observable.OnSubscribe<List<Artist>>)(subscriber) -> {

            try {
                subscriber.onNext(
                        getArtistsByIds(ormLiteWrapper, channelArtistIds)
                );

            } catch (SQLException exception) {

                subscriber.onError(exception);
            }

        });
    }

    public static List<Artist> getArtistsByIds(
            final DaoProvider ormLiteWrapper,
            final List<Integer> channelArtistIds
    ) throws SQLException {
        if (logger.isFineEnabled()) {
            new StringBuilder("Called for channelArtistIds: ").append(String.valueOf(channelArtistIds));
        }
        List<Artist> artists = new ArrayList<>();
        // A null or empty id list returns an empty list without querying, which also avoids an IN
        // clause with no values; ids [3, 7] give the rows with id 3 or 7, and ids with no row are
        // simply absent.
        if ((channelArtistIds != null) && !channelArtistIds.isEmpty()) {
            artists.addAll(
                    getDao(ormLiteWrapper).queryBuilder()
                            .where()
                            .in("id", channelArtistIds)
                            .query()
            );
        }
        return artists;
    }

    public static List<Artist> getArtistsByName(
            Dao<Artist, ?> artistDao,
            String artistName
    ) throws SQLException {
        new StringBuilder("called for artistName: '")
                .append(artistName)
                .append("'. Thread: ")
                .append(Thread.currentThread().getName());
        new Throwable();
        // Exact match on the name column, which may return several artists.
        return artistDao.queryForEq("name", artistName);
    }

    public static Artist getArtistById(
            DaoProvider ormLiteWrapper,
            int artistId
    ) throws SQLException {
        // queryForId yields null when no row has this id, and that null is returned as is.
        Artist artist = getDao(ormLiteWrapper).queryForId(artistId);
        if (logger.isFineEnabled()) {
            new StringBuilder("artistDao.queryForId(artistId: '")
                    .append(artistId)
                    .append("') on Thread: ")
                    .append(Thread.currentThread().getName())
                    .append(" returned artist: ")
                    .append(artist);
        }
        return artist;
    }

    /**
     * @see #getVipDescription()
     * @see #getStreamingDescription()
     */
    public static @Nullable Artist getArtistByCleanName(
            DaoProvider ormLiteWrapper,
            String artistCleanName
    ) throws SQLException
    {
        // Several rows may share a clean name; only the first in the returned list is used.
        List<Artist> artists = getDao(ormLiteWrapper).queryForEq(
                "cleanName", artistCleanName
        );
        // No match is logged as severe with a stack trace and reported to the caller as null.
        if (artists.size() == 0) {
            if (logger.isSevereEnabled()) {
                logger.severe(
                        "getArtistByCleanName()",
                        "artistDao.queryForEq(cleanName: '"
                                + artistCleanName
                                + "') returned no records",
                        new Throwable()
                );
            }
            return null;
        }
        Artist artist = artists.get(0);
        if (logger.isFineEnabled()) {
            new StringBuilder("artistDao.queryForEq(cleanName: '")
                    .append(artistCleanName)
                    .append("') on Thread: ")
                    .append(Thread.currentThread().getName())
                    .append(" returned artist: ")
                    .append(artist);
        }
        return artist;
    }

    public static final Observable<Artist>
    getArtistByIdRx(final ConnectionSourceProvider ormLiteWrapperProvider, final Integer artistId)
    {
        // subscribeOn(Schedulers.io()) runs the query off the subscribing thread, unlike the other
        // Rx lookups here.
        return Observable.create((Observable.OnSubscribe<Artist>)(subscriber) -> {

            try {
                Artist artist = getArtistById(
                        ormLiteWrapperProvider.getConnectionSource(), artistId
                );

                subscriber.onNext(artist);

            } catch (SQLException exception) {

                subscriber.onError(exception);
            }

        }).subscribeOn(Schedulers.io());
    }

    public static final Single<Artist>
    getArtistByIdRxSingle(final ConnectionSourceProvider ormLiteWrapperProvider, final Integer artistId)
    {
        // The Single succeeds with whatever getArtistById returns, including null when no row
        // matches.
        return Single.create((callback) -> {

            try {
                callback.onSuccess(
                        getArtistById(
                                ormLiteWrapperProvider.getConnectionSource(), artistId
                        )
                );
            } catch (SQLException exception) {

                callback.onError(exception);
            }

        });
    }

    /**
     * @see #getArtistByCleanName(DaoProvider, String)
     */
    public static Single<Artist>
    getArtistByCleanNameRx(final ConnectionSourceProvider ormLiteWrapperProvider, final String cleanName)
    {
        // fromCallable defers the lookup to subscription and reports any exception from it as an
        // error.
        return Single.fromCallable(
                () -> {
                    if (logger.isFineEnabled()) {
                        new StringBuilder("called for cleanName: '")
                                .append(cleanName)
                                .append("'. Thread: ")
                                .append(Thread.currentThread().getName());
                    }

                    return getArtistByCleanName(
                            ormLiteWrapperProvider.getConnectionSource(), cleanName
                    );
                }
        );
    }

    public static Observable<List<Artist>>
    getAllRx(final ConnectionSourceProvider ormLiteWrapperProvider)
    {
        // Sorts by name ascending; any Throwable from resolving the Dao or querying goes to
        // onError.
        return Observable.create((Observable.OnSubscribe<List<Artist>>)(subscriber) -> {

            try {
                subscriber.onNext(
                        ormLiteWrapperProvider.getConnectionSource()
                                .getDao(Artist.class)
                                .queryBuilder()
                                .orderBy("name", true)
                                .query()
                );

            } catch (Throwable throwable) {

                subscriber.onError(throwable);
            }

        });
    }

    public static Artist createFromJSON(String json)
    {
        // Parsing is done by DatabaseModel.createFromJSON with Artist as the target type.
        return DatabaseModel.createFromJSON(json, Artist.class);
    }

    @Override
    public String getJSONString()
    {
        // Returns the exposed-only serialization in place of the inherited one.
        return getJSONStringExposedOnly();
    }

    /**
     * Treat empty strings and "-" as null
     */
    private @Nullable String replaceEmptyOrDashWithNull(String source)
    {
        // null passes through, "" and any text that trims to "-" become null (so " - " is null),
        // while whitespace-only text such as "   " is returned unchanged because emptiness is
        // checked before trimming.
        if (source == null) {
            return source;
        }
        if (source.isEmpty()) {
            return null;
        }
        if ("-".equals(source.trim())) {
            return null;
        }
        return source;
    }

    public @Nullable String getStreamingDescription()
    {
        return replaceEmptyOrDashWithNull(streamingDescription);
    }

    public @Nullable String getVipDescription()
    {
        return replaceEmptyOrDashWithNull(vipDescription);
    }

    public @Nullable String getStreamingAndVipDescription()
    {
        // Joins the two filtered descriptions with a blank line, e.g. "A" and "B" give "A\n\nB";
        // with only one set that one is returned, and with neither the result is an empty string.
        StringBuilder result = new StringBuilder();
        String streamingDescription = getStreamingDescription();
        if (streamingDescription != null) {
            result.append(streamingDescription);
        }
        String vipDescription = getVipDescription();
        if (vipDescription != null) {
            if (result.length() > 0) {
                result.append("\n\n");
            }
            result.append(vipDescription);
        }
        return result.toString();
    }

    public boolean hasStreamingOrVipDescription()
    {
        // True when at least one of the two descriptions survives the empty-or-dash filter.
        return getVipDescription() != null || getStreamingDescription() != null;
    }

    public @Nullable String getPremiumDescription()
    {
        return replaceEmptyOrDashWithNull(premiumDescription);
    }

    public @Nullable String getWelcomeVideoCoverImageUrl()
    {
        // The cover url is derived from welcomeVideoURLString by SyncManager.youtubeThumbnailUrl.
        String result = SyncManager.youtubeThumbnailUrl(welcomeVideoURLString);
        if (logger.isFineEnabled()) {
            new StringBuilder("welcomeVideoURLString: '")
                    .append(welcomeVideoURLString)
                    .append("', cover url: '")
                    .append(result)
                    .append("'");
        }

        return result;
    }

    /**
     * Picks the external EULA and FAQ urls when set, the internal ones otherwise.
     */
    public void onReceivedFromApi()
    {
        // A non-blank external link wins; otherwise the internal one is used even if it is null or
        // blank, e.g. external "  " with internal "x" gives "x".
        if (eulaExternalUrl != null && !eulaExternalUrl.trim().isEmpty()) {
            eulaUrl = eulaExternalUrl;
        } else {
            eulaUrl = eulaInternalUrl;
        }

        if (faqExternalUrl != null && !faqExternalUrl.trim().isEmpty()) {
            faqUrl = faqExternalUrl;
        } else {
            faqUrl = faqInternalUrl;
        }
    }

    public static @Nullable Artist
    getArtistForContent(DaoProvider ormLiteWrapper, Content content)
            throws SQLException
    {
        // The performer-name lookup is tried first; the artist id is used only when that finds
        // nothing and the content has an id.
        Artist artist = getArtistFromPerformerNames(ormLiteWrapper, content);
        if ((artist == null) && (content.getArtistId() != null)) {
            artist = getArtistById(ormLiteWrapper, content.getArtistId());
        }

        return artist;
    }

    public static @Nullable Artist
    getArtistFromPerformerNames(DaoProvider ormLiteWrapper, Content content)
            throws SQLException
    {
        // Null or empty performer text leads to the null return at the end.
        if ((content.getPerformerNamesString() == null)
                || (content.getPerformerNamesString().length() == 0)
        ) {
            // If no performers defined, leave artist null

        } else {
            // Only the first name before ", " is used, e.g. "A, B" looks up "A"; text made only of
            // ", " splits to an empty array and falls through to null.
            String[] performerNameTokens = content.getPerformerNamesString().split(", ");
            if (performerNameTokens.length > 0) {
                // Just take the first performer name associated
                String clientName = performerNameTokens[0].replace("'", "''");
                Dao<Artist, Integer> artistDao = getDao(ormLiteWrapper);
                // Returns the first artist whose name equals the first performer, or null when
                // none does.
                return artistDao.queryForFirst(
                        artistDao.queryBuilder()
                                .where()
                                .eq("name", clientName)
                                .prepare()
                );
            }
        }
        return null;
    }
}
