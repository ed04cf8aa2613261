/*
 * Maps rows of the ContentTabs table for ORMLite: a required channel id plus an optional title,
 * label, description and sort order, each column named through a COLUMN_NAME constant. An instance
 * comes from either the full constructor or the no-argument one, which delegates through the
 * masked constructor to fill in defaults. Fields are changed afterwards only through the plain
 * setters.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ContentTabRecord extends DatabaseModel<Integer> {

    /**
     * Table name for the tab rows; the column constants below give the names used in each
     * DatabaseField.
     */
    public static final String TABLE_NAME = "ContentTabs";

    public static final String COLUMN_NAME_id = "id";
    public static final String COLUMN_NAME_channelId = "channelId";
    public static final String COLUMN_NAME_title = "title";
    public static final String COLUMN_NAME_label = "label";
    public static final String COLUMN_NAME_description = "description";
    public static final String COLUMN_NAME_sortOrder = "sortOrder";

    /**
     * Shared holder for static helpers, reached as ContentTabRecord.Companion.
     */
    public static final ContentTabCompanion Companion = new ContentTabCompanion(null);

    /**
     * Declares no fields or methods of its own, only its two constructors.
     */
    public static final class ContentTabCompanion {

        private ContentTabCompanion() {
        }

        public ContentTabCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * A primitive int, so it can never hold null and canBeNull = false is always met. The
     * no-argument default is -1, not 0.
     */
    @DatabaseField(columnName = COLUMN_NAME_channelId, canBeNull = false)
    private int channelId;

    @DatabaseField(columnName = COLUMN_NAME_title, canBeNull = true)
    private String title;

    @DatabaseField(columnName = COLUMN_NAME_label, canBeNull = true)
    private String label;

    @DatabaseField(columnName = COLUMN_NAME_description, canBeNull = true)
    private String description;

    /**
     * A boxed Integer, so a tab may have no sort order at all; any code that sorts on it must
     * handle null.
     */
    @DatabaseField(columnName = COLUMN_NAME_sortOrder, canBeNull = true)
    private Integer sortOrder;

    public final int getChannelId() {
        return channelId;
    }

    public final void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final Integer getSortOrder() {
        return sortOrder;
    }

    public final void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Copies the arguments as given, with no check on channelId or the strings.
     */
    public ContentTabRecord(int channelId, String title, String label, String description, Integer sortOrder) {
        this.channelId = channelId;
        this.title = title;
        this.label = label;
        this.description = description;
        this.sortOrder = sortOrder;
    }

    public ContentTabRecord() {
        // Mask 31 is 1|2|4|8|16, which flags all five parameters, so the 0 passed here is
        // discarded. The result is channelId -1 with title, label, description and sortOrder all
        // null.
        this(0, null, null, null, null, 31, null);
    }

    /**
     * Bit 1 sets channelId to -1, and bits 2, 4, 8 and 16 null title, label, description and
     * sortOrder. The marker is never read. For example, mask 16 keeps the first four arguments and
     * only nulls sortOrder.
     */
    public ContentTabRecord(int channelId, String title, String label, String description, Integer sortOrder, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? -1 : channelId,
            (mask & 2) != 0 ? (String) null : title,
            (mask & 4) != 0 ? null : label,
            (mask & 8) != 0 ? null : description,
            (mask & 16) != 0 ? null : sortOrder);
    }
}
