/*
 * ORMLite row pairing one album with one category at an int position; ORMLite builds it through
 * the no-arg constructor, and code builds it through the three-argument one.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.lanlarix.kit.database.model.Album;
import com.lanlarix.kit.database.model.Category;

public class AlbumCategoryPosition extends DatabaseModel {
    protected AlbumCategoryPosition() {
        // ORMLite needs a no-arg constructor
    }

    /**
     * The annotations do not use these constants; ORMLite's default foreign column name, which is
     * the field name plus _id, yields the same names.
     */
    public static final String COLUMN_NAME_category_id = "category_id";
    @DatabaseField(foreign = true)
    public Category category;

    public static final String COLUMN_NAME_album_id = "album_id";
    @DatabaseField(foreign = true)
    public Album album;

    public static final String COLUMN_NAME_position = "position";
    @DatabaseField
    public int position;

    public AlbumCategoryPosition(Album album, Category category, int position) {
        this.album = album;
        this.category = category;
        this.position = position;
    }
}
