/*
 * Describes the Content table for ORMLite and Gson. Each persisted field's DatabaseField names its
 * column through a COLUMN_NAME constant, and the companion's column list reuses those same
 * constants, so changing a constant updates both. The companion turns that list into a
 * table-qualified string through DatabaseModel, and CoverImage groups the four cover-image values
 * into one immutable object. Construction takes three paths: the full constructor assigns every
 * field, the no-argument constructor calls the masked one, and the masked one swaps in defaults
 * for flagged parameters before calling the full one.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ContentRecord extends DatabaseModel<Integer> {

    /**
     * Source of the prefix in getAllColumnNamesWithTableName, which appends a '.' to it.
     */
    public static final String TABLE_NAME = "Content";

    /**
     * Each constant is used both as a DatabaseField columnName and as an entry in
     * getAllColumnNames, so one edit keeps the mapping and the list in step.
     */
    public static final String COLUMN_NAME_id = "id";
    public static final String COLUMN_NAME_artistId = "artistId";
    public static final String COLUMN_NAME_title = "title";
    public static final String COLUMN_NAME_subtitle = "subtitle";
    public static final String COLUMN_NAME_showDate = "showDate";
    public static final String COLUMN_NAME_bodyHtml = "bodyHtml";
    public static final String COLUMN_NAME_commentsEnabled = "commentsEnabled";
    public static final String COLUMN_NAME_performerNamesString = "performerNamesString";
    public static final String COLUMN_NAME_createdAt = "createdAt";
    public static final String COLUMN_NAME_updatedAt = "updatedAt";
    /**
     * The four coverImage constants name flat columns on Content; they do not point to a separate
     * CoverImage table.
     */
    public static final String COLUMN_NAME_coverImageUrl = "coverImageUrl";
    public static final String COLUMN_NAME_coverImageHeight = "coverImageHeight";
    public static final String COLUMN_NAME_coverImageWidth = "coverImageWidth";
    public static final String COLUMN_NAME_coverImageCaption = "coverImageCaption";
    public static final String COLUMN_NAME_duration = "duration";
    public static final String COLUMN_NAME_lyrics = "lyrics";
    public static final String COLUMN_NAME_releasedAt = "releasedAt";
    public static final String COLUMN_NAME_source = "source";
    public static final String COLUMN_NAME_url = "url";
    public static final String COLUMN_NAME_contentType = "contentType";

    /**
     * Shared holder for table-level helpers, reached as ContentRecord.Companion.
     */
    public static final ContentCompanion Companion = new ContentCompanion(null);

    /**
     * Cover image details held as one value. ContentRecord itself stores these as four separate
     * coverImage columns rather than through this class.
     */
    public static final class CoverImage extends DatabaseModel<Integer> {

        /**
         * All four fields are final and set only through the constructors, so a CoverImage never
         * changes after it is built.
         */
        private final String url;
        /**
         * Height and width are primitive ints, so they cannot be null. The no-argument constructor
         * leaves them at -1 rather than 0.
         */
        private final int height;
        private final int width;
        private final String caption;

        public final String getUrl() {
            return url;
        }

        public final int getHeight() {
            return height;
        }

        public final int getWidth() {
            return width;
        }

        public final String getCaption() {
            return caption;
        }

        /**
         * Stores the values as given, with no range check, so negative or zero sizes pass through
         * unchanged.
         */
        public CoverImage(String url, int height, int width, String caption) {
            this.url = url;
            this.height = height;
            this.width = width;
            this.caption = caption;
        }

        public CoverImage() {
            // Mask 15 is 1|2|4|8, which flags all four parameters, so the 0, 0 passed here are
            // discarded. The result is url null, height -1, width -1 and caption null.
            this(null, 0, 0, null, 15, null);
        }

        /**
         * Each set mask bit replaces its parameter with a default: bit 1 url, 2 height, 4 width
         * and 8 caption. The marker is not read. For example, mask 6 keeps url and caption but
         * sets height and width to -1.
         */
        public CoverImage(String url, int height, int width, String caption, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : url, (mask & 2) != 0 ? -1 : height, (mask & 4) != 0 ? -1 : width, (mask & 8) != 0 ? null : caption);
        }
    }

    /**
     * Groups the column list with its table-qualified form. It is built through the marker
     * constructor, and its one shared instance lives in a static field.
     */
    public static final class ContentCompanion {

        private ContentCompanion() { }

        /**
         * Builds a new array on each call, in the order the constants are declared. That order
         * differs from the field order, because the coverImage columns come right after updatedAt
         * here, so code that relies on positions must follow this array.
         */
        private final String[] getAllColumnNames() {
            return new String[] {
                COLUMN_NAME_id,
                COLUMN_NAME_artistId,
                COLUMN_NAME_title,
                COLUMN_NAME_subtitle,
                COLUMN_NAME_showDate,
                COLUMN_NAME_bodyHtml,
                COLUMN_NAME_commentsEnabled,
                COLUMN_NAME_performerNamesString,
                COLUMN_NAME_createdAt,
                COLUMN_NAME_updatedAt,
                COLUMN_NAME_coverImageUrl,
                COLUMN_NAME_coverImageHeight,
                COLUMN_NAME_coverImageWidth,
                COLUMN_NAME_coverImageCaption,
                COLUMN_NAME_duration,
                COLUMN_NAME_lyrics,
                COLUMN_NAME_releasedAt,
                COLUMN_NAME_source,
                COLUMN_NAME_url,
                COLUMN_NAME_contentType
            };
        }

        public final String getAllColumnNamesWithTableName() {
            // Adding the char '.' to TABLE_NAME concatenates to the prefix Content. The prefix and
            // the twenty names go to DatabaseModel.getAllColumnNamesAsString, which decides how
            // the string is formatted.
            String allColumnNamesAsString = DatabaseModel.getAllColumnNamesAsString(ContentRecord.TABLE_NAME + '.', getAllColumnNames());
            return allColumnNamesAsString;
        }

        /**
         * The marker is ignored; this constructor only forwards to the private no-argument one.
         */
        public ContentCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Primary key. canBeNull = false makes ORMLite refuse a null id when the record is written,
     * and the no-argument constructor sets it to -1.
     */
    @DatabaseField(columnName = COLUMN_NAME_id, id = true, canBeNull = false)
    private Integer id;

    /**
     * Required column; a record built with no arguments gets -1 here.
     */
    @DatabaseField(columnName = COLUMN_NAME_artistId, canBeNull = false)
    private Integer artistId;

    @DatabaseField(columnName = COLUMN_NAME_title, canBeNull = true)
    private String title;

    @DatabaseField(columnName = COLUMN_NAME_subtitle, canBeNull = true)
    private String subtitle;

    @DatabaseField(columnName = COLUMN_NAME_showDate, canBeNull = true)
    private Boolean showDate;

    @DatabaseField(columnName = COLUMN_NAME_bodyHtml, canBeNull = true)
    private String bodyHtml;

    /**
     * Gson fills this field from the JSON key hasCommentsEnabled, while the column keeps the name
     * commentsEnabled. The boxed Boolean keeps null apart from false.
     */
    @DatabaseField(columnName = COLUMN_NAME_commentsEnabled, canBeNull = true)
    @SerializedName("hasCommentsEnabled")
    private Boolean commentsEnabled;

    @DatabaseField(columnName = COLUMN_NAME_performerNamesString, canBeNull = true)
    private String performerNamesString;

    /**
     * Required boxed Long, which defaults to -1L when built with no arguments.
     */
    @DatabaseField(columnName = COLUMN_NAME_createdAt, canBeNull = false)
    private Long createdAt;

    @DatabaseField(columnName = COLUMN_NAME_updatedAt, canBeNull = true)
    private Long updatedAt;

    @DatabaseField(columnName = COLUMN_NAME_duration, canBeNull = true)
    private Integer duration;

    @DatabaseField(columnName = COLUMN_NAME_lyrics, canBeNull = true)
    private String lyrics;

    @DatabaseField(columnName = COLUMN_NAME_releasedAt, canBeNull = true)
    private Long releasedAt;

    @DatabaseField(columnName = COLUMN_NAME_source, canBeNull = true)
    private String source;

    @DatabaseField(columnName = COLUMN_NAME_url, canBeNull = true)
    private String url;

    /**
     * The cover image is stored flat in four nullable columns. Height and width are boxed Integers
     * here, so unlike CoverImage's int fields they may be null.
     */
    @DatabaseField(columnName = COLUMN_NAME_coverImageUrl, canBeNull = true)
    private String coverImageUrl;

    @DatabaseField(columnName = COLUMN_NAME_coverImageHeight, canBeNull = true)
    private Integer coverImageHeight;

    @DatabaseField(columnName = COLUMN_NAME_coverImageWidth, canBeNull = true)
    private Integer coverImageWidth;

    @DatabaseField(columnName = COLUMN_NAME_coverImageCaption, canBeNull = true)
    private String coverImageCaption;

    /**
     * Required column that holds a single Character, which defaults to '?' when built with no
     * arguments.
     */
    @DatabaseField(columnName = COLUMN_NAME_contentType, canBeNull = false)
    private Character contentType;

    public final Integer getId() {
        return id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final Integer getArtistId() {
        return artistId;
    }

    public final void setArtistId(Integer artistId) {
        this.artistId = artistId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final Boolean getShowDate() {
        return showDate;
    }

    public final void setShowDate(Boolean showDate) {
        this.showDate = showDate;
    }

    public final String getBodyHtml() {
        return bodyHtml;
    }

    public final void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public final Boolean getCommentsEnabled() {
        return commentsEnabled;
    }

    public final void setCommentsEnabled(Boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public final String getPerformerNamesString() {
        return performerNamesString;
    }

    public final void setPerformerNamesString(String performerNamesString) {
        this.performerNamesString = performerNamesString;
    }

    public final Long getCreatedAt() {
        return createdAt;
    }

    public final void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public final Long getUpdatedAt() {
        return updatedAt;
    }

    public final void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public final Integer getDuration() {
        return duration;
    }

    public final void setDuration(Integer duration) {
        this.duration = duration;
    }

    public final String getLyrics() {
        return lyrics;
    }

    public final void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public final Long getReleasedAt() {
        return releasedAt;
    }

    public final void setReleasedAt(Long releasedAt) {
        this.releasedAt = releasedAt;
    }

    public final String getSource() {
        return source;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getCoverImageUrl() {
        return coverImageUrl;
    }

    public final void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public final Integer getCoverImageHeight() {
        return coverImageHeight;
    }

    public final void setCoverImageHeight(Integer coverImageHeight) {
        this.coverImageHeight = coverImageHeight;
    }

    public final Integer getCoverImageWidth() {
        return coverImageWidth;
    }

    public final void setCoverImageWidth(Integer coverImageWidth) {
        this.coverImageWidth = coverImageWidth;
    }

    public final String getCoverImageCaption() {
        return coverImageCaption;
    }

    public final void setCoverImageCaption(String coverImageCaption) {
        this.coverImageCaption = coverImageCaption;
    }

    public final Character getContentType() {
        return contentType;
    }

    public final void setContentType(Character contentType) {
        this.contentType = contentType;
    }

    /**
     * Assigns every argument unchanged, including nulls for columns marked canBeNull = false.
     * ORMLite checks those columns only when the record is written.
     */
    public ContentRecord(Integer id, Integer artistId, String title, String subtitle, Boolean showDate, String bodyHtml, Boolean commentsEnabled, String performerNamesString, Long createdAt, Long updatedAt, Integer duration, String lyrics, Long releasedAt, String source, String url, String coverImageUrl, Integer coverImageHeight, Integer coverImageWidth, String coverImageCaption, Character contentType) {
        this.id = id;
        this.artistId = artistId;
        this.title = title;
        this.subtitle = subtitle;
        this.showDate = showDate;
        this.bodyHtml = bodyHtml;
        this.commentsEnabled = commentsEnabled;
        this.performerNamesString = performerNamesString;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.duration = duration;
        this.lyrics = lyrics;
        this.releasedAt = releasedAt;
        this.source = source;
        this.url = url;
        this.coverImageUrl = coverImageUrl;
        this.coverImageHeight = coverImageHeight;
        this.coverImageWidth = coverImageWidth;
        this.coverImageCaption = coverImageCaption;
        this.contentType = contentType;
    }

    public ContentRecord() {
        // Passes null for every argument with mask 1048575, which is 2^20 - 1 and sets the low
        // twenty bits. As a result, id and artistId become -1, createdAt becomes -1L, contentType
        // becomes '?', and the remaining fields stay null.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 1048575, null);
    }

    /**
     * Each mask bit, taken in parameter order, replaces its argument with a default before
     * delegating: -1 for id and artistId, -1L for createdAt, '?' for contentType, and null for the
     * rest. The marker is not read. For example, mask 9 (1|8) sets id to -1 and subtitle to null
     * and keeps every other argument.
     */
    public ContentRecord(Integer id, Integer artistId, String title, String subtitle, Boolean showDate, String bodyHtml, Boolean commentsEnabled, String performerNamesString, Long createdAt, Long updatedAt, Integer duration, String lyrics, Long releasedAt, String source, String url, String coverImageUrl, Integer coverImageHeight, Integer coverImageWidth, String coverImageCaption, Character contentType, int mask, DefaultConstructorMarker marker) {
        // The coverImageUrl test uses a char literal as its bit, which widens to int like the
        // numeric masks. The (String) null cast only fixes the type of the first conditional.
        this((mask & 1) != 0 ? Integer.valueOf(-1) : id,
            (mask & 2) != 0 ? Integer.valueOf(-1) : artistId,
            (mask & 4) != 0 ? (String) null : title,
            (mask & 8) != 0 ? null : subtitle,
            (mask & 16) != 0 ? null : showDate,
            (mask & 32) != 0 ? null : bodyHtml,
            (mask & 64) != 0 ? null : commentsEnabled,
            (mask & 128) != 0 ? null : performerNamesString,
            (mask & 256) != 0 ? Long.valueOf(-1L) : createdAt,
            (mask & 512) != 0 ? null : updatedAt,
            (mask & 1024) != 0 ? null : duration,
            (mask & 2048) != 0 ? null : lyrics,
            (mask & 4096) != 0 ? null : releasedAt,
            (mask & 8192) != 0 ? null : source,
            (mask & 16384) != 0 ? null : url,
            (mask & '耀') != 0 ? null : coverImageUrl,
            (mask & 65536) != 0 ? null : coverImageHeight,
            (mask & 131072) != 0 ? null : coverImageWidth,
            (mask & 262144) != 0 ? null : coverImageCaption,
            (mask & 524288) != 0 ? Character.valueOf('?') : contentType);
    }
}
