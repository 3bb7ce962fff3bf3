package core2.maz.com.core2.data.api.responsemodel;

/**
 * Answer of the parental code reset: on success the page where the code is reset.
 */
public class ResetParentalLockNoEmailResponse {
    private boolean success;
    private String code_reset_url;
    private String error;

    public boolean getSuccess() {
        return success;
    }

    public String getCode_reset_url() {
        return code_reset_url;
    }

    public String getError() {
        return error;
    }
}
