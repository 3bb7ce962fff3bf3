package core2.maz.com.core2.data.api.requestmodel;

/**
 * Credentials of a BConnect login: email and password, or a social token (with the Twitter
 * secret).
 */
public class Info {
    private String email;
    private String password;
    private String token;
    private String twitterSecret;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }
}
