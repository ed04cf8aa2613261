/*
 * Holds one Content together with one Artist so both can travel as a single value. Both fields are
 * set once in the constructor and are not checked for null.
 */
package unnamed;

import com.lanlarix.kit.database.model.Artist;
import com.lanlarix.kit.database.model.Content;

public final class ContentArtistPair {
    private final Content content;
    private final Artist artist;

    public ContentArtistPair(Content content, Artist artist) {
        this.content = content;
        this.artist = artist;
    }

    public final Content getContent() {
        return this.content;
    }

    public final Artist getArtist() {
        return this.artist;
    }
}
