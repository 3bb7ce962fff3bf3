package core2.maz.com.core2.data.api.requestmodel;

/**
 * A print subscriber's email and password, sent to create an app user from them.
 */
public class PrintCredentialsModel {
    private String email;
    private String password;

    public PrintCredentialsModel(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
