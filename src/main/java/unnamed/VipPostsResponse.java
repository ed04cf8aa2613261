/*
 * One page of VIP posts plus its Pagination, returned through PagedResponse.
 */
package unnamed;

import java.util.List;

/**
 * A page of a channel's VIP posts.
 */
public final class VipPostsResponse implements PagedResponse<PostType> {
    private List<PostType> items;
    private Pagination pagination;

    @Override
    public List<PostType> getItems() {
        return items;
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }
}
