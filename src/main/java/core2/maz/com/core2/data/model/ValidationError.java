package core2.maz.com.core2.data.model;

/**
 * A form field error: the message shown on the field.
 */
public class ValidationError {
    private String validationMessage;

    public ValidationError(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    public String getValidationMessage() {
        return validationMessage;
    }
}
