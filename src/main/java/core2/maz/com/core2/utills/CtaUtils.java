package core2.maz.com.core2.utills;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * Paywall (CTA) decisions for an item: registration walls, single-item purchases and the texts
 * shown on the paywall bar.
 */
public class CtaUtils {

    /** A locked item was tapped: tells the reader what unlocks it. */
    public static void handleLockedItemClickMessage(Activity activity, Menu menu) {
        if (activity == null || menu == null) {
            return;
        }
        String message = isOnlyRegistrationWall(menu)
                ? activity.getString(R.string.please_login_try_again)
                : activity.getString(R.string.feed_locked_subscribe_msg);
        UiUtil.showAlertDialog(activity, message, false, "");
    }

    /** The item is sold on its own and this user has bought it. */
    public static boolean checkIAPExistAndPruchasedBoth(Menu menu) {
        if (!AppFeedManager.isIapAvail(menu)) {
            return false;
        }
        String productId = menu.getMenuAccess().getIap().getIdentifier();
        for (PurchaseBean bean : PurchaseSynUtils.getPurchasedStoredRecords()) {
            if (bean.isActive() && productId.equalsIgnoreCase(bean.getSkuCode())) {
                return true;
            }
        }
        return false;
    }

    /** The item asks only for registration: a registration wall without a price. */
    public static boolean isOnlyRegistrationWall(Menu menu) {
        return menu != null && menu.isRegisterWall() && !AppFeedManager.isIapAvail(menu)
                && (menu.getMenuAccess() == null || menu.getMenuAccess().getMenuAccessBundleModel() == null
                || menu.getMenuAccess().getMenuAccessBundleModel().isEmpty());
    }

    /** A registration wall the signed-in user has passed. */
    public static boolean isRegisterWallUnLocked(Menu menu) {
        return menu != null && menu.isRegisterWall() && PersistentManager.isUserAuthenticationDone();
    }

    /** Shows the store's localised price of the item on the button, once the store gave one. */
    public static void displayLocalPrice(Menu menu, TextView priceView) {
        if (AppConstants.isAmazon || priceView == null || !AppFeedManager.isIapAvail(menu)) {
            return;
        }
        String price = CachingManager.getPriceList().get(menu.getMenuAccess().getIap().getIdentifier());
        if (!TextUtils.isEmpty(price)) {
            priceView.setText(price);
        }
    }

    /** The date the free-view meter starts over, as shown to the reader. */
    public static String getResetAfterDate() {
        long resetDate = PersistentManager.getResetDate();
        return resetDate <= 0 ? "" : DateUtils.convertLongToDate(resetDate, "dd MMM yyyy");
    }
}
