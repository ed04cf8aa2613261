/*
 * Links one Content row to one ChannelBundle row as an ORMLite-persisted join record, with each
 * side stored as a foreign key. ORMLite names a foreign field's column after the field plus "_id"
 * by default, and the two column-name constants spell out those names for queries.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.lanlarix.kit.database.model.ChannelBundle;
import com.lanlarix.kit.database.model.Content;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class BundleContentLink extends DatabaseModel<Integer> {
    public static final String COLUMN_NAME_content_id = "content_id";
    public static final String COLUMN_NAME_bundle_id = "bundle_id";

    @DatabaseField(foreign = true)
    private Content content;

    public final Content getContent() {
        return content;
    }

    public final void setContent(Content value) {
        this.content = value;
    }

    @DatabaseField(foreign = true )
    private ChannelBundle bundle;

    public final ChannelBundle getBundle() {
        return bundle;
    }

    public final void setBundle(ChannelBundle value) {
        this.bundle = value;
    }

    // Each set bit in mask replaces the matching argument with null
    public BundleContentLink(Content content, ChannelBundle bundle, int mask, DefaultConstructorMarker marker) {
        // Example: mask 3 nulls both sides, while mask 2 keeps content and nulls bundle. The
        // marker argument is never read.
        this((mask & 1) != 0 ? null : content, (mask & 2) != 0 ? null : bundle);
    }

    public BundleContentLink(Content content, ChannelBundle bundle) {

        this.content = content;
        this.bundle = bundle;
    }

    /**
     * ORMLite needs a no-argument constructor to create objects for the rows it reads.
     */
    public BundleContentLink() {
        this(null, null);
    }

    public static final Companion Companion = new Companion(null);
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
