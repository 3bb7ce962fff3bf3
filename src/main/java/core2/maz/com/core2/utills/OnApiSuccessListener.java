package core2.maz.com.core2.utills;

/**
 * Outcome of an API call that returns nothing the caller reads.
 */
public interface OnApiSuccessListener {

    void onSuccess();

    default void onError() {
    }
}
