package unnamed;

/**
 * One comment of a post as GET v1/comments returns it: nid is the post id, pid the parent
 * comment's id (0 for a top-level comment), children the number of replies and createdAt the time
 * in seconds since 1970.
 */
public final class ApiComment {
    private int id;
    private String content;
    private int children;
    private int nid;
    private int pid;
    private UserData user;
    /**
     * Seconds, not milliseconds: 90 means 90 000 ms after 1970.
     */
    private long createdAt;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getChildren() {
        return children;
    }

    public int getNid() {
        return nid;
    }

    public int getPid() {
        return pid;
    }

    public UserData getUser() {
        return user;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public String toString() {
        // user and createdAt are left out of the text.
        return "ApiComment(id=" + id + ", nid=" + nid + ", pid=" + pid + ", children=" + children + ", content=" + content + ")";
    }
}
