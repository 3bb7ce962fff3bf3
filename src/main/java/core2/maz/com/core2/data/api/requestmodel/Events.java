package core2.maz.com.core2.data.api.requestmodel;

import com.google.gson.JsonObject;

/**
 * One GA4 event: its name and parameters.
 */
public class Events {
    private String name;
    private JsonObject params;

    public Events(String name, JsonObject params) {
        this.name = name;
        this.params = params;
    }
}
