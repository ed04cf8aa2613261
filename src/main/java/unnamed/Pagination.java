package unnamed;

/**
 * Paging part of a paged list answer: the offset and limit of this page, and the offset of the
 * next one.
 */
public final class Pagination {
    public Page current;
    public Page next;

    public static final class Page {
        /**
         * Boxed, so an offset or limit absent from the answer stays null instead of 0.
         */
        public Integer offset;
        public Integer limit;
    }
}
