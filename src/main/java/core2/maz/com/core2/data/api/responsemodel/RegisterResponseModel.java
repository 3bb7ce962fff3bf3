package core2.maz.com.core2.data.api.responsemodel;

/**
 * Login screen texts and options shown in one situation; same shape as the TVOD login metadata.
 */
public class RegisterResponseModel extends TvodLoginResponseModel {
}
