package core2.maz.com.core2.features.defaultsection;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;

/**
 * A feed can mark one item of a list as its default (isDefault on phones, isTabletDefault on
 * tablets): the first time the list is shown, that item opens by itself. Each default item opens
 * once per run of the app.
 */
public class DefaultSectionUtils {

    public static void openDefaultSectionHandling(Context context, List<ItemNAd> itemNAds, DefaultSectionCallback callback) {
        openDefault(context, itemNAds, callback);
    }

    public static void openDefaultSectionHandlingDetail(Activity activity, List<Menu> menus, int sectionIdentifier,
                                                        DefaultSectionCallback callback) {
        openDefault(activity, menus, callback);
    }

    public static void openDefaultSectionHandlingMenu(Context context, List<Menu> menus, DefaultSectionCallback callback) {
        openDefault(context, menus, callback);
    }

    private static void openDefault(Context context, List<? extends ItemNAd> items, DefaultSectionCallback callback) {
        if (context == null || items == null || callback == null) {
            return;
        }
        boolean isPhone = AppUtils.isSmartPhone(context);
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof Menu)) {
                continue;
            }
            Menu menu = (Menu) items.get(i);
            if ((isPhone ? menu.isDefault() : menu.isTabletDefault())
                    && !AppFeedManager.isDefaultStateGetForSpecificTheme(menu.getIdentifier())) {
                AppFeedManager.setIsDefaultStateGetForSpecificTheme(menu.getIdentifier());
                callback.openDefaultSection(menu, i);
                return;
            }
        }
    }
}
