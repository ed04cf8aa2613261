package unnamed;

/**
 * The author of a comment, as embedded in ApiComment.
 */
public final class UserData {
    /**
     * Only getters are exposed, so this class never changes the values.
     */
    private int uid;
    private String name;
    private String imageUrl;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
