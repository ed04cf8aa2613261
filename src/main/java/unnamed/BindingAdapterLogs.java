package unnamed;

public final class BindingAdapterLogs {
    public static final TraceLogger getLog() {
        return LOG;
    }

    /**
     * One shared logger for every BindingItemAdapter.
     */
    private static final TraceLogger LOG = new TraceLogger("BindingVHTypedRecyclerArrayAdapter.kt");
}
