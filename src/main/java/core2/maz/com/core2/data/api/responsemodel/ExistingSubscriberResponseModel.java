package core2.maz.com.core2.data.api.responsemodel;

/**
 * Login screen texts for an existing subscriber; same shape as the TVOD login metadata.
 */
public class ExistingSubscriberResponseModel extends TvodLoginResponseModel {
}
