/*
 * Wraps the Facebook user with the app key, platform, locale id and language; every field is set
 * once by the constructor, and the class exposes no getters.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Body of the TVOD Facebook sign-in.
 */
public class FBUserRequestParent {
    private FBUserRequest app_user;
    private String key;
    private String platform;
    private int locale_id;
    private String language;

    public FBUserRequestParent(FBUserRequest app_user, String key, String platform, int locale_id, String language) {
        this.app_user = app_user;
        this.key = key;
        this.platform = platform;
        this.locale_id = locale_id;
        this.language = language;
    }
}
