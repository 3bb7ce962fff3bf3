package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * The cast of a video: actors and directors as display text.
 */
public class Role implements Serializable {
    private String actor;
    private String director;

    public String getActor() {
        return actor;
    }

    public String getDirector() {
        return director;
    }
}
