/*
 * success reads false and data null when not set, so check both before reading the list.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * The user's entitlements.
 */
public class GetEntitlementResponseModel {
    private boolean success;
    private ArrayList<Entitlements> data;

    public boolean getSuccess() {
        return success;
    }

    public ArrayList<Entitlements> getData() {
        return data;
    }
}
