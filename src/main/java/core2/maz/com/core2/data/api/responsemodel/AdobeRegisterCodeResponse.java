package core2.maz.com.core2.data.api.responsemodel;

/**
 * Answer of the Adobe Pass registration code call: the code the user enters on the provider's
 * site.
 */
public class AdobeRegisterCodeResponse {
    /**
     * The device the code was made for.
     */
    public static class Info {
        private String deviceInfo;
        public String getDeviceInfo() {
            return deviceInfo;
        }
    }

    private String code;
    private Info info;

    public String getCode() {
        return code;
    }

    public Info getInfo() {
        return info;
    }
}
