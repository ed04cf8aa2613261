/*
 * Each category row stores its artist id, its title and three optional per-medium sort orders in
 * ORMLite columns. The three id collections carry Gson JSON keys but no database annotation, so
 * they travel only with parsed JSON and are never stored in the table. Stored children are reached
 * instead through three foreign collections, each sorted by the child table's position column.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.lanlarix.kit.database.model.AlbumsInCategory;
import com.lanlarix.kit.database.model.ContentCollectionsInCategory;
import com.lanlarix.kit.database.model.VideoCollectionsInCategory;

import java.util.Collection;

/**
 * This table stores category details that are associated with a specific artist.
 * For example this table will hold the displayed category name or the sorting
 * position of the category for articles, videos, and audio.
 */
public class CategoryDetails extends DatabaseModel {
    public static final String COLUMN_NAME_id = "id";
    public static final String COLUMN_NAME_artistId = "artistId";
    public static final String COLUMN_NAME_title = "title";
    public static final String COLUMN_NAME_sortOrderArticle = "sortOrderArticle";
    public static final String COLUMN_NAME_sortOrderVideo = "sortOrderVideo";
    public static final String COLUMN_NAME_sortOrderAudio = "sortOrderAudio";

    @SerializedName("videoCollections")
    public Collection<Integer> videoCollectionIds;

    @SerializedName("albums")
    public Collection<Integer> albumIds;

    @SerializedName("articleCollections")
    public Collection<Integer> articleCollectionIds;


    @DatabaseField(columnName = COLUMN_NAME_id, id = true, canBeNull = false)
    public Integer id;

    @DatabaseField(columnName = COLUMN_NAME_artistId, canBeNull = false)
    public Integer artistId;

    @DatabaseField(columnName = COLUMN_NAME_title, canBeNull = false)
    public String title;

    /**
     * Unlike the video and audio sort orders, this field leaves canBeNull at ORMLite's default,
     * which also permits null.
     */
    @DatabaseField(columnName = COLUMN_NAME_sortOrderArticle)
    public Integer sortOrderArticle;

    @DatabaseField(columnName = COLUMN_NAME_sortOrderVideo, canBeNull = true)
    public Integer sortOrderVideo;

    @DatabaseField(columnName = COLUMN_NAME_sortOrderAudio, canBeNull = true)
    public Integer sortOrderAudio;

    /**
     * This collection sets no eager flag, so it takes ORMLite's default, which is lazy. The other
     * two collections state eager = false explicitly.
     */
    @ForeignCollectionField(orderColumnName = "position")
    public Collection<ContentCollectionsInCategory> contentCollectionsLookup;

    @ForeignCollectionField(orderColumnName = "position", eager = false)
    public Collection<AlbumsInCategory> albumLookup;

    @ForeignCollectionField(orderColumnName = "position", eager = false)
    public Collection<VideoCollectionsInCategory> videoCollectionsLookup;
}
