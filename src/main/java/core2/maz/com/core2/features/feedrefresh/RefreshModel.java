package core2.maz.com.core2.features.feedrefresh;

public class RefreshModel {
}
