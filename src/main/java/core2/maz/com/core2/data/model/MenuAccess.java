package core2.maz.com.core2.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import core2.maz.com.core2.data.api.responsemodel.MenuAccessBundleModel;

/**
 * How an item may be opened: its in-app product, the bundles that unlock it, and for timed access
 * the free seconds or the start and end of the access window.
 */
public class MenuAccess implements Serializable {
    private int timed;
    private IAP iap;
    private ArrayList<MenuAccessBundleModel> menuAccessBundleModel;
    private String startsAt;
    private String endsAt;

    public int getTimed() {
        return timed;
    }

    public void setTimed(int timed) {
        this.timed = timed;
    }

    public IAP getIap() {
        return iap;
    }

    public void setIap(IAP iap) {
        this.iap = iap;
    }

    public ArrayList<MenuAccessBundleModel> getMenuAccessBundleModel() {
        return menuAccessBundleModel;
    }

    public void setMenuAccessBundleModel(ArrayList<MenuAccessBundleModel> menuAccessBundleModel) {
        this.menuAccessBundleModel = menuAccessBundleModel;
    }

    public String getStartsAt() {
        return startsAt;
    }

    public void setStartsAt(String startsAt) {
        this.startsAt = startsAt;
    }

    public String getEndsAt() {
        return endsAt;
    }

    public void setEndsAt(String endsAt) {
        this.endsAt = endsAt;
    }
}
