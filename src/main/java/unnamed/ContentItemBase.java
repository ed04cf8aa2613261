/*
 * Holds the twelve columns shared by its ORMLite-persisted subclasses: an id, text fields, an
 * image URL, a position, three timestamps in seconds, a news flag, an uncategorised sort order and
 * a one-character content type. Every field except the key is nullable in the schema and has a
 * plain getter and setter. Construction funnels through the twelve-argument constructor. The
 * no-argument form passes -1 as the id and '?' as the content type, and the masked form does the
 * same for whichever of those two its mask leaves out.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ContentItemBase extends DatabaseModel<Integer> {
    public static final String COLUMN_NAME_id = "id";
    public static final String COLUMN_NAME_title = "title";
    public static final String COLUMN_NAME_subtitle = "subtitle";
    public static final String COLUMN_NAME_body = "body";
    public static final String COLUMN_NAME_imageUrl = "imageUrl";
    public static final String COLUMN_NAME_position = "position";
    public static final String COLUMN_NAME_originalReleaseDateSeconds = "originalReleaseDateSeconds";
    public static final String COLUMN_NAME_createdAtSeconds = "createdAtSeconds";
    public static final String COLUMN_NAME_updatedAtSeconds = "updatedAtSeconds";
    public static final String COLUMN_NAME_isNews = "isNews";
    public static final String COLUMN_NAME_uncategorisedSortOrder = "uncategorisedSortOrder";
    public static final String COLUMN_NAME_contentType = "contentType";

    /**
     * The id is the primary key and cannot be null. The no-argument and masked constructors fill
     * it with -1 rather than null, which keeps it non-null before a real id is assigned.
     */
    @DatabaseField(columnName = COLUMN_NAME_id, canBeNull = false, id = true)
    private Integer id;
    public final Integer getId() { return id; }
    public final void setId(Integer val) { this.id = val; }

    @DatabaseField(columnName = COLUMN_NAME_title, canBeNull = true)
    private String title;
    public final String getTitle() { return title; }
    public final void setTitle(String val) { this.title = val; }

    @DatabaseField(columnName = COLUMN_NAME_subtitle, canBeNull = true)
    private String subtitle;
    public final String getSubtitle() { return subtitle; }
    public final void setSubtitle(String val) { this.subtitle = val; }

    @DatabaseField(columnName = COLUMN_NAME_body, canBeNull = true)
    private String body;
    public final String getBody() { return body; }
    public final void setBody(String val) { this.body = val; }

    @DatabaseField(columnName = COLUMN_NAME_imageUrl, canBeNull = true)
    private String imageUrl;
    public final String getImageUrl() { return imageUrl; }
    public final void setImageUrl(String val) { this.imageUrl = val; }

    @DatabaseField(columnName = COLUMN_NAME_position, canBeNull = true)
    private Integer position;
    public final Integer getPosition() { return position; }
    public final void setPosition(Integer val) { this.position = val; }

    /**
     * The boxed Long lets each of the three time fields be absent and stored as NULL, rather than
     * defaulting to zero.
     */
    @DatabaseField(columnName = COLUMN_NAME_originalReleaseDateSeconds, canBeNull = true)
    private Long originalReleaseDateSeconds;
    public final Long getOriginalReleaseDateSeconds() { return originalReleaseDateSeconds; }
    public final void setOriginalReleaseDateSeconds(Long val) { this.originalReleaseDateSeconds = val; }

    @DatabaseField(columnName = COLUMN_NAME_createdAtSeconds, canBeNull = true)
    private Long createdAtSeconds;
    public final Long getCreatedAtSeconds() { return createdAtSeconds; }
    public final void setCreatedAtSeconds(Long val) { createdAtSeconds = val; }

    @DatabaseField(columnName = COLUMN_NAME_updatedAtSeconds, canBeNull = true)
    private Long updatedAtSeconds;
    public final Long getUpdatedAtSeconds() { return updatedAtSeconds; }
    public final void setUpdatedAtSeconds(Long val) { updatedAtSeconds = val; }

    /**
     * The getter keeps the field's name, isNews, while the setter drops the prefix as setNews. A
     * boxed Boolean lets an unknown flag be stored as NULL.
     */
    @DatabaseField(columnName = COLUMN_NAME_isNews, canBeNull = true)
    private Boolean isNews;
    public final Boolean isNews() { return isNews; }
    public final void setNews(Boolean value) { this.isNews = value; }

    /**
     * The Java field is spelled unCategorisedSortOrder, but the column name comes from the
     * constant, so queries must use "uncategorisedSortOrder".
     */
    @DatabaseField(columnName = COLUMN_NAME_uncategorisedSortOrder, canBeNull = true)
    private Integer unCategorisedSortOrder;
    public final Integer getUnCategorisedSortOrder() { return this.unCategorisedSortOrder; }
    public final void setUnCategorisedSortOrder(Integer val) { this.unCategorisedSortOrder = val; }

    /**
     * A single Character code. '?' is the value the default constructors put here when no type is
     * given.
     */
    @DatabaseField(columnName = COLUMN_NAME_contentType, canBeNull = true)
    private Character contentType;
    public final Character getContentType() { return contentType; }
    public final void setContentType(Character val) { contentType = val; }

    // Each set bit in mask replaces the matching argument with its default (id -1, contentType '?', else null)
    public ContentItemBase(Integer id,
                           String title,
                           String subtitle,
                           String body,
                           String imageUrl,
                           Integer position,
                           Long originalReleaseDateSeconds,
                           Long createdAtSeconds,
                           Long updatedAtSeconds,
                           Boolean isNews,
                           Integer unCategorisedSortOrder,
                           Character contentType,
                           int mask,
                           DefaultConstructorMarker marker)
    {
        // Only bits 0x1 and 0x800 substitute real values; every other bit substitutes null. Bit
        // 0x400 is tested with == 0 and its branches swapped, which has the same effect. Example:
        // mask 0x801 gives id -1 and contentType '?' and passes the ten other arguments through.
        // Mask 0xFFF gives the same field values as the no-argument constructor. The marker
        // argument is not read.
        this((mask & 1) != 0 ? Integer.valueOf(-1) : id, (mask & 2) != 0 ? null : title,
                (mask & 4) != 0 ? null : subtitle, (mask & 8) != 0 ? null : body,
                (mask & 0x10) != 0 ? null : imageUrl, (mask & 0x20) != 0 ? null : position,
                (mask & 0x40) != 0 ? null : originalReleaseDateSeconds, (mask & 0x80) != 0 ? null : createdAtSeconds,
                (mask & 0x100) != 0 ? null : updatedAtSeconds, (mask & 0x200) != 0 ? null : isNews,
                (mask & 0x400) == 0 ? unCategorisedSortOrder : null,
                (mask & 0x800) != 0 ? Character.valueOf('?') : contentType);
    }

    /**
     * Assigns each argument to its field as given, with no checks, so a null id or contentType can
     * come in through this path.
     */
    public ContentItemBase(Integer id,
                    String title,
                    String subtitle,
                    String body,
                    String imageUrl,
                    Integer position,
                    Long originalReleaseDateSeconds,
                    Long createdAtSeconds,
                    Long updatedAtSeconds,
                    Boolean isNews,
                    Integer unCategorisedSortOrder,
                    Character contentType)
    {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
        this.imageUrl = imageUrl;
        this.position = position;
        this.originalReleaseDateSeconds = originalReleaseDateSeconds;
        this.createdAtSeconds = createdAtSeconds;
        this.updatedAtSeconds = updatedAtSeconds;
        this.isNews = isNews;
        this.unCategorisedSortOrder = unCategorisedSortOrder;
        this.contentType = contentType;
    }

    public ContentItemBase() {
        this(-1, null, null, null, null, null, null, null, null, null, null, '?');
    }

    /**
     * Companion holds no state. Its one shared instance is built through the marker constructor
     * because the no-argument constructor is private.
     */
    public static final Companion Companion = new Companion(null);
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
