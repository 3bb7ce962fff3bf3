package core2.maz.com.core2.data.model;

/**
 * The fields a print subscriber logs in with. Each login type fills only its own fields.
 */
public class SubscribeDataModel {
    private String type;
    private String account_number;
    private String zip;
    private String email;
    private String user;
    private String password;
    private String first_name;
    private String last_name;
    private String address1;
    private String address2;
    private String city;
    private String state;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Login by account number, zip, email or user name and password.
     */
    public SubscribeDataModel(int type, String account_number, String zip, String email, String user, String password) {
        this.type = String.valueOf(type);
        this.account_number = account_number;
        this.zip = zip;
        this.email = email;
        this.user = user;
        this.password = password;
    }

    /**
     * Login by name and postal address.
     */
    public SubscribeDataModel(String type, String first_name, String last_name, String address1, String address2, String city, String state, String zip, String email) {
        this.type = type;
        this.first_name = first_name;
        this.last_name = last_name;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.email = email;
    }
}
