package unnamed;

/**
 * Names the channel a request is made for, by its clean name.
 */
public final class ChannelIdentifier {
    /**
     * Set once at construction and stored as given, null included.
     */
    public final String cleanName;

    public ChannelIdentifier(String cleanName) {
        this.cleanName = cleanName;
    }
}
