package core2.maz.com.core2.data.model;

public class ModuleAd {
}
