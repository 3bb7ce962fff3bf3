package core2.maz.com.core2.features.support.model;

public class EmailData {
}
