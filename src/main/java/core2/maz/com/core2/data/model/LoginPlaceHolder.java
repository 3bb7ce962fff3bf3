package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * Placeholder texts of one print subscriber login type.
 */
public class LoginPlaceHolder {
    private Integer loginType;
    private ArrayList<String> values;

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }
}
