/*
 * Holds the one TaggedLogger that BindingItemAdapter reads through getLog().
 */
package unnamed;

public final class BindingAdapterLogs {
    public static final TaggedLogger getLog() {
        return LOG;
    }

    private static final TaggedLogger LOG = new TaggedLogger("BindingVHTypedRecyclerArrayAdapter.kt");
}
