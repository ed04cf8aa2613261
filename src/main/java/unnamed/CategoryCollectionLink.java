/*
 * Records that a ContentCollection belongs to a Category at a given position, persisted by ORMLite
 * with both sides as foreign keys. The collection and the category are fixed once constructed,
 * while the position can be changed later through its setter. The column-name constants follow
 * ORMLite's field-name-plus-"_id" naming for foreign columns, so queries can filter on either
 * side.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.lanlarix.kit.database.model.Category;
import com.lanlarix.kit.database.model.ContentCollection;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class CategoryCollectionLink extends DatabaseModel<Integer> {
    public static final String COLUMN_NAME_ContentCollection_id = "contentCollection_id";
    public static final String COLUMN_NAME_category_id = "category_id";
    public static final String COLUMN_NAME_position = "position";

    @DatabaseField( foreign = true)
    private final ContentCollection contentCollection;
    public final ContentCollection getContentCollection() { return contentCollection; }

    @DatabaseField( foreign = true)
    private final Category category;
    public final Category getCategory() { return category; }

    @DatabaseField
    private Integer position;
    public final Integer getPosition() {
        return position;
    }
    public final void setPosition(Integer value) {
        position = value;
    }

    // Each set bit in mask replaces the matching argument with null
    public CategoryCollectionLink(ContentCollection contentCollection, Category category, Integer position, int mask,
                                  DefaultConstructorMarker marker) {
        // Example: mask 4 keeps both references and leaves position null. Mask 7 yields an empty
        // link, the same as the no-argument constructor.
        this((mask & 1) != 0 ? null : contentCollection, (mask & 2) != 0 ? null : category,
                (mask & 4) != 0 ? null : position);
    }

    public CategoryCollectionLink(ContentCollection contentCollection, Category category, Integer position) {
        this.contentCollection = contentCollection;
        this.category = category;
        this.position = position;
    }

    public CategoryCollectionLink() {
        this(null, null, null);
    }

    public static final Companion Companion = new Companion(null);
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
