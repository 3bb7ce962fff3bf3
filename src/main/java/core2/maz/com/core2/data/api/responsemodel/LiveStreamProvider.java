package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * Where a live item streams from when an outside provider serves it: the provider's type and the
 * stream URL.
 */
public class LiveStreamProvider implements Serializable {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
