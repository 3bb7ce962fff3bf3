package core2.maz.com.core2.data.api.requestmodel;

public class AppVersion {
}
