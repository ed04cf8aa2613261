/*
 * Base mapping for a row of the "Video" table, read from JSON by Gson and stored by ORMLite.
 * Fields bind to columns through the constants, and the static helpers reuse the same constants to
 * build column lists, which may be qualified with the table name, for hand-written queries.
 * Subclasses supply the instances.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public abstract class VideoRecord extends DatabaseModel<Integer> {

    /**
     * The primary key, supplied from outside and never generated.
     */
    @DatabaseField(columnName = COLUMN_NAME_id, id = true, canBeNull = false)
        public Integer id;

    @DatabaseField(columnName = COLUMN_NAME_title, canBeNull = true)
        public String title;

    @DatabaseField(columnName = COLUMN_NAME_url, canBeNull = true)
        public String url;

    /**
     * Thumbnail image url
     */
    @DatabaseField(columnName = COLUMN_NAME_imageUrl, canBeNull = true)
        public String thumbnail;

    @DatabaseField(columnName = COLUMN_NAME_source, canBeNull = true)
        public String source;

    /**
     * Id of associated Artist
     */
    @DatabaseField(columnName = COLUMN_NAME_artistId, canBeNull = false)
        public Integer artistId;

    @DatabaseField(columnName = COLUMN_NAME_createdAt, canBeNull = false)
        public Long createdAt;

    @DatabaseField(columnName = COLUMN_NAME_updatedAt, canBeNull = true)
        public Long updatedAt;

    @DatabaseField(columnName = COLUMN_NAME_body, canBeNull = true)
        public String body;

    /**
     * A Boolean rather than a boolean, so a row can also hold null when the value is unknown.
     */
    @DatabaseField(columnName = COLUMN_NAME_isFreeTier, canBeNull = true)
        public Boolean isFreeTier;

    /**
     * Gson fills this field from the JSON key "hasCommentsEnabled", while the database column is
     * still "commentsEnabled".
     */
    @SerializedName(value = "hasCommentsEnabled")
    @DatabaseField(columnName = COLUMN_NAME_commentsEnabled, canBeNull = true)
        public Boolean commentsEnabled;

    protected VideoRecord() {
    }

    public static final String COLUMN_NAME_id = "id";
    public static final String COLUMN_NAME_title = "title";
    public static final String COLUMN_NAME_url = "url";
    /**
     * The constant is named imageUrl, but it holds "thumbnail", the column behind the thumbnail
     * field.
     */
    public static final String COLUMN_NAME_imageUrl = "thumbnail";
    public static final String COLUMN_NAME_source = "source";
    public static final String COLUMN_NAME_createdAt = "createdAt";
    public static final String COLUMN_NAME_updatedAt = "updatedAt";
    public static final String COLUMN_NAME_body = "body";
    public static final String COLUMN_NAME_artistId = "artistId";
    public static final String COLUMN_NAME_isFreeTier = "isFreeTier";
    public static final String COLUMN_NAME_commentsEnabled = "commentsEnabled";

    /**
     * Used by the helpers below to qualify column names.
     */
    public static final String TABLE_NAME = "Video";

    /**
     * Lists every column of the table.
     */
    public static String[] getAllColumnNames() {
        // Builds a new array on each call, with artistId placed last rather than in field order.
        // Any list built from it follows this order.
        String[] result= new String[]{
                COLUMN_NAME_id,
                COLUMN_NAME_title,
                COLUMN_NAME_url,
                COLUMN_NAME_imageUrl,
                COLUMN_NAME_source,
                COLUMN_NAME_createdAt,
                COLUMN_NAME_updatedAt,
                COLUMN_NAME_body,
                COLUMN_NAME_isFreeTier,
                COLUMN_NAME_commentsEnabled,
                COLUMN_NAME_artistId};
        return result;
    }

    public static String getAllColumnNamesAsString(String prefix) {
        // Passes the caller's prefix and this table's column array to DatabaseModel.
        return DatabaseModel.getAllColumnNamesAsString(prefix, getAllColumnNames());
    }

    public static String prefixWithTableName(String columnName) {
            // Joins the table name, a dot and the column, so "title" becomes "Video.title", with
            // no check that the column exists.
            return TABLE_NAME.concat(".")+columnName;
    }

    public static String getAllColumnNamesWithTableName() {
        // Same as calling getAllColumnNamesAsString with the prefix "Video.".
        return DatabaseModel.getAllColumnNamesAsString(TABLE_NAME + ".", getAllColumnNames());
    }
}
