package core2.maz.com.core2.utills;

/**
 * Outcome of an API call that answers with one string (for example a URL), or an error text.
 */
public interface OnApiStringResponseListener {

    void onSuccess(String response);

    void onError(String error);
}
