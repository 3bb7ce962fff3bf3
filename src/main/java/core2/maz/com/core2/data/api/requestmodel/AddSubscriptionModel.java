/*
 * Plain mutable holder that is turned into a JSON body, one key per field; under default Gson
 * settings fields left null are omitted, so a store call and a print call each send only the group
 * that was set.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * Body of the BConnect call that attaches a subscription to the user: a store subscription
 * (provider, type, id and store data) or a print subscription (email, name and postal address).
 */
public class AddSubscriptionModel {
    private String provider;
    private String type;
    /**
     * Together with additionalProviderData, the only field that can be read back; the rest are
     * write-only from Java and matter only once serialized.
     */
    private String subscriptionId;
    private String subscriptionEmail;
    private String firstName;
    private String lastName;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    /**
     * Nested store block, filled for store subscriptions; left null it produces no key in the
     * JSON.
     */
    private AdditionalProviderData additionalProviderData;

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setSubscriptionEmail(String subscriptionEmail) {
        this.subscriptionEmail = subscriptionEmail;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public AdditionalProviderData getAdditionalProviderData() {
        return additionalProviderData;
    }

    public void setAdditionalProviderData(AdditionalProviderData additionalProviderData) {
        this.additionalProviderData = additionalProviderData;
    }
}
