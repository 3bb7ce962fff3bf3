/*
 * Holds a user's meter state in one of two shapes: a start date with viewed entries, or a list of
 * string maps for time. The constructor used decides which fields are set, and the rest stay null.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Meter state of the user: the items viewed, or per item the seconds left to watch.
 */
public class MeterModel {
    private String meter_type;
    private String meterStartDate;
    private ArrayList<String> views;
    private ArrayList<HashMap<String,String>> time;

    public String getMeterStartDate() {
        return meterStartDate;
    }

    public ArrayList<String> getViews() {
        return views;
    }

    public ArrayList<HashMap<String,String>> getTime() {
        return time;
    }

    /**
     * Timed shape: meterStartDate and views stay null, so getViews returns null here.
     */
    public MeterModel(String meter_type, ArrayList<HashMap<String, String>> time) {
        this.meter_type = meter_type;
        this.time = time;
    }

    /**
     * View shape: time stays null, so getTime returns null here.
     */
    public MeterModel(String meter_type, String meterStartDate, ArrayList<String> views) {
        this.meter_type = meter_type;
        this.meterStartDate = meterStartDate;
        this.views = views;
    }
}
