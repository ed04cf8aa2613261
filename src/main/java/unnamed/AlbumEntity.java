/*
 * ORMLite and Gson mapping for an album row keyed by a non-null Integer id. It has a required
 * foreign artist, an optional name, image URL and year, and a lazily loaded collection of its
 * tracks.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.Track;

import java.util.Collection;

public class AlbumEntity extends DatabaseModel<Integer> {
    protected AlbumEntity() {
        // ORMLite needs a no-arg constructor
    }

    public static final String COLUMN_NAME_id = "id";
    /**
     * Gson reads and writes this id under the JSON key albumId and the image URL under imageUrl,
     * while the table columns keep the field names.
     */
    @SerializedName("albumId")
    @DatabaseField(columnName = COLUMN_NAME_id, canBeNull = false, id = true)
    public Integer id;

    public static final String COLUMN_NAME_name = "name";
    @DatabaseField(columnName = COLUMN_NAME_name, canBeNull = true)
    public String name;

    public static final String COLUMN_NAME_artist = "artist";
    @DatabaseField(columnName = COLUMN_NAME_artist, canBeNull = false, foreign = true)
    public Artist artist;

    public static final String COLUMN_NAME_imageURLString = "imageURLString";
    @SerializedName("imageUrl")
    @DatabaseField(columnName = COLUMN_NAME_imageURLString, canBeNull = true)
    public String imageURLString;

    public static final String COLUMN_NAME_year = "year";
    @DatabaseField(columnName = COLUMN_NAME_year, canBeNull = true)
    public Integer year;

    public static final String COLUMN_NAME_tracks = "tracks";
    /**
     * Not eager, so the tracks are fetched when the collection is used, ordered by the trackNumber
     * column of the Track table.
     */
    @ForeignCollectionField(orderColumnName = "trackNumber", eager = false)
    public Collection<Track> tracks;
}
