package unnamed;

/**
 * Body of v1/user/login: the auth key and the user on success; on a 400 the error body carries
 * userAgreementsRequired when the user has still to agree to the EULAs.
 */
public final class LoginResponse {
    public String authKey;
    public User user;
    public Boolean userAgreementsRequired;

    @Override
    public String toString() {
        // Only the key's length is printed, so the key itself never reaches a log.
        return "LoginResponse(authKey of length " + (authKey == null ? 0 : authKey.length())
                + ", user=" + user + ", userAgreementsRequired=" + userAgreementsRequired + ")";
    }
}
