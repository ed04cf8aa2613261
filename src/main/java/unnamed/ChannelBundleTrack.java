/*
 * Join row that ties one Track to one ChannelBundle through two ORMLite foreign columns, and has
 * no other data. The no-argument constructor goes through the masked one, which nulls whichever
 * references its mask flags.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.lanlarix.kit.database.model.ChannelBundle;
import com.lanlarix.kit.database.model.Track;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class ChannelBundleTrack {
    public static final String COLUMN_NAME_track_id = "track_id";
    public static final String COLUMN_NAME_bundle_id = "bundle_id";

    public static final ChannelBundleTrackCompanion Companion = new ChannelBundleTrackCompanion(null);

    public static final class ChannelBundleTrackCompanion {
        private ChannelBundleTrackCompanion() { }

        public ChannelBundleTrackCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * With no columnName given, ORMLite names a foreign column after the field plus _id, so the
     * column is track_id, matching COLUMN_NAME_track_id. Only the Track's id is stored.
     */
    @DatabaseField(foreign = true)
    private Track track;

    /**
     * Like track, this is stored as bundle_id, holding only the ChannelBundle's id.
     */
    @DatabaseField(foreign = true)
    private ChannelBundle bundle;

    public final Track getTrack() {
        return track;
    }

    public final void setTrack(Track track) {
        this.track = track;
    }

    public final ChannelBundle getBundle() {
        return bundle;
    }

    public final void setBundle(ChannelBundle bundle) {
        this.bundle = bundle;
    }

    public ChannelBundleTrack(Track track, ChannelBundle bundle) {
        this.track = track;
        this.bundle = bundle;
    }

    public ChannelBundleTrack() {
        // Mask 3 is 1|2, which flags both parameters, so a fresh row starts with track and bundle
        // both null.
        this(null, null, 3, null);
    }

    /**
     * Bit 1 nulls track and bit 2 nulls bundle. The marker is never read.
     */
    public ChannelBundleTrack(Track track, ChannelBundle bundle, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : track,
            (mask & 2) != 0 ? null : bundle);
    }
}
