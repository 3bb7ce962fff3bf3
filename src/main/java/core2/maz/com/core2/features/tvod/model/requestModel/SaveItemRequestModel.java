package core2.maz.com.core2.features.tvod.model.requestModel;

public class SaveItemRequestModel {
}
