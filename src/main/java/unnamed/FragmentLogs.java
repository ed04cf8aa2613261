package unnamed;

/**
 * Logger of fragment transactions and the back stack, shared by the activities that host fragments.
 */
public final class FragmentLogs {
    /**
     * One logger, tagged trace.fragmentCommit, for every host activity.
     */
    public static final TaggedLogger fragmentCommitLog = new TaggedLogger("trace.fragmentCommit");

    private FragmentLogs() {
    }
}
