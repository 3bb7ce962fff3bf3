package core2.maz.com.core2.ui.pagination;

import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;

/**
 * Receives one page of a paged item list, with whether it was the last page.
 */
public interface OnUpdatedItems {
    void pageItems(ArrayList<Menu> pageItems, boolean last);
}
