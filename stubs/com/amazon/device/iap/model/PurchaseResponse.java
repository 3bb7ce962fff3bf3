// Stand-in for the Amazon Appstore in-app purchasing SDK (not served by any registry here): the answer to a purchase.
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;
    private final Receipt receipt;

    public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, UserData userData, Receipt receipt) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipt = receipt;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** Null when no Appstore user is signed in. */
    public UserData getUserData() {
        return userData;
    }

    /** The receipt of the purchase; null unless it was SUCCESSFUL. */
    public Receipt getReceipt() {
        return receipt;
    }
}
