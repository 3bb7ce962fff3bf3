package core2.maz.com.core2.data.api.responsemodel;

/**
 * The CCPA ("do not sell") request: where it is mailed and the message shown.
 */
public class Ccpa {
    private String ccpaMailId;
    private String ccpaMessage;

    public String getCcpaMailId() {
        return ccpaMailId;
    }

    public String getCcpaMessage() {
        return ccpaMessage;
    }
}
