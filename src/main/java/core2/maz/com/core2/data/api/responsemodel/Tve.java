package core2.maz.com.core2.data.api.responsemodel;

/**
 * TV Everywhere sign-in: its mode, the provider, the provider's registration data and the texts of
 * the provider sign-in.
 */
public class Tve {
    /**
     * Registration data of the app at the provider.
     */
    public static class Data {
        private String software_statement;
        public String getSoftware_statement() {
            return software_statement;
        }
    }
    /**
     * Texts of the provider sign-in.
     */
    public static class LocalisedMetadata {
        private String kOr;
        private String kSign;
        private String kAccessThrough;
        private String kIMSub;
        public String getKOr() {
            return kOr;
        }
        public String getKSign() {
            return kSign;
        }
        public String getKAccessThrough() {
            return kAccessThrough;
        }
        public String getKIMSub() {
            return kIMSub;
        }
    }

    private String mode;
    private String provider;
    private Data data;
    private LocalisedMetadata localisedMetadata;

    public String getMode() {
        return mode;
    }

    public String getProvider() {
        return provider;
    }

    public Data getData() {
        return data;
    }

    public LocalisedMetadata getLocalisedMetadata() {
        return localisedMetadata;
    }
}
