package core2.maz.com.core2.data.api.responsemodel;

/**
 * A Facebook sign-in to the TVOD API.
 */
public class FBUserRequest {
    private String email;
    private String fb_token;
    private String app_id;

    public FBUserRequest(String email, String fb_token, String app_id) {
        this.email = email;
        this.fb_token = fb_token;
        this.app_id = app_id;
    }
}
