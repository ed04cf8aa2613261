package unnamed;

import java.util.List;

/**
 * A page of the comments (or replies) of a post.
 */
public final class CommentsResponse {
    /**
     * There are no setters. Each getter returns null when its field was never filled.
     */
    private List<ApiComment> comments;
    private Pagination pagination;

    public List<ApiComment> getComments() {
        return comments;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
