package unnamed;

/**
 * Logger of the cursor-backed browse screens: their loaders and adapters.
 */
public final class BrowseLogs {
    /**
     * Every browse screen logs under the single tag "trace.browse", so one filter shows them all.
     */
    public static final TaggedLogger LOG = new TaggedLogger("trace.browse");

    private BrowseLogs() {
    }
}
