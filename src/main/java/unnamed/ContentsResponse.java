package unnamed;

import com.lanlarix.kit.database.model.Content;

import java.util.List;

/**
 * The content items (tracks, articles) of one content type of a channel.
 */
public final class ContentsResponse {
    private List<Content> items;

    /**
     * May return null, because nothing in this class assigns items.
     */
    public List<Content> getItems() {
        return items;
    }
}
