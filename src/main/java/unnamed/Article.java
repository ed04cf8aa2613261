/*
 * Base mapping for an article row, with a primary-key id, optional title, body, image URL and
 * position, and two timestamps. Subclasses supply the concrete table, and each column name comes
 * from the constants below so that queries can use the same strings.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;

public abstract class Article extends DatabaseModel<Integer> {

    /**
     * The primary key, which is set by the caller rather than generated, so every row must arrive
     * with an id.
     */
    @DatabaseField(columnName = COLUMN_NAME_id, id = true, canBeNull = false)
        public Integer id;

    @DatabaseField(columnName = COLUMN_NAME_title, canBeNull = true)
        public String title;

    @DatabaseField(columnName = COLUMN_NAME_body, canBeNull = true)
        public String body;

    /**
     * Unlike updatedAt, the creation time must be present before a row is written.
     */
    @DatabaseField(columnName = COLUMN_NAME_createdAt, canBeNull = false)
        public Long createdAt;

    @DatabaseField(columnName = COLUMN_NAME_updatedAt, canBeNull = true)
        public Long updatedAt;

    @DatabaseField(columnName = COLUMN_NAME_imageUrl, canBeNull = true)
        public String imageUrl;

    @DatabaseField(columnName = COLUMN_NAME_position, canBeNull = true)
        public Integer position;

    /**
     * Protected and empty, so only subclasses can build an instance and then fill the public
     * fields.
     */
    protected Article() {
    }

    /**
     * Annotations can only use compile-time constants, which is why these column names are static
     * final strings.
     */
    public static final String COLUMN_NAME_id = "id";
    public static final String COLUMN_NAME_title = "title";
    public static final String COLUMN_NAME_body = "body";
    public static final String COLUMN_NAME_createdAt = "createdAt";
    public static final String COLUMN_NAME_updatedAt = "updatedAt";
    public static final String COLUMN_NAME_imageUrl = "imageUrl";
    public static final String COLUMN_NAME_position = "position";
}
