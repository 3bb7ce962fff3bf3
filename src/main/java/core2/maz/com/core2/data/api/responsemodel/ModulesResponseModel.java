/*
 * Wraps a list of modules built by the caller; the constructor keeps the given list itself and the
 * getter returns that same list.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * The modules of a modular section.
 */
public class ModulesResponseModel {
    private ArrayList<ModuleResponseModel> modulesResponseModels;

    public ModulesResponseModel(ArrayList<ModuleResponseModel> modulesResponseModels) {
        this.modulesResponseModels = modulesResponseModels;
    }

    public ArrayList<ModuleResponseModel> getModulesResponseModels() {
        return modulesResponseModels;
    }
}
