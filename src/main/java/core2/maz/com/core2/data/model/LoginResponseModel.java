/*
 * Holds the result of a login-style API call: a success flag, user id, auth token, display name,
 * whether the account already existed, subscriber data, error payloads and text fields. It
 * implements Serializable. The migration callback reads isSuccess and isAlready_exists to decide
 * whether to store the login or log out.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class LoginResponseModel implements Serializable {
    private boolean success;
    private int user_id;
    private String auth_token;
    private String display_name;
    private boolean already_exists;
    private SubscriberDataModel subscriber_data;
    /**
     * error and errors are typed as Object, so they can hold a payload of any shape, and toString
     * prints them through their own toString.
     */
    private Object error;
    private Object errors;
    /**
     * title and description have getters but no setters in this class.
     */
    private String email, title, description;
    private boolean unified_login;

    /**
     * show_digital_sub has a getter but no setter here.
     */
    private boolean show_digital_sub;

    public String getAuth_token() {
        return auth_token;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEmail() {
        return email;
    }

    public Object getError() {
        return error;
    }

    public Object getErrors() {
        return errors;
    }

    /**
     * The accessor name getSubscriberdata differs from the field name subscriber_data.
     */
    public SubscriberDataModel getSubscriberdata() {
        return subscriber_data;
    }

    public String getTitle() {
        return title;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isAlready_exists() {
        return already_exists;
    }

    public boolean isShow_digital_sub() {
        return show_digital_sub;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isUnified_login() {
        return unified_login;
    }

    public void setAlready_exists(boolean already_exists) {
        this.already_exists = already_exists;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setErrors(Object errors) {
        this.errors = errors;
    }

    public void setSubscriberdata(SubscriberDataModel subscriberdata) {
        this.subscriber_data = subscriberdata;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUnified_login(boolean unified_login) {
        this.unified_login = unified_login;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // The output leaves out email, title, description and show_digital_sub, and prints the
        // auth token as it is.
        return "LoginResponseModel{" +
                "success=" + success +
                ", user_id=" + user_id +
                ", auth_token='" + auth_token + '\'' +
                ", display_name='" + display_name + '\'' +
                ", already_exists=" + already_exists +
                ", subscriber_data=" + subscriber_data +
                ", error='" + error + '\'' +
                ", errors='" + errors + '\'' +
                ", unified_login=" + unified_login +
                '}';
    }
}
