/*
 * Fixed app_user part of the Twitter sign-in body: the constructor sets all three fields and there
 * are no getters, so only serialization reads them.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A Twitter sign-in to the TVOD API.
 */
public class TwitterUserRequest {
    private String app_id;
    private String twitter_token;
    private String twitter_secret;

    public TwitterUserRequest(String app_id, String twitter_token, String twitter_secret) {
        this.app_id = app_id;
        this.twitter_token = twitter_token;
        this.twitter_secret = twitter_secret;
    }
}
