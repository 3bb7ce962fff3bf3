package core2.maz.com.core2.features.feedrefresh;

import java.util.ArrayList;

import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;

/**
 * What a screen shows, for a feed refresh: the displayed list (with ads) when the screen has one,
 * its items, their parent and who to tell when the refresh is done.
 */
public class RefreshModel {
    private ArrayList<ItemNAd> itemNAds;
    private ArrayList<Menu> menus;
    private Menu parent;
    private RefreshFeed refreshFeed;

    public RefreshModel(ArrayList<ItemNAd> itemNAds, ArrayList<Menu> menus, Menu parent, RefreshFeed refreshFeed) {
        this.itemNAds = itemNAds;
        this.menus = menus;
        this.parent = parent;
        this.refreshFeed = refreshFeed;
    }

    public ArrayList<ItemNAd> getItemNAds() {
        return itemNAds;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public Menu getParent() {
        return parent;
    }

    public RefreshFeed getRefreshFeed() {
        return refreshFeed;
    }
}
