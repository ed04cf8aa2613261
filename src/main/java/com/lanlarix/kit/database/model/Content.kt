package com.lanlarix.kit.database.model

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.table.DatabaseTable
import java.sql.SQLException
import unnamed.ConnectionSourceProvider
import unnamed.ContentArtistPair
import unnamed.ContentRecord
import unnamed.DaoProvider
import rx.Observable
import unnamed.TaggedLogger

/**
 * coverImage and performerNames have no column annotation here. Their values reach the table only
 * through copyCoverImageProperties and copyPerformerNames, which must be called before saving.
 */
@DatabaseTable(tableName = "Content")
class Content : ContentRecord()
{
    /*
     * coverImage is not a database column: store it temporarily here and copy the values below
     */
    private var coverImage: ContentRecord.CoverImage? = null

    /*
     * performerNames is not a database column: temporarily store here and build a String variable for database
     */
    private var performerNames: List<String>? = null

    /*
     * Back links
     */
    var bundleUniqueNames: MutableList<String> = ArrayList()

    companion object
    {
        val logger = TaggedLogger(Content::class.java.simpleName)

        /**
         * This version of getContentsOfContentTypeForArtists creates an Observable wrapping the synchronous version. Use as appropriate
         * @param ormLiteWrapperProvider
         * @param artists
         * @param contentType
         * @return an observable which emits the Content of the specified type that came from the specified [Artist]s
         */
        @JvmStatic
        fun getContentsOfContentTypeForArtistsRx(ormLiteWrapperProvider: ConnectionSourceProvider, artists: List<Artist>, contentType: MediaType): Observable<List<Content>>
        {
            return Observable.create(Observable.OnSubscribe<List<Content>>() {
                // No try/catch is used here, unlike getContentByIdRx, so an SQLException is thrown
                // inside the subscribe call rather than reported through onError. onCompleted is
                // never called either.
                subscriber -> subscriber.onNext(getContentsOfContentTypeForArtists(ormLiteWrapperProvider, artists, contentType))
            })
        }

        /**
         * This version of getContentsOfContentTypeForArtists performs synchronous database access. Use as appropriate
         * @param ormLiteWrapperProvider
         * @param artists
         * @param contentType
         * @return the Content of the specified type that came from the specified [Artist]s
         * @throws SQLException
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun getContentsOfContentTypeForArtists(ormLiteWrapperProvider: ConnectionSourceProvider, artists: List<Artist>, contentType: MediaType): List<Content>
        {
            val contentDao = ormLiteWrapperProvider.ormLiteWrapper.createDao(Content::class.java)
            // The column names come from the Kotlin property names, so renaming contentType or
            // artistId changes the SQL column being queried. The type is matched on its
            // single-character code, not on the enum name.
            return contentDao.query(contentDao.queryBuilder().where().eq(ContentRecord.COLUMN_NAME_contentType, contentType.charType).and().`in`(ContentRecord.COLUMN_NAME_artistId, artists.map { it.id }).prepare())
        }

        /**
         * This version of the getAllContentsOfContentType creates an Observable wrapping the synchronous version. Use as needed.
         * @param ormLiteWrapper
         * @param contentType
         * @return an observable which emits a List of Content of the specified content type found in the database
         */
        @JvmStatic
        fun getAllContentsOfContentTypeRx(ormLiteWrapper: DaoProvider, contentType: MediaType): Observable<List<Content>>
        {
            // No try/catch is used, so an SQLException escapes the subscribe call instead of
            // reaching onError. No onCompleted is emitted.
            return Observable.create(Observable.OnSubscribe<List<Content>>() { subscriber -> subscriber.onNext(getAllContentsOfContentType(ormLiteWrapper, contentType)) })
        }

        /**
         * This is the synchronous version of the getAllContentsOfContentType method. Use as needed
         * @param ormLiteWrapper
         * @param contentType
         * @return a List of Content of the specified content type found in the database
         * @throws SQLException
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun getAllContentsOfContentType(ormLiteWrapper: DaoProvider, contentType: MediaType): List<Content>
        {
            val contentDao = ormLiteWrapper.createDao(Content::class.java)
            return contentDao.query(contentDao.queryBuilder()
                                              .where()
                                              .eq(ContentRecord.COLUMN_NAME_contentType, contentType.charType)
                                              .prepare())
        }

        /**
         * This version of the getContentsForArtistOfContentType creates an Observable wrapping the synchronous version. Use as needed.
         * @param ormLiteWrapperProvider
         * @param artistId
         * @param contentType
         * @return an observable which emits a List of Content of the specified content type for the given artist
         */
        @JvmStatic
        fun getContentsForArtistOfContentTypeRx(ormLiteWrapperProvider: ConnectionSourceProvider, artistId: Int, contentType: MediaType): Observable<List<Content>>
        {
            return Observable.create(Observable.OnSubscribe<List<Content>>() {
                // No try/catch is used, so an SQLException escapes the subscribe call instead of
                // reaching onError. No onCompleted is emitted.
                subscriber -> subscriber.onNext(getContentsForArtistOfContentType(ormLiteWrapperProvider.ormLiteWrapper, artistId, contentType))
            })
        }

        /**
         * This is the synchronous version of the getContentsForArtistOfContentType method. Use as needed
         * @param ormLiteWrapper
         * @param artistId
         * @param contentType
         * @return a List of Content of the specified content type for the given artist
         * @throws SQLException
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun getContentsForArtistOfContentType(ormLiteWrapper: DaoProvider, artistId: Int, contentType: MediaType): List<Content>
        {
            val contentDao = ormLiteWrapper.createDao(Content::class.java)
            return contentDao.query(contentDao.queryBuilder().where()
                                              .eq(ContentRecord.COLUMN_NAME_artistId, artistId).and()
                                              .eq(ContentRecord.COLUMN_NAME_contentType, contentType.charType)
                                              .prepare())
        }

        /**
         * Returns the list of Content whose artistId matches the passed id.
         * @param contentDao
         * @param artistId
         * @return the Content for the artist
         * @throws SQLException
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun getContentForArtist(contentDao: Dao<Content, *>, artistId: Int): List<Content>
        {
            return contentDao.queryForEq(ContentRecord.COLUMN_NAME_artistId, artistId)
        }

        /**
         * This version of getContentById creates an Observable wrapping the synchronous version. Use as needed.
         * @param id
         * @return an observable which emits the Content, or an error if the lookup fails with an SQLException
         */
        @JvmStatic
        fun getContentByIdRx(ormLiteWrapperProvider: ConnectionSourceProvider, id: Int): Observable<Content>
        {
            return Observable.create(Observable.OnSubscribe<Content>() {
                subscriber ->
                if (logger.isFineEnabled)
                {
                    logger.fine("OnSubscribe called with id:  " + id)
                }
                try
                {
                    subscriber.onNext(getContentById(ormLiteWrapperProvider.ormLiteWrapper, id))
                }
                catch (sqle: SQLException)
                {
                    logger.severe2("SQLException looking up content for id: " + id, sqle)
                    // The failure is logged and then passed on to the subscriber. After an error,
                    // onNext is never called, and onCompleted is not sent on either path.
                    subscriber.onError(sqle)
                }
            })
        }

        /**
         * This version of the getContentById is synchronous. Use as needed.
         * @param id
         * @return the Content with the given id, with its bundle unique names loaded
         * @throws SQLException
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun getContentById(ormLiteWrapper: DaoProvider, id: Int): Content
        {
            // Uses queryForFirst on an eq(id) query, so the row is matched on the id column by
            // name. A missing row is reported as an SQLException.
            val contentDao = ormLiteWrapper.createDao(Content::class.java)
            val content = contentDao.queryForFirst(contentDao.queryBuilder().where().eq(ContentRecord.COLUMN_NAME_id, id).prepare())
                    ?: throw SQLException("No Content found for id: " + id)

            // Back links are not stored in the Content row, so every lookup by id loads them here.
            // Callers that query Content by other means get an empty bundleUniqueNames list.
            content.setBundleUniqueNames(ormLiteWrapper)
            return content
        }

        /**
         * This version of getContentWithArtist creates an Observable wrapping the synchronous version. Use as needed.
         * @param contentId
         * @param albumId
         * @return an observable which emits a pair of <Content, Artist>, or null if the content has no artist
         */
        @JvmStatic
        fun getContentWithArtistRx(ormLiteWrapperProvider: ConnectionSourceProvider, contentId: Int, albumId: Int?): Observable<ContentArtistPair>
        {
            return Observable.create(Observable.OnSubscribe<ContentArtistPair>() {
                subscriber ->
                if (logger.isFineEnabled)
                {
                    logger.fine("OnSubscribe called with contentId:  " + contentId)
                }
                try
                {
                    subscriber.onNext(getContentWithArtist(ormLiteWrapperProvider, contentId, albumId))
                }
                catch (sqle: SQLException)
                {
                    logger.severe2("SQLException looking up contentWithArtist for contentId:  " + contentId, sqle)
                    // The failure is logged and then forwarded to the subscriber. On the success
                    // path a null pair may be emitted when no artist is found.
                    subscriber.onError(sqle)
                }
            })
        }

        @JvmStatic
        @Throws(SQLException::class)
        fun getContentWithArtist(ormLiteWrapperProvider: ConnectionSourceProvider, contentId: Int, albumId: Int?): ContentArtistPair?
        {
            val content = getContentById(ormLiteWrapperProvider.ormLiteWrapper, contentId)
            logger.fineIfEnabled { "From contentId: '${contentId}', retrieved Content: ${content}"  }

            //If Content has no cover image, we display the cover image of the Album it came from
            if (content.coverImageUrl.isNullOrEmpty() && albumId != null)
            {
                // When the content has no cover URL of its own, it borrows the album's image URL.
                // Only the URL is set; height, width and caption keep their values. The change
                // lives on this object and is not written back to the database.
                content.coverImageUrl = ContentCollection.getContentCollectionById(ormLiteWrapperProvider.ormLiteWrapper, albumId).imageUrl
            }
            val artist = Artist.getArtistForContent(ormLiteWrapperProvider.ormLiteWrapper, content)

            // A content whose artist cannot be found yields null rather than a pair with a missing
            // artist. The Rx wrapper then passes that null to onNext.
            return if (artist != null) ContentArtistPair(content, artist) else null
        }

        /**
         * Returns the track number of the Content in the Collection
         * @param ormLiteWrapper
         * @param contentId
         * @param collectionId
         * @return the track number
         * @throws SQLException
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun getTrackNumberFromContentInCollection(ormLiteWrapper: DaoProvider, contentId: Int, collectionId: Int): Int
        {
            val contentInCollectionDao = ormLiteWrapper.createDao(ContentInCollection::class.java)

            // Opens a DAO for the join table and hands the lookup to ContentInCollection with the
            // content id and the collection id.
            return ContentInCollection.getTrackNumber(contentInCollectionDao, contentId, collectionId)
        }

        /**
         * Deletes all rows of the Content table with the given contentType.
         * @param ormLiteWrapper - the OrmLiteWrapper used to delete the rows
         * @param contentType - the type of content whose rows are removed
         * @throws SQLException
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun deleteTableRowsForContentType(ormLiteWrapper: DaoProvider, contentType: MediaType)
        {
            val dao = ormLiteWrapper.createDao(Content::class.java)
            val contentDeleteBuilder = dao.deleteBuilder()
            contentDeleteBuilder.where().eq(ContentRecord.COLUMN_NAME_contentType, contentType.charType)
            // Only rows whose contentType column equals this type's code are deleted; other types
            // are left untouched. The returned count may be 0 when nothing matched.
            val rowsDeleted = contentDeleteBuilder.delete()

            logger.infoIfEnabled { "Deleted $rowsDeleted rows from Content table for ContentType ${contentType.name}" }
        }
    }

    fun copyCoverImageProperties()
    {
        // Only copies when a cover image was set, so existing cover columns are kept when it is
        // null.
        if (coverImage != null)
        {
            this.coverImageUrl = coverImage!!.url
            this.coverImageHeight = coverImage!!.height
            this.coverImageWidth = coverImage!!.width
            this.coverImageCaption = coverImage!!.caption
        }
    }

    fun copyPerformerNames()
    {
        // List.toString gives "[a, b]", and removing the brackets leaves "a, b". An empty list
        // gives "", and a null list gives a null string. Any "[" or "]" inside a name is removed
        // as well.
        performerNamesString = performerNames?.toString()
                ?.replace("[", "")
                ?.replace("]", "")
    }

    @Throws(SQLException::class)
    fun setBundleUniqueNames(ormLiteWrapper: DaoProvider)
    {
        // A Content with no id yet, for example one not yet stored, has no bundle rows to look up,
        // so the list stays as it is.
        if (id != null)
        {
            // The names replace any loaded before, so a second call (a lookup by id sets them too)
            // lists each bundle once.
            bundleUniqueNames = ArrayList(ContentInBundle.getBundleUniqueNamesForContentId(ormLiteWrapper, id as Int))
        }
    }

    /**
     * The download states that Contents are tracked in
     */
    enum class DownloadState
    {
        REQUESTED_DOWNLOADS_PAUSED,
        REQUESTED_QUEUED,
        DOWNLOADING,
        ERRORED,
        CACHED
    }

    /**
     * charType is the value stored in the contentType column. Changing a letter means existing
     * rows no longer match their type in any of the queries above.
     */
    enum class MediaType(val charType: Char)
    {
        AUDIO('A'),
        VIDEO('V'),
        ARTICLE('R')
    }
}
