/*
 * hasAllowedTypes returns false for a null or empty collection, and otherwise asks the app whether
 * the current playback channel has tracks of any listed type.
 */
package unnamed;

import java.util.Collection;

public abstract class TrackCollectionBase extends MediaContentFragment {

	public static final TaggedLogger log = new TaggedLogger(TrackCollectionBase.class.getSimpleName());

	public final boolean hasAllowedTypes(final Collection<String> allowedTypes) {
		if (allowedTypes != null && allowedTypes.size() != 0) return getApp().hasTracksOfTypes(getPlaybackLiveData().getValue().getChannel().id, allowedTypes);
		return false;
	}
}
