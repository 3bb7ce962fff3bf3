package core2.maz.com.core2.data.model;

/**
 * Answer of a Google Analytics measurement hit; nothing of it is read.
 */
public class GAMPResponseModel {
}
