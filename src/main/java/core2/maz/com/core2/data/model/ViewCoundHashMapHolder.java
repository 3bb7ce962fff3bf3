package core2.maz.com.core2.data.model;

import java.util.HashMap;

/**
 * The free views counted per item, kept as one object in the preferences.
 */
public class ViewCoundHashMapHolder {
    private HashMap<String,Integer> list;

    public HashMap<String,Integer> getList() {
        return list;
    }

    public void setList(HashMap<String,Integer> list) {
        this.list = list;
    }
}
