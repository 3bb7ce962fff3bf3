package core2.maz.com.core2.data.api.responsemodel;

/**
 * Fields every API answer may carry: whether the call succeeded and the server's error message.
 * success stays null when the answer has no such key.
 */
public class MasterResponse {
    private Boolean success;
    private String error;

    public Boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
