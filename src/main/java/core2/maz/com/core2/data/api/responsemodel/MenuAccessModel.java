/*
 * Serializable holder for menu access settings: start and end strings with their date-time format
 * string, a list of bundle models, an Android in-app purchase model and an int named timed. The
 * class declares getters for every field but setters for only some of them; androidIap and timed
 * have no setter here.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuAccessModel implements Serializable{

    /**
     * The start and end values stay raw strings; nothing here parses them with dateTimeFormat.
     */
    private String startsAt, endsAt, dateTimeFormat;
    private ArrayList<MenuAccessBundleModel> bundles;
    private IAPModel androidIap;
    private int timed;

    /**
     * getDateFormat and setDateFormat read and write dateTimeFormat under a shorter name.
     */
    public String getDateFormat() {
        return dateTimeFormat;
    }

    public String getEndsAt() {
        return endsAt;
    }

    public IAPModel getIapModel(){
        return androidIap;
    }

    public ArrayList<MenuAccessBundleModel> getMenuAccessBundleModel(){
        return bundles;
    }

    public String getStartsAt() {
        return startsAt;
    }

    public int getTimed() {
        return timed;
    }


    public void setDateFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public void setEndsAt(String endsAt) {
        this.endsAt = endsAt;
    }

    public void setMenuAccessBundleModel(ArrayList<MenuAccessBundleModel> bundles){
        this.bundles = bundles;
    }

    public void setStartsAt(String startsAt) {
        this.startsAt = startsAt;
    }
}
