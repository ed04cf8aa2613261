/*
 * Pairs an artist id with a content id, built from content records whose ids may be null. The
 * outer static methods forward to the nested factory, which logs and returns null for a record
 * missing either id.
 */
package unnamed;

import com.lanlarix.kit.database.model.Content;

import java.util.ArrayList;
import java.util.List;

public final class ContentKey {
	private static final TaggedLogger log = new TaggedLogger(ContentKey.class.getSimpleName());

	private final int artistId;
	private final int contentId;

	public final int getArtistId() { return artistId; }

	public final int getContentId() { return contentId; }

	public static ContentKey fromContent(Content content) {
		return Factory.fromContent(content);
	}

	public static List<ContentKey> fromContents(List<Content> contents) {
		return Factory.fromContents(contents);
	}

	public static boolean containsContentId(List<ContentKey> ids, int contentId) {
		return Factory.containsContentId(ids, contentId);
	}

	public static final class Factory {

		private Factory() {}

		public static ContentKey fromContent(Content content) {

			// The Throwable is passed only so the log carries a stack trace; callers of
			// fromContent must handle a null result.
			if (content.getArtistId()==null) {
				log.severe2("artistId is null...", new Throwable());
				return null;
			}

			if (content.getId()==null) {
				log.severe2("contentId is null...", new Throwable());
				return null;
			}

			return new ContentKey(content.getArtistId(), content.getId());
		}

		public static List<ContentKey> fromContents(List<Content> contents) {
			List<ContentKey> returnValue = new ArrayList<>();

			// Records that yield null are dropped, so three contents with one missing id give a
			// list of two keys.
			for (Content content : contents) {
				ContentKey entry = fromContent(content);
				if (entry != null) returnValue.add(entry);
			}

			return returnValue;
		}

		/**
		 * A linear scan that matches only the content id; the artist id is ignored.
		 */
		public static boolean containsContentId(List<ContentKey> ids, int contentId) {
			for (ContentKey id : ids) {
				if (id.getContentId() == contentId)
					return true;
			}

			return false;
		}
	}

	public static final Factory FACTORY = new Factory();

	public ContentKey(int artistId, int contentId) {
		this.artistId = artistId;
		this.contentId = contentId;
	}
}
