package core2.maz.com.core2.features.audioplayer.model;

public class PlayerConfig {
}
