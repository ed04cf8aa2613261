package unnamed;

/**
 * Body of GET and PUT v1/user: the signed-in user under the key "user".
 */
public final class UserResponse {
    /**
     * Stays null when the body carries no "user" key.
     */
    public User user;
}
