package core2.maz.com.core2.utills.exception;

/**
 * An app error with a code (e.g. "2008" for a failed login) and a message for the user.
 */
public class CoreException extends Exception {

    private final String exceptionCode;
    private final String exceptionMessage;

    public CoreException(String exceptionCode, String exceptionMessage) {
        super(exceptionMessage);
        this.exceptionCode = exceptionCode;
        this.exceptionMessage = exceptionMessage;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }
}
