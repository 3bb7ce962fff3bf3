package core2.maz.com.core2.data.api.responsemodel;

/**
 * Answer of the save entitlement call.
 */
public class SaveEntitlementResponseModel extends MasterResponse {
}
