package core2.maz.com.core2.data.model;

/**
 * Answer of the save meter call; nothing of it is read.
 */
public class SaveMeterResponseModel {
}
