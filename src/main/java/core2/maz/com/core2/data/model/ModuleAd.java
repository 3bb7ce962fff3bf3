package core2.maz.com.core2.data.model;

/**
 * Entry of a modular section list: a module or an ad slot.
 */
public class ModuleAd {
    /**
     * True only for ad slots; ModuleDfpAd overrides this.
     */
    public boolean isModuleDfpAd() {
        return false;
    }
}
