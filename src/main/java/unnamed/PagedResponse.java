package unnamed;

import java.util.List;

/**
 * A page of a paged list answer (social and VIP posts).
 */
public interface PagedResponse<T> {
    List<T> getItems();

    /**
     * Paging data that goes with this page's items.
     */
    Pagination getPagination();
}
