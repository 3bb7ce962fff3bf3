package core2.maz.com.core2.ui.pagination

import core2.maz.com.core2.data.model.Menu

/**
 * Receives one page of a paged item list, with whether it was the last page.
 */
interface OnUpdatedItems {
    fun pageItems(pageItems: ArrayList<Menu>?, last: Boolean)
}
