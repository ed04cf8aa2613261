/*
 * Maps a bundle row to an ORMLite table: an id key, the owning artist id, a unique name, a title,
 * an optional description, a status and an access tier. The id, artist id and access tier can be
 * reassigned through setters, while the name, title, description and status are fixed at
 * construction. The tracks in the bundle are reached through a lazily loaded foreign collection
 * rather than a column.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.lanlarix.kit.database.model.TracksInBundle;

import java.util.Collection;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class BundleEntity extends DatabaseModel<Integer> {
    public static final String COLUMN_NAME_id = "id";
    public static final String COLUMN_NAME_artistId = "artistId";
    public static final String COLUMN_NAME_uniqueName = "uniqueName";
    public static final String COLUMN_NAME_title = "title";
    public static final String COLUMN_NAME_description = "description";
    public static final String COLUMN_NAME_status = "status";
    public static final String COLUMN_NAME_accessTypeCode = "accessTypeCode";

    /**
     * The id is the table's primary key, so ORMLite lookups and updates by id go through this
     * value. The schema declares it non-null, but the no-argument constructor leaves it null until
     * a loader or the setter fills it.
     */
    @DatabaseField(columnName = COLUMN_NAME_id, canBeNull = false, id = true)
    private Integer id;
    public final Integer getId() { return this.id; }
    public final void setId(Integer val) { this.id = val; }

    @DatabaseField(columnName = COLUMN_NAME_artistId, canBeNull = false)
    private Integer artistId;
    public final Integer getArtistId() { return artistId; }
    public final void setArtistId(Integer val) { artistId = val; }

    @DatabaseField(columnName = COLUMN_NAME_uniqueName, canBeNull = false)
    private final String uniqueName;
    public final String getUniqueName() { return uniqueName; }

    @DatabaseField(columnName = COLUMN_NAME_title, canBeNull = false)
    private final String title;
    public final String getTitle() { return title; }

    @DatabaseField(columnName = COLUMN_NAME_description, canBeNull = true)
    private final String description;
    public final String getDescription() { return description; }

    @DatabaseField(columnName = COLUMN_NAME_status, canBeNull = false)
    private final String status;
    public final String getStatus() { return status; }

    /**
     * Stored in the accessTypeCode column. canBeNull = false makes the schema reject a row that
     * has no tier.
     */
    @DatabaseField(columnName = COLUMN_NAME_accessTypeCode, canBeNull = false)
    private SubscriptionTier accessTypeCode;
    public final SubscriptionTier getAccessTypeCode() {
        return accessTypeCode;
    }
    public final void setAccessTypeCode(SubscriptionTier val) {
        accessTypeCode = val;
    }

    /**
     * With eager = false, the collection is not filled when the bundle is read. Instead, ORMLite
     * queries the TracksInBundle rows that point at this bundle when the collection is iterated.
     * No constructor sets it; only the framework or the setter does.
     */
    @ForeignCollectionField(eager = false)
    private Collection<TracksInBundle> tracksInBundleLookup;
    public final Collection<TracksInBundle> getTracksInBundleLookup() { return tracksInBundleLookup; }
    public final void setTracksInBundleLookup(Collection<TracksInBundle> collection) {
        tracksInBundleLookup = collection;
    }

    // Each set bit in mask replaces the matching argument with its default (null)
    public BundleEntity(Integer id, Integer artistId, String uniqueName, String title, String description, String status,
                        SubscriptionTier accessTypeCode, int mask, DefaultConstructorMarker marker)
    {
        // Example: mask 0x14 nulls uniqueName (bit 0x4) and description (bit 0x10) and passes the
        // other five arguments through. The marker argument is not read.
        this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : artistId, (mask & 4) != 0 ? null : uniqueName,
                (mask & 8) != 0 ? null : title, (mask & 0x10) != 0 ? null : description,
                (mask & 0x20) != 0 ? null : status, (mask & 0x40) != 0 ? null : accessTypeCode);
    }

    public BundleEntity(Integer id, Integer artistId, String uniqueName, String title, String description, String status,
                        SubscriptionTier accessTypeCode)
    {
        this.id = id;
        this.artistId = artistId;
        this.uniqueName = uniqueName;
        this.title = title;
        this.description = description;
        this.status = status;
        this.accessTypeCode = accessTypeCode;
    }

    /**
     * ORMLite needs this no-argument form to create objects for the rows it reads.
     */
    public BundleEntity() {
        this(null, null, null, null, null, null, null);
    }

    public static final Companion Companion = new Companion(null);
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
