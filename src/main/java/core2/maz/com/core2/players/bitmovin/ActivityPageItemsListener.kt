/*
 * Receives paginated menu items and forwards the possibly null list, plus the flag marking the
 * last page, to the activity's onPageItems.
 */
package core2.maz.com.core2.players.bitmovin

import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.pagination.OnUpdatedItems

import java.util.ArrayList

class ActivityPageItemsListener(private val activity: BitmovinPlayerActivity) : OnUpdatedItems {
    override fun pageItems(pageItems: ArrayList<Menu>?, last: Boolean) {
        activity.onPageItems(pageItems, last)
    }
}
