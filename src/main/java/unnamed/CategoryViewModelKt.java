/*
 * Exposes one shared TaggedLogger, read by CategoryChildViewModel.getPadlockState.
 */
package unnamed;

public final class CategoryViewModelKt {
    private final static TaggedLogger LOGGER = new TaggedLogger("CategoryViewModel.kt");

    public static final TaggedLogger getLogger() {
        return LOGGER;
    }
}
