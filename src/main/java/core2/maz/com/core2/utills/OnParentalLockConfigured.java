package core2.maz.com.core2.utills;

import core2.maz.com.core2.data.api.responsemodel.ParentalLockConfiguredResponse;

/**
 * Answer of the parental lock status call.
 */
public interface OnParentalLockConfigured {

    void onConfigured(ParentalLockConfiguredResponse response);

    void onConfiguredFailed();
}
