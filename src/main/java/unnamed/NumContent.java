package unnamed;

/**
 * The content count of a collection; a collection starts at DEFAULT.
 */
public enum NumContent {
    /**
     * The only constant, so every collection holds DEFAULT.
     */
    DEFAULT
}
