/*
 * The email, Google token and app id are set once in the constructor and nothing in the class
 * reads them back.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A Google sign-in to the TVOD API.
 */
public class GoogleUserRequest {
    private String email;
    private String google_token;
    private String app_id;

    public GoogleUserRequest(String email, String google_token, String app_id) {
        this.email = email;
        this.google_token = google_token;
        this.app_id = app_id;
    }
}
