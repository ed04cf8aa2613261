package unnamed;

import com.lanlarix.kit.database.model.Artist;

/**
 * A channel (its Artist record) together with the colours made from its theme colour.
 */
public final class ChannelWithColours {
    private final Artist channel;
    private final ArtistColours colours;

    public ChannelWithColours(Artist channel, ArtistColours colours) {
        this.channel = channel;
        this.colours = colours;
    }

    public Artist getChannel() {
        return channel;
    }

    /**
     * Each alias returns the same field as its twin, so callers using either name get the same
     * object.
     */
    public Artist getArtist() {
        return channel;
    }

    public ArtistColours getColours() {
        return colours;
    }

    public ArtistColours getArtistColours() {
        return colours;
    }

    /**
     * getColours, getArtistColours and getTheme all return the one colours object.
     */
    public ArtistColours getTheme() {
        return colours;
    }
}
