package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * The playable items of a list with headers and ads removed, and how many were removed before the
 * opened position.
 */
public class NoHeaderMenuList {
    private ArrayList<Menu> menus;
    private ArrayList<ItemNAd> itemNAds;
    private int headerCount;

    public NoHeaderMenuList(ArrayList<Menu> menus, ArrayList<ItemNAd> itemNAds, int headerCount) {
        this.menus = menus;
        this.itemNAds = itemNAds;
        this.headerCount = headerCount;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public int getHeaderCount() {
        return headerCount;
    }
}
