package core2.maz.com.core2.utills;

/**
 * Outcome of a parental lock code check; onError carries the text to show.
 */
public interface OnParentalLockSuccessListener {

    void onSuccess();

    void onError(String message);
}
