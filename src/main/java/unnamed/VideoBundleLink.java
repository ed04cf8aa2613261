/*
 * Join row linking one video to one channel bundle. Each side is stored as a foreign key, so only
 * the referenced id is written to the table.
 */
package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.lanlarix.kit.database.model.ChannelBundle;
import com.lanlarix.kit.database.model.Video;

public class VideoBundleLink {
    public static final Companion Companion = new Companion();

    /**
     * ORMLite names a foreign column after the field plus "_id", which gives the "video_id" and
     * "bundle_id" constants below.
     */
    @DatabaseField(foreign = true)
    private Video video;
    @DatabaseField(foreign = true)
	private ChannelBundle bundle;

	/**
	 * ORMLite needs a no-argument constructor to build rows it reads, so this one leaves both
	 * links null.
	 */
	public VideoBundleLink(){
		this(null, null);
	}

	public VideoBundleLink(Video video, ChannelBundle bundle){
		this.video = video;
		this.bundle =  bundle;
	}

    public final Video getVideo() {
        return this.video;
    }

    public final void setVideo(Video video) {
        this.video = video;
    }

    public final ChannelBundle getBundle() {
        return this.bundle;
    }

    public final void setBundle(ChannelBundle bundle) {
        this.bundle = bundle;
    }


    public static final String COLUMN_NAME_video_id = "video_id";
    public static final String COLUMN_NAME_bundle_id = "bundle_id";

    /**
     * Has no members, so the static Companion instance carries no state.
     */
    public static final class Companion {
        private Companion() {
        }

    }
}
