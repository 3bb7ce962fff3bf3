package core2.maz.com.core2.features.actionitems.save;

import core2.maz.com.core2.data.model.Menu;

/**
 * A tap on the save icon: the item, its position, and where the tap came from (skip the login
 * prompt, detail screen, web screen, web view).
 */
public class SaveActionItem {
    private Menu menu;
    private int position;
    private boolean skip;
    private boolean detail;
    private boolean web;
    private boolean webView;

    public SaveActionItem(Menu menu, int position, boolean skip, boolean detail, boolean web, boolean webView) {
        this.menu = menu;
        this.position = position;
        this.skip = skip;
        this.detail = detail;
        this.web = web;
        this.webView = webView;
    }

    public Menu getMenu() {
        return menu;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSkip() {
        return skip;
    }

    public boolean isDetail() {
        return detail;
    }

    public boolean isWeb() {
        return web;
    }

    public boolean isWebView() {
        return webView;
    }
}
