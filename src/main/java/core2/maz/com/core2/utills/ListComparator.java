package core2.maz.com.core2.utills;

import java.util.Comparator;

import core2.maz.com.core2.data.model.Menu;

/**
 * Orders issues by cover date, newest first (an unreadable date counts as the oldest).
 */
class ListComparator implements Comparator<Menu> {

    @Override
    public int compare(Menu first, Menu second) {
        return Long.compare(AppUtils.getMilliSeconds(second.getCoverDate()), AppUtils.getMilliSeconds(first.getCoverDate()));
    }
}
