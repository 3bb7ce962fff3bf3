package core2.maz.com.core2.data.model;

/**
 * Account data sent to the login and register calls. login_type says how the user signs in (email,
 * Facebook, Twitter, Google...), and only the fields of that way are filled.
 */
public class UserModel {
    private int login_type;
    private String email;
    private String password;
    private String fb_token;
    private String twitter_id;
    private String twitter_token;
    private String google_token;
    private GdprModel gdpr;

    public UserModel(int login_type, String email, String password, String fb_token, String twitter_id, String twitter_token, String google_token) {
        this.login_type = login_type;
        this.email = email;
        this.password = password;
        this.fb_token = fb_token;
        this.twitter_id = twitter_id;
        this.twitter_token = twitter_token;
        this.google_token = google_token;
    }

    public int getLogin_type() {
        return login_type;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getFb_token() {
        return fb_token;
    }

    public String getTwitter_id() {
        return twitter_id;
    }

    public String getTwitter_token() {
        return twitter_token;
    }

    public String getGoogle_token() {
        return google_token;
    }

    public GdprModel getGdpr() {
        return gdpr;
    }

    public void setGdpr(GdprModel gdpr) {
        this.gdpr = gdpr;
    }
}
