package core2.maz.com.core2.utills;

import java.util.Comparator;
import java.util.Date;

import core2.maz.com.core2.data.model.Menu;

/**
 * Orders items by cover date, newest first; a date that cannot be read sorts last.
 */
class ListComparator implements Comparator<Menu> {

    @Override
    public int compare(Menu first, Menu second) {
        Date firstDate = DateUtils.getDateObject(AppUtils.parseDateToMMddyyyy(first.getCoverDate()), "MM/dd/yyyy");
        Date secondDate = DateUtils.getDateObject(AppUtils.parseDateToMMddyyyy(second.getCoverDate()), "MM/dd/yyyy");
        if (firstDate == null && secondDate == null) return 0;
        if (firstDate == null) return 1;
        if (secondDate == null) return -1;
        return secondDate.compareTo(firstDate);
    }
}
