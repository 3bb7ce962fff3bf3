package core2.maz.com.core2.features.actionitems;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.BaseActivity;

/**
 * Checks shared by the save and share actions.
 */
public class ActionItemUtils {

    /** An item is locked when it, or the list it belongs to, is locked for this user. */
    public static boolean isLocked(BaseActivity activity, Menu menu) {
        if (menu == null) {
            return false;
        }
        PurchaseHelper purchaseHelper = PurchaseHelper.getInstance();
        if (purchaseHelper.isLocked(menu)) {
            return true;
        }
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        return parent != null && purchaseHelper.isLocked(parent);
    }
}
