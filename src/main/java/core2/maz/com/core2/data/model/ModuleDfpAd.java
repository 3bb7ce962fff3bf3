package core2.maz.com.core2.data.model;

/**
 * Placeholder for a banner ad slot between modules.
 */
public class ModuleDfpAd extends ModuleAd {
    @Override
    public boolean isModuleDfpAd() {
        return true;
    }
}
