/*
 * Join row placing a video collection in a category at a given position. Both ends are foreign
 * keys, and the position orders the entries.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.lanlarix.kit.database.model.Category;
import com.lanlarix.kit.database.model.VideoCollection;

public class VideoCollectionCategory extends DatabaseModel {

    @DatabaseField(foreign = true)
        public VideoCollection videoCollection;

    @DatabaseField(foreign = true)
        public Category category;

    /**
     * As a primitive int, this is 0 unless the constructor sets it.
     */
    @DatabaseField
        public int position;

    /**
     * Protected no-argument constructor for ORMLite to use when it reads rows.
     */
    protected VideoCollectionCategory() {
    }

    public VideoCollectionCategory(VideoCollection videoCollection, Category category, int position) {
        this.videoCollection = videoCollection;
        this.category = category;
        this.position = position;
    }

    public static final String COLUMN_NAME_position = "position";
    public static final String COLUMN_NAME_category_id = "category_id";
    /**
     * Matches ORMLite's default foreign column name, which is the field name plus "_id".
     */
    public static final String COLUMN_NAME_videoCollection_id = "videoCollection_id";
}
