package unnamed;

import com.lanlarix.kit.database.model.ContentCollection;

import java.util.List;

/**
 * The collections (albums, article collections) of one content type of a channel, with the ids of
 * their content.
 */
public final class CollectionsResponse {
    /**
     * There is no setter. getItems returns null, not an empty list, when items was never filled.
     */
    private List<ContentCollection> items;

    public List<ContentCollection> getItems() {
        return items;
    }
}
