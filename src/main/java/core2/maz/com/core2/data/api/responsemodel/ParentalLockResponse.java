package core2.maz.com.core2.data.api.responsemodel;

/**
 * Answer of the parental lock calls: a success message or an error message.
 */
public class ParentalLockResponse {
    private String success;
    private String error;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
