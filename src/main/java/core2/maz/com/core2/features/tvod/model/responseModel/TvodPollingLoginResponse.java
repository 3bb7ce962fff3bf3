package core2.maz.com.core2.features.tvod.model.responseModel;

public class TvodPollingLoginResponse {
}
